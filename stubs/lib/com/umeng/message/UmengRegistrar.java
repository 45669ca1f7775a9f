// Stand-in for the Umeng push SDK (not the real SDK), written from the app's calls.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** The stand-in never registers with a push server, so there is no device token. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
