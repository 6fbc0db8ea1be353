/*
 * Top group of the evidence list, holding that group's item rows.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import java.util.List;

public class InterventionEvidenceHeaderData {

    public List<InterventionEvidenceItemData> rows;

    public InterventionEvidenceHeaderData() {

    }
}
