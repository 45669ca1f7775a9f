// Stand-in for the Meiqia chat SDK (not the real SDK), written from the app's calls.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;

import java.util.UUID;

public class MQConfig {

    private static String appKey;
    private static String clientId;

    /** No chat server is contacted: initialising always succeeds with a client id made on this device. */
    public static void init(Context context, String appKey, UILImageLoader imageLoader, OnInitCallback callback) {
        MQConfig.appKey = appKey;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(clientId);
    }
}
