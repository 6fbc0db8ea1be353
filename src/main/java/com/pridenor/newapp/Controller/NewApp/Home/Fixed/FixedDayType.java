/*
 * Defines day-range codes 0 to 4 and a source-retained IntDef annotation, so lint can check that
 * an int passed to setFixedDayType is one of those codes. FixedActivity switches between the
 * seven-day and sixty-day codes.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Fixed;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FixedDayType {

    /**
     * Starts at 0, the one-day code, until setFixedDayType changes it.
     */
    int fixedDayType = 0;

    public int getFixedDayType() {
        return fixedDayType;
    }

    public void setFixedDayType(@FixedDayTypeDef int fixedDayType) {
        this.fixedDayType = fixedDayType;
    }

    /**
     * 声明常量定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FIXED_ONE_DAY_TYPE,
            FIXED_THREE_DAYS_TYPE,
            FIXED_FIVE_DAYS_TYPE,
            FIXED_SEVEN_DAYS_TYPE,
            FIXED_SIXTY_DAYS_TYPE})
    public @interface FixedDayTypeDef {

    }

    public static final int FIXED_ONE_DAY_TYPE = 0;//近一天
    public static final int FIXED_THREE_DAYS_TYPE = 1;//近三天
    public static final int FIXED_FIVE_DAYS_TYPE = 2;//近五天
    public static final int FIXED_SEVEN_DAYS_TYPE = 3;//近七天
    public static final int FIXED_SIXTY_DAYS_TYPE = 4;//两月
}
