/*
 * Holds one risk notice row: the icon, title, content and time the list shows, plus the vehicle
 * and risk fields the activity copies into ISerializable for the detail screen. The boxed Integer
 * fields start as null, so reading them as ints before they are set throws NullPointerException.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert;

public class HighRiskAlertItemData {

    public Integer resourceId = null;
    public String title = null;
    public String content = null;
    public String time = null;

    public String x_jwt = null;
    public String registrationNumber = null;
    public double speed = 0.0;
    public double lat = 0.0;
    public double lng = 0.0;
    public String location = null;
    public String fleet = null;
    public double drivingMileage = 0.0;
    public String drivingTime = null;
    public String lastOnline = null;
    public String deviceNumber = null;
    public String proofUrl = null;
    public Integer riskType;
    public String gpsTime = null;
    public Integer onlineStatus;
    public int followingId = 0;
    public Integer driverId;
    public String driverName = null;
    public double angle = 0.0;
    public Integer carStatus;

}
