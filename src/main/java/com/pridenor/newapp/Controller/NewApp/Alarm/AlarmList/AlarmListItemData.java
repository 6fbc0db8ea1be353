/*
 * Holds one alarm row, parsed by the list screen from a server entry and later copied field by
 * field into the details extra.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList;

public class AlarmListItemData {
    public String x_jwt;                    // 访问令牌
    public String alarmName;
    public int platformLevel;       //报警等级
    public String registrationNumber;
    public String companyName;
    public String gpsTime;    //gps的上传时间
    public double speed;        //速度
    public double lat;        //纬度
    public double lng;      //经度
    public String location;     //地址
    public String alarmId;      //报警ID
    public int devType;
}
