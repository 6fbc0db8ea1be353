/*
 * Carries the navigation-bar layout code that the activity reads when it builds its bar; the only
 * defined code, normal, is also the default.
 */
package com.pridenor.newapp.Controller.Common.MFNav;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MFNavLayout {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MFNavLayoutDef {};

    public static final int MF_NAV_NORMAL_LAYOUT = 0;

    int mfNavLayout = MF_NAV_NORMAL_LAYOUT;

    public int getMfNavLayout()  {
        return mfNavLayout;
    }

    public void setMfNavLayout(@MFNavLayoutDef final int pMfNavLayout) {
        mfNavLayout = pMfNavLayout;
    }
}
