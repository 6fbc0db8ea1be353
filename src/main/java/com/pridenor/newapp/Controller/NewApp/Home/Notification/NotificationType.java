/*
 * Defines int codes 0 to 4 for kinds of notification, plus a holder for one code that starts at
 * NOTIFICATION_TYPE_NOTICE and whose setter takes any int unchecked. NotificationListViewAdapter
 * switches on these constants, so a new kind needs a new case there or its rows keep recycled
 * badges.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationType {
    public static final int NOTIFICATION_TYPE_NOTICE = 0;
    public static final int NOTIFICATION_TYPE_REPORT = 1;
    public static final int NOTIFICATION_TYPE_ALERT_HIGHRISK = 2;
    public static final int NOTIFICATION_TYPE_ACCIDENT = 3;
    public static final int NOTIFICATION_TYPE_COMMON_NOTICE = 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationTypeDef {
    }

    int notificationType = NotificationType.NOTIFICATION_TYPE_NOTICE;

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
