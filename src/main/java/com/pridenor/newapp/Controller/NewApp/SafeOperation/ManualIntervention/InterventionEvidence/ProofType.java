/*
 * Names the two evidence kinds as ints, 0 for image and 1 for video, the values the evidence
 * screen switches on. ProofTypeDef lets lint limit setProofType to those two, with no check at run
 * time.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 证据类型
 */
public class ProofType {

    public static final int ProofTypeImage = 0;
    public static final int ProofTypeVideo = 1;

    @IntDef({ProofTypeImage, ProofTypeVideo})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProofTypeDef {

    }

    int proofType = ProofTypeImage;

    public ProofType() {

    }

    public int getProofType() {
        return proofType;
    }

    public void setProofType(@ProofTypeDef int proofType) {
        this.proofType = proofType;
    }
}
