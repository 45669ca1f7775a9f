// Stand-in for the Umeng push SDK (not the real SDK), written from the app's calls.
package com.umeng.message;

import android.content.Context;

/** Keeps the handlers so a run or a test can hand them a UMessage as the push service would. */
public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private boolean enabled;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only a flag is set, unlike the Umeng SDK, where enable registers the device with the push
     * service.
     */
    public void enable() {
        enabled = true;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
