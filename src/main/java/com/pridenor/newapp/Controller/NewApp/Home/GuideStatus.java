/*
 * Records whether a guide has been shown, as an int restricted for lint to two constants by a
 * source-retained IntDef.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GuideStatus {
    @IntDef({GUIDE_NOT_SHOWN, GUIDE_ALREADY_SHOWN})
    @Retention(RetentionPolicy.SOURCE) public @interface GuideStatusDef {}
    public static final int GUIDE_NOT_SHOWN = 0;
    public static final int GUIDE_ALREADY_SHOWN = 1;

    /**
     * Starts as GUIDE_NOT_SHOWN (0) until setGuideStatus is called.
     */
    @GuideStatusDef int guideStatus = GUIDE_NOT_SHOWN;

    public @GuideStatusDef int getGuideStatus() {
        return guideStatus;
    }

    public void setGuideStatus(@GuideStatusDef int guideStatus) {
        this.guideStatus = guideStatus;
    }
}
