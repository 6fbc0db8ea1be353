/*
 * One alarm-record child row; the adapter lays out its labels list as selectable tags.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import com.pridenor.newapp.Controller.NewApp.Alarm.BodyItem;

import java.util.List;

public class AlarmRecordItemData {
    public String token;
    public Integer section;
    public Integer contentHeight;
    public Integer cellHeight;
    public List<BodyItem> labels;
}
