/*
 * Declares an empty class with no fields or methods.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

public class EvidenceItemData
{
}
