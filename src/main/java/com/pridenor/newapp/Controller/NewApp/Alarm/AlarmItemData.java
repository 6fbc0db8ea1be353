/*
 * One alarm-type group: its header label, x_jwt, selection flag and body entries.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

import java.util.List;

public class AlarmItemData {
    public String x_jwt;
    public String headerString;
    public  boolean isSelected;
    public List<BodyItem> bodys;
}
