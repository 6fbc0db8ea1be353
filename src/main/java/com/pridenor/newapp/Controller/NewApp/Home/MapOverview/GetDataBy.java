/*
 * Holds one int code for how data is fetched: newly, by timer or by click. It starts at
 * GetDataByNew, and the setter stores any int unchecked.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GetDataBy {
    public static final int GetDataByNew = 0;
    public static final int GetDataByTimer = 1;
    public static final int GetDataByClick = 2;
    /**
     * Source retention: this annotation does not survive compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GetDataByDef {
    }

    int getDataBy = GetDataByNew;

    public int getGetDataBy() {
        return getDataBy;
    }

    public void setGetDataBy(int getDataBy) {
        this.getDataBy = getDataBy;
    }
}
