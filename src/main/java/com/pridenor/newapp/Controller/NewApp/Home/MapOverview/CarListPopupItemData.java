/*
 * Plain record of one vehicle's status, position and driving figures, set field by field;
 * CarListPopupListViewAdapter reads vehiidno, speed and gpsTime from it.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

public class CarListPopupItemData {
    public String x_jwt;

    public String vehiidno;
    public String devidno;
    public int onlineStatus;

    public String gpsTime;
    public double speed;
    public double lng;
    public double lat;
    public String location;
    public String fleet;

    public String lastOnline;
    public String drivingTime;
    public double drivingMileage;
    public int riskType;
    public String proofUrl;
    public int followingId;

    public CarListPopupItemData() {
    }
}
