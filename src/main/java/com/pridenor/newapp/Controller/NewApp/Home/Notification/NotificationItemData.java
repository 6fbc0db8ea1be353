/*
 * Plain record for one notification row, set field by field; NotificationListViewAdapter picks
 * badges from type and shows time and content.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification;

import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;

public class NotificationItemData {
    public HomeItemData homeItemData;

    public String x_jwt;
    public String content;
    public String time;
    /**
     * Boxed Integers, so these can be null rather than zero.
     */
    public Integer cellHeight;
    public Integer contentHeight;
    public int type;
    public String reportYearString;
    public String reportMonthString;
    public int reportId;

    public NotificationItemData() {
    }
}
