/*
 * Holds one event row's title, speed and time text.
 */
package com.pridenor.newapp.Controller.NewApp.Map.CheckDetails;

public class MonitorDetailsItemData {
    public String title;
    public String speed;
    public String time;
}
