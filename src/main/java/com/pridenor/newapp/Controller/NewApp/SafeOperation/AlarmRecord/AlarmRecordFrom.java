/*
 * Holds which screen opened the alarm record view, as one of two int constants, and defaults to
 * the safe-operation value. The source-retained IntDef lets lint flag any other value passed to
 * setAlarmRecordFrom.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AlarmRecordFrom {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AlarmRecordFromSafeOperation, AlarmRecordFromRiskDetails})
    public @interface AlarmRecordFromDef {

    }
    public static final int AlarmRecordFromSafeOperation = 0;
    public static final int AlarmRecordFromRiskDetails = 1;

    int alarmRecordFrom = AlarmRecordFromSafeOperation;

    public int getAlarmRecordFrom() {
        return alarmRecordFrom;
    }

    public void setAlarmRecordFrom(@AlarmRecordFromDef int alarmRecordFrom) {
        this.alarmRecordFrom = alarmRecordFrom;
    }

}
