/*
 * Carries one risk event's alarm name, device type, creation time text, numeric timestamp and list
 * of assets.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.util.List;

public class RiskDetailsItemData {
    public String alarmName;
    public int devType;
    public String createTime;
    public long timeStamp;
    public List<AssetsItem> assetsSrc;
}
