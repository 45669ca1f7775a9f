// Stand-in for the Umeng analytics SDK (not the real SDK), written from the app's calls.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;

    /**
     * Stored and never read, unlike the SDK, which reports it.
     */
    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
