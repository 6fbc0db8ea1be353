/*
 * Defines following (0) and not-following (1) codes and keeps one in a mutable field that starts
 * as following. The setter takes any int unchecked.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FollowingStatus {

    public static final int FOLLOWING_STATUS_FOLLOWING = 0;
    public static final int FOLLOWING_STATUS_NOT_FOLLOWING = 1;

    /**
     * Retained only in source, this empty annotation is gone after compiling.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowingStatusDef {
    }

    int followingStatus = FOLLOWING_STATUS_FOLLOWING;

    public int getFollowingStatus() {
        return followingStatus;
    }

    public void setFollowingStatus(int followingStatus) {
        this.followingStatus = followingStatus;
    }
}
