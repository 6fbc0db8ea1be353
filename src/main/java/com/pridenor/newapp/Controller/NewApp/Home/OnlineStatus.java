/*
 * Defines the two integer online-state codes, 0 for offline and 1 for online, that the adapter's
 * switch matches, plus a holder whose onlineStatus starts at 0 (offline).
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OnlineStatus {

    public static final int ONLINE_STATUS_OFF_LINE = 0;
    public static final int ONLINE_STATUS_ON_LINE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OnlineStatusDef {
    }

    @OnlineStatusDef
    int onlineStatus =0;

    @OnlineStatusDef
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(@OnlineStatusDef int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

}
