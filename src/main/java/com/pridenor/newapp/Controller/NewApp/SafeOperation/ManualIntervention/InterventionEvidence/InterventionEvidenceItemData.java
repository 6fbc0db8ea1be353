/*
 * One item row of the evidence list: the alarm's GPS time, the JWT and its evidence groups.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import java.util.List;

public class InterventionEvidenceItemData {
    public String token;
    public String gpsTime;
    public List<EvidenceHeaderData> evidenceHeaders;
    public Integer row;

    public InterventionEvidenceItemData() {

    }
}
