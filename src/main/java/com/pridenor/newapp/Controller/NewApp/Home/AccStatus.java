/*
 * Holds one on/off flag as an int. The IntDef annotation has SOURCE retention, so only lint checks
 * the values and nothing stops other ints at runtime.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccStatus {
    @IntDef({AccStatusOn, AccStatusOff})
    @Retention(RetentionPolicy.SOURCE) public @interface AccStatusDef {}
    public static final int AccStatusOn = 1;
    public static final int AccStatusOff = 0;

    /**
     * Starts at AccStatusOff (0) until setAccStatus is called.
     */
    @AccStatusDef int accStatus = AccStatusOff;

    public @AccStatusDef int getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(@AccStatusDef int accStatus) {
        this.accStatus = accStatus;
    }
}
