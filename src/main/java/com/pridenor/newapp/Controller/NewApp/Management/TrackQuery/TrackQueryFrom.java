/*
 * Records which screen a track query was opened from, as an int that lint limits to the two
 * constants below; a new instance starts with the management value, 0.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrackQueryFrom {

    /**
     * Source retention means the check exists only at compile time, and the setter accepts any int
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TrackQueryFromManagement,TrackQueryFromRiskDetails})
    public @interface TrackQueryFromDef{};

    public final static int TrackQueryFromManagement = 0;
    public final static int TrackQueryFromRiskDetails = 1;

    @TrackQueryFromDef
    int trackQueryFrom = TrackQueryFromManagement;

    @TrackQueryFromDef
    public int getTrackQueryFrom() {
        return trackQueryFrom;
    }

    public void setTrackQueryFrom(@TrackQueryFromDef int trackQueryFrom) {
        this.trackQueryFrom = trackQueryFrom;
    }
}
