/*
 * Holds the five car-state filter codes, from 0 for all to 4 for engine off, and a mutable status
 * that starts at 0.
 */
package com.pridenor.newapp.Controller.NewApp.Map.Search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CarStatus {
    //全部
    public static final int CAR_STATUS_ALL        = 0;
    //行驶
    public static final int CAR_STATUS_DRIVING    = 1;
    //怠速
    public static final int CAR_STATUS_IDLING     = 2;
    //停车
    public static final int CAR_STATUS_STOP       = 3;
    //熄火
    public static final int CAR_STATUS_ENGINE_OFF = 4;

    //注解定义
    @Retention(RetentionPolicy.SOURCE)
    public @interface CarStatusDef{};

    int carStatus = CAR_STATUS_ALL;

    public int getCarStatus() {
        return carStatus;
    }

    /**
     * Stores any int as given, without checking it against the five codes.
     */
    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }
}
