/*
 * Holds one row of report detail data as plain public fields: counts, percentages and text such as
 * licence plates, fleet, month, time slot and alarms. It has no logic, so callers fill and read
 * the fields directly.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail;

public class ReportDetailItem {
    /**
     * Count fields are long and share fields are double, so callers keep whole counts and
     * fractional percentages apart.
     */
    public long avoidCount;             // 避让指令数量
    public String emergencyLicense;     // 车辆牌照
    public String fatigueLicense;       // 车辆牌照
    public String fleet;                // 车队名
    public String highRiskActivities;   // 风险活动
    public long highRiskCount;          // 高风险活动次数
    public double highRiskPercentage;   // 高风险占比
    public String mostDangerousLicense; // 车辆牌照
    public String mostSaftyLicense;     // 车辆牌照
    public String month;                // 年月
    public long relievedCount;          // 解除告警数量
    public String shelter;              // 日期（天）
    public String tooCloseLicense;      // 车辆牌照
    public String alarms;               // 告警
    public String timeSlot;             // 时间段
    public double trafficAccidentPercentage;    // 交通事故占比
    public long trafficAccidentCount;           // 交通事故次数
    public long warningCount;           // 预警信息数量
    public String highRiskCars;         // 高风险车辆
}
