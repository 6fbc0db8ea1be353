/*
 * Holds one manual intervention record as the list adapter reads it; riskLevel, result,
 * customerService and time must be non-null for a row to bind.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import java.util.List;

public class ManualInterventionItemData
{
    public String registrationNumber;
    public String riskName;
    public String driverName;
    public String customerService;
    public String time;
    public Integer result;
    
    public Integer riskLevel; // 1 低风险 2 中风险 3 高风险
    public Integer row;
    public List<EvidenceObj> evidence;
    public String _id;
    public String token;
    public Integer driverId;
}
