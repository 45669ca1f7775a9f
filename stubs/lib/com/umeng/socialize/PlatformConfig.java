// Stand-in for the Umeng share SDK (not the real SDK), written from the app's calls.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Keeps the platform keys; the stand-in shares through the system chooser and never uses them. */
public class PlatformConfig {

    private static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put("sina", new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qzone", new String[]{appId, appKey});
    }
}
