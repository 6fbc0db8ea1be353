/*
 * Holds one of four replay speed levels, from slow (0) to extremely fast (3), and starts at normal
 * (1).
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaySpeedStatus {

    /**
     * Source-retained, so only lint restricts values to these four, and nothing checks them at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PlaySpeedSlow,PlaySpeedNormal,PlaySpeedFast,PlaySpeedExtremelyFast})
    public @interface PlaySpeedStatusDef{};

    public final static int PlaySpeedSlow = 0;
    public final static int PlaySpeedNormal = 1;
    public final static int PlaySpeedFast = 2;
    public final static int PlaySpeedExtremelyFast = 3;

    @PlaySpeedStatusDef
    int playSpeedStatus = PlaySpeedNormal;

    @PlaySpeedStatusDef
    public int getPlaySpeedStatus() {
        return playSpeedStatus;
    }

    public void setPlaySpeedStatus(@PlaySpeedStatusDef int playSpeedStatus) {
        this.playSpeedStatus = playSpeedStatus;
    }
}
