/*
 * Defines image (0) and video (1) origin codes and holds one in a mutable field that starts as
 * image, with no range check on set.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PopFrom {

    public static final int POP_FROM_IMAGE = 0;
    public static final int POP_FROM_VIDEO = 1;

    /**
     * Source-only retention: the marker is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopFromDef {
    }

    int popFrom = POP_FROM_IMAGE;

    public int getPopFrom() {
        return popFrom;
    }

    public void setPopFrom(int popFrom) {
        this.popFrom = popFrom;
    }
}
