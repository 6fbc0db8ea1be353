/*
 * Holds one int code saying whether the map overview covers all vehicles or a single one. It
 * starts at MapOverviewFromAll, and the setter stores any int unchecked.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MapOverviewFrom {
    public static final int MapOverviewFromAll = 0;
    public static final int MapOverviewFromSingle = 1;
    /**
     * Source retention: nothing of this annotation remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapOverviewFromDef {
    }

    int mapOverviewFrom = MapOverviewFromAll;

    public int getMapOverviewFrom() {
        return mapOverviewFrom;
    }

    public void setMapOverviewFrom(int mapOverviewFrom) {
        this.mapOverviewFrom = mapOverviewFrom;
    }
}
