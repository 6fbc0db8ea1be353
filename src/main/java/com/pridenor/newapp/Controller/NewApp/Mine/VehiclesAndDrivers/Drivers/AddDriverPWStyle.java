/*
 * Holds which of three popup modes, add, edit or delete, is selected, and an int annotation limits
 * the setter to those three constants.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AddDriverPWStyle {

    /**
     * Source retention keeps this check to lint time, so none of it reaches runtime.
     */
    @IntDef({ADD_DRIVER_PW_STYLE_ADD,ADD_DRIVER_PW_STYLE_EDIT,ADD_DRIVER_PW_STYLE_DELETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddDriverPWStyleDef {}

    public static final int ADD_DRIVER_PW_STYLE_ADD = 0;
    public static final int ADD_DRIVER_PW_STYLE_EDIT = 1;
    public static final int ADD_DRIVER_PW_STYLE_DELETE = 2;

    int addDriverPWStyle = ADD_DRIVER_PW_STYLE_ADD;

    public int getAddDriverPWStyle() {
        return addDriverPWStyle;
    }

    public void setAddDriverPWStyle(@AddDriverPWStyleDef int addDriverPWStyle) {
        this.addDriverPWStyle = addDriverPWStyle;
    }
}
