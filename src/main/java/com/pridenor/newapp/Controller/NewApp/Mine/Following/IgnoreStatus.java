/*
 * Holds an ignore flag that is IGNORE by default, with a source-only IntDef so lint checks the
 * values passed to the setter.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Following;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IgnoreStatus {

    public final static int NOT_IGNORE = 0;
    public final static int IGNORE = 1;

    @IntDef({NOT_IGNORE, IGNORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IgnoreStatusDef {}

    int ignoreStatus = IgnoreStatus.IGNORE;

    public int getIgnoreStatus() {
        return ignoreStatus;
    }

    /**
     * The annotation is not checked at runtime, so any int is stored.
     */
    public void setIgnoreStatus(@IgnoreStatusDef  int ignoreStatus) {
        this.ignoreStatus = ignoreStatus;
    }
}
