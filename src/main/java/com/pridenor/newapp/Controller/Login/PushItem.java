/*
 * Plain holder for the fields of a pushed message; the boxed Integer ids can be null, while the
 * primitive fields default to 0.
 */
package com.pridenor.newapp.Controller.Login;

public class PushItem {
    public String devidno;
    public double speed;
    public double lat;
    public double lng;
    public String vehiidno;
    public String alarmId;
    public Integer reportId;
    public Integer bulletinId;
    public Integer companyId;
    public int sourceType;
    public String bulletinContent;
    public String month;

    public PushItem() {
    }
}
