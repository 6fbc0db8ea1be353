/*
 * Holds one command action code as an int that the source-only CommandActionDef annotation limits
 * to the twelve constants 1201 to 1212. A new instance starts at the channel snap action. Because
 * the annotation is kept only in source, lint checks values passed to setCommandAction and uses of
 * getCommandAction, but nothing is checked at run time.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommandAction {

    /**
     * A new constant has to be added both here and below, or lint flags it when it is passed to
     * the setter.
     */
    @IntDef({CommandActionDeviceChannelSnap,
            CommandActionDeviceTTS,
            CommandActionDeviceFun,
            CommandActionDeviceCall,
            CommandActionDeviceClassic,
            CommandActionDeviceInvalidAlarm,
            CommandActionDeviceWeather,
            CommandActionDeviceClassic,
            CommandActionDeviceCameraOut,
            CommandActionAlarmSafe,
            CommandActionAlarmResolved,
            CommandActionAlarmFollow,
            CommandActionAlarmReport})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandActionDef {
    }

    public static final int CommandActionDeviceChannelSnap = 1201;
    public static final int CommandActionDeviceTTS = 1202;
    public static final int CommandActionDeviceFun = 1203;
    public static final int CommandActionDeviceCall = 1204;
    public static final int CommandActionDeviceInvalidAlarm = 1205;
    public static final int CommandActionDeviceWeather = 1206;
    public static final int CommandActionDeviceClassic = 1207;
    public static final int CommandActionDeviceCameraOut = 1208;
    public static final int CommandActionAlarmSafe = 1209;
    public static final int CommandActionAlarmResolved = 1210;
    public static final int CommandActionAlarmFollow = 1211;
    public static final int CommandActionAlarmReport = 1212;


    int commandAction = CommandActionDeviceChannelSnap;

    @CommandActionDef
    public int getCommandAction() {
        return commandAction;
    }

    /**
     * Stores whatever int it is given; an unlisted value only draws a lint warning and is kept as
     * is.
     */
    public void setCommandAction(@CommandActionDef int commandAction) {
        this.commandAction = commandAction;
    }


}
