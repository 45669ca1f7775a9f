package com.jalvavan.abilly.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知开关
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
