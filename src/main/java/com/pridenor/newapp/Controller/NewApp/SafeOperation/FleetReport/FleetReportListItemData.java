/*
 * Public string fields for one report list row; the adapter shows month, year, title and time.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport;

public class FleetReportListItemData {
    public String title;
    public String time;
    public String reportId;
    public String token;
    public String reportMonthString;
    public String reportYearString;
}
