/*
 * Holds one command status code as an int that the source-only CommandStatusDef annotation limits
 * to fourteen constants, and a new instance starts at CommandStatusCreated, -1. The values have
 * gaps: -1 to 3, then 7, 9, 10 and 11, then 91 to 94 and 99. Because of these gaps, a range test
 * such as status <= 11 would also accept unlisted values like 5, so code should compare against
 * the named constants.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommandStatus {

    /**
     * Each constant must appear in this list as well as below, or lint flags it when it is passed
     * to setCommandStatus.
     */
    @IntDef({
            CommandStatusCreated,    //            = -1      #初始状态：　创建完成
            CommandStatusSended,     //            = 0;      #已下发
            CommandStatusViewed,     //          = 1;      #已查看
            CommandStatusFollow,     //          = 2;      #持续跟进
            CommandStatusReport,     //            = 3;      #已上报
            CommandStatusOvertime,   //      = 7;      #超时
            CommandStatusSolved,     //            = 9;      #已解决
            CommandStatusSafe,       //              = 10;     #已排除
            CommandStatusErrorAlarm, //        = 11;     #误报


            CommandStatusAssigned,    //         = 91;     #已分配

            CommandStatusSendToWSError,//      = 92;     #发送到ws失败
            CommandStatusWSReceived,//            = 93;    #ws已接收
            CommandStatusSendToUserError,//   = 94;      #ws推送失败
            CommandStatusException,   //       = 99;     #异常状态

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandStatusDef {
    }

    public static final int CommandStatusCreated = -1;     //    = -1 ,     #初始状态：　创建完成
    public static final int CommandStatusSended = 0;      //           = 0;      #已下发
    public static final int CommandStatusViewed = 1;        //  = 1;      #已查看
    public static final int CommandStatusFollow = 2;        //  = 2;      #持续跟进
    public static final int CommandStatusReport = 3;    //    = 3;      #已上报
    public static final int CommandStatusOvertime = 7;      //  = 7;      #超时
    public static final int CommandStatusSolved = 9;    //       = 9;      #已解决
    public static final int CommandStatusSafe = 10;        //   = 10;     #已排除
    public static final int CommandStatusErrorAlarm = 11;     //= 11;     #误报

    public static final int CommandStatusAssigned = 91;        //   = 91;     #已分配


    public static final int CommandStatusSendToWSError = 92;   //     = 92;     #发送到ws失败
    public static final int CommandStatusWSReceived = 93;   //             = 93;     #ws已接收
    public static final int CommandStatusSendToUserError = 94;//      = 94;     #ws推送失败
    public static final int CommandStatusException = 99;   //       = 99;     #异常状态


    /**
     * Starts at -1, below every other listed value, so a fresh object matches none of the later
     * statuses.
     */
    int commandStatus = CommandStatusCreated;

    @CommandStatusDef
    public int getCommandStatus() {
        return commandStatus;
    }

    /**
     * Accepts any int at run time; only lint warns when a value falls outside the listed
     * constants.
     */
    public void setCommandStatus(@CommandStatusDef int commandStatus) {
        this.commandStatus = commandStatus;
    }


}
