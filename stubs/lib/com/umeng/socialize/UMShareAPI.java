// Stand-in for the Umeng share SDK (not the real SDK), written from the app's calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** The stand-in's shares go through the system chooser, so no platform result comes back here. */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Does nothing in this stub, whereas the Umeng SDK passes the result on to the platform
     * handler that started the share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
