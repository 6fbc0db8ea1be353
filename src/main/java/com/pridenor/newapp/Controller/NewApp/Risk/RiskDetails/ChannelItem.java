/*
 * Pairs an int channel id with a display name.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class ChannelItem {
    public int channelId;
    public String channelName;
}
