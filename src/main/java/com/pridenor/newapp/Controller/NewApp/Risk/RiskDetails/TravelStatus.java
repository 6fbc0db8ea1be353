/*
 * Holds the int codes for a travel segment's state: driving, stopped, online, offline or undefined
 * (-999). There is a getter and setter carrying a source-only marker annotation, and the field's
 * default of 0 equals TRASVEL_STATUS_OFFLINE.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TravelStatus {
    public static final int TRASVEL_STATUS_DRIVING = 1;
    public static final int TRASVEL_STATUS_STOP = 2;
    public static final int TRASVEL_STATUS_ONLINE = 3;
    public static final int TRASVEL_STATUS_OFFLINE = 0;
    public static final int TRASVEL_STATUS_UNDEFINED = -999;
    @TravelStatusDef
    int travelStatus = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TravelStatusDef {}


    @TravelStatusDef
    public int getTravelStatus() {
        return travelStatus;
    }

    public void setTravelStatus(@TravelStatusDef int travelStatus) {
        this.travelStatus = travelStatus;
    }
}
