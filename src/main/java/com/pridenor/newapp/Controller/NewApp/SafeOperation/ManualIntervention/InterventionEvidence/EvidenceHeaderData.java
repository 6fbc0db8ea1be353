/*
 * One evidence group whose rows become the thumbnails of the nested strip.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import java.util.List;

public class EvidenceHeaderData
{
    public List<EvidenceObject> rows;
}
