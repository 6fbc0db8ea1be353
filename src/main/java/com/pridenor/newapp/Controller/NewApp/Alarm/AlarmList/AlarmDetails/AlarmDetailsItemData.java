/*
 * Holds one proof entry: its URL, media type and request token.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails;

public class AlarmDetailsItemData {
    public String proofUrl;
    public int type;// 0图片 1视频
    public String x_jwt;
}
