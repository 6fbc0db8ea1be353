/*
 * Pairs an audio file's path with an int duration.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class AudioPushPWItemData {
    public String filePath;
    public int duration;
}
