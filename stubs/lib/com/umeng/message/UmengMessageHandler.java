// Stand-in for the Umeng push SDK (not the real SDK), written from the app's calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Receives arriving messages; a notification message is shown in the status bar. */
public class UmengMessageHandler {

    private static int notificationId = 1;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(msg.text)
                    .setAutoCancel(true)
                    .build();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId++, notification);
    }

    /** Custom messages belong to the app; by default they are ignored. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** null means the default notification built in dealWithNotificationMessage. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
