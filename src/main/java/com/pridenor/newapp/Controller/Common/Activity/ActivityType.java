/*
 * Carries a single activity-type code, one of the seven integer constants, behind a getter and
 * setter; a fresh instance starts as the main type.
 */
package com.pridenor.newapp.Controller.Common.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityType {
    /**
     * Marks parameters meant to take one of these codes; SOURCE retention keeps it out of compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityTypeDef {};

    public static final int ACTIVITY_TYPE_SPLASH = 0;
    public static final int ACTIVITY_TYPE_MAIN = 1;
    public static final int ACTIVITY_TYPE_LOGIN = 2;
    public static final int ACTIVITY_TYPE_NEW_REPORT = 3;
    public static final int ACTIVITY_TYPE_NOTIFICATION = 4;
    public static final int ACTIVITY_TYPE_NOTICE = 5;
    public static final int ACTIVITY_TYPE_REPORT = 6;

    int activityType = ACTIVITY_TYPE_MAIN;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(@ActivityTypeDef final int pActivityType) {
        activityType = pActivityType;
    }
}
