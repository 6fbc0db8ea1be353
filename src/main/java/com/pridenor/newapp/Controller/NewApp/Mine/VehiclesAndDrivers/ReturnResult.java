/*
 * Holds one result code, success or failure, and new instances start as success. The IntDef lets
 * lint check that only these two constants reach the setter or are expected from the getter.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReturnResult {
    public static final int RETURN_RESULT_SUCCESS = 0;
    public static final int RETURN_RESULT_FAILURE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RETURN_RESULT_SUCCESS, RETURN_RESULT_FAILURE})
    public @interface ReturnResultDef {}
    int returnResult = RETURN_RESULT_SUCCESS;

    public ReturnResult() {

    }

    @ReturnResultDef
    public int getReturnResult() {
        return returnResult;
    }

    public void setReturnResult(@ReturnResultDef int returnResult) {
        this.returnResult = returnResult;
    }
}
