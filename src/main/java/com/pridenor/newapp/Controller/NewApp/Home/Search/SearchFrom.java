/*
 * Holds the int codes for the screen a search was started from; SearchActivity matches
 * ISerializable.searchFrom against them to pick the screen opened for a tapped row.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchFrom {

    // PS: 0 风险信息; 1 历史轨迹; 2 车辆司机
    public static final int     SEARCH_FROM_HOME = 0;
    public static final int     SEARCH_FROM_HISTORY = 1;
    public static final int     SEARCH_FROM_VEHICLES_AND_DRIVERS = 2;

    int searchFrom = 0;

    public int getSearchFrom() {
        return searchFrom;
    }
    public void setSearchFrom(int searchFrom) {
        this.searchFrom = searchFrom;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchFromDef {}
}
