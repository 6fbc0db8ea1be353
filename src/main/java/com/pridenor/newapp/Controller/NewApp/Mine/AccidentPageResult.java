/*
 * Holds one int flag saying whether an accident page request found any records. It starts at
 * NO_ACCIDENTS and changes only through the setter.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccidentPageResult {

    public static final int NO_ACCIDENTS = 0;
    public static final int HAS_ACCIDENTS = 1;

    /**
     * Any int is accepted here, not only the two constants.
     */
    int accidentPageResult = NO_ACCIDENTS;

    public int getAccidentPageResult() {
        return accidentPageResult;
    }

    public void setAccidentPageResult(int accidentPageResult) {
        this.accidentPageResult = accidentPageResult;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccidentPageResultDef {}
}
