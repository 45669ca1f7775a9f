// Stand-in for the Umeng analytics SDK (not the real SDK), written from the app's calls.
package com.umeng.analytics;

import android.content.Context;

/** Events are accepted and dropped: nothing is sent anywhere. */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
