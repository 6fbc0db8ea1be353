/*
 * One evidence item: type 0 is an image and 1 a video; proofPath is resolved to its URL.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

public class EvidenceObject
{
    public Integer row;
    public Integer type;
    public String proofPath;
    
    public String proofUrl;
    
    public String token;
    public Integer tRow;
}
