/*
 * Holds one int countdown mode, chosen from two named constants, with a getter and setter.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CountDownType {
    /**
     * Starts as 0 (CountDownType2Min); the setter takes any int without checking it.
     */
    int countDownType=CountDownType2Min;
    public static final int CountDownType2Min=0;
    public static final int CountDownType15Seconds=1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface CountDownTypeDef {
    }

    public int getCountDownType() {
        return countDownType;
    }
    public void setCountDownType(int countDownType){
        this.countDownType=countDownType;
    }
}
