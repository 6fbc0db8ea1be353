/*
 * Carries the code for the navigation bar's right-hand area; the only defined code is none, which
 * is also the starting value.
 */
package com.pridenor.newapp.Controller.Common.MFNav;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MFNavRight {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MFNavRightDef {};

    public static final int MF_NAV_RIGHT_NONE = 0;

    int mfNavRight = MF_NAV_RIGHT_NONE;

    public int getMfNavRight()  {
        return mfNavRight;
    }

    public void setMfNavRight(@MFNavRightDef final int pMfNavRight) {
        mfNavRight = pMfNavRight;
    }
}
