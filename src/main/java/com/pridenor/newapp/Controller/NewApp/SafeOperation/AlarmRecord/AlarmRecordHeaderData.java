/*
 * One alarm-record group: header title and flags, plus the rows shown when unfolded.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import java.util.List;

public class AlarmRecordHeaderData {
    public boolean isUnfold;
    public boolean isSelectAll;
    public String title;
    public Integer section;
    public List<AlarmRecordItemData> rows;
}
