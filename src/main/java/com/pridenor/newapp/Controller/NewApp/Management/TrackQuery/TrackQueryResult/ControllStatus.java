/*
 * Holds the playback state of a track replay, either playing (0) or paused (1), and starts as
 * playing.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ControllStatus {

    /**
     * The annotation is checked only by lint at compile time, so the setter still stores any int
     * it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ControllStatusPlaying,
            ControllStatusPause})
    public @interface ControllStatusDef{};

    public final static int ControllStatusPlaying = 0;
    public final static int ControllStatusPause = 1;

    @ControllStatusDef
    int controllStatus = ControllStatusPlaying;

    @ControllStatusDef
    public int getControllStatus() {
        return controllStatus;
    }

    public void setControllStatus(@ControllStatusDef int controllStatus) {
        this.controllStatus = controllStatus;
    }
}
