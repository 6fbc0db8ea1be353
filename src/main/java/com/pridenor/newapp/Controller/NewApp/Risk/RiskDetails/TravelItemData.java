/*
 * Holds one track point: position, time text, behaviour status, speed and duration, plus its
 * selected flag and position in a list.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class TravelItemData {
    public double lat;
    public double lng;
    public String createTime;
    public Integer status;//驾驶行为
    public String x_jwt;
    public int duration;
    public boolean isSelected;
    public int position;

    public double speed;
}
