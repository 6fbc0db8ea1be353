/*
 * Holds one car status code, chosen from seven int constants (0 to 6), in a single field with a
 * getter and a setter. The constants are grouped by a source-retained IntDef for lint checks.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CarStatus {
    @IntDef({CAR_STATUS_ALL, CAR_STATUS_DRIVING, CAR_STATUS_IDLING, CAR_STATUS_STOP, CAR_STATUS_ENGINE_OFF, CAR_STATUS_ONLINE, CAR_STATUS_OFFLINE})
    @Retention(RetentionPolicy.SOURCE) public @interface CarStatusDef {}
    /**
     * CAR_STATUS_ALL (0) is also the field's default, so a new object reads as the all value.
     */
    public static final int CAR_STATUS_ALL = 0;
    public static final int CAR_STATUS_DRIVING = 1;
    public static final int CAR_STATUS_IDLING = 2;
    public static final int CAR_STATUS_STOP = 3;
    public static final int CAR_STATUS_ENGINE_OFF = 4;
    public static final int CAR_STATUS_ONLINE = 5;
    public static final int CAR_STATUS_OFFLINE = 6;

    @CarStatusDef int carStatus = CAR_STATUS_ALL;

    public @CarStatusDef int getCarStatus() {
        return carStatus;
    }

    /**
     * Nothing at runtime rejects an int outside 0 to 6; only lint flags it at call sites.
     */
    public void setCarStatus(@CarStatusDef int carStatus) {
        this.carStatus = carStatus;
    }
}
