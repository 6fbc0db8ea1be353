/*
 * Holds the int codes that place a travel row in the timeline (first, middle or last), with a
 * getter and setter that carry a source-only marker annotation. The field starts at 1, which is
 * TRASVEL_POSITION_NORMAL.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TravelPosition {

    public static final int TRASVEL_POSITION_FIRST = 0;
    public static final int TRASVEL_POSITION_NORMAL = 1;
    public static final int TRASVEL_POSITION_LAST = 2;


    @TravelPositionDef
    int travelPosition = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TravelPositionDef {}


    @TravelPositionDef
    public int getTravelPosition() {
        return travelPosition;
    }

    public void setTravelPosition(@TravelPositionDef int travelPosition) {
        this.travelPosition = travelPosition;
    }
}
