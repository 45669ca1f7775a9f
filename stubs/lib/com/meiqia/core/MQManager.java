// Stand-in for the Meiqia chat SDK (not the real SDK), written from the app's calls.
package com.meiqia.core;

public class MQManager {

    private static boolean debugMode;

    /**
     * The flag is only stored, unlike the SDK, where it turns on log output.
     */
    public static void setDebugMode(boolean debugMode) {
        MQManager.debugMode = debugMode;
    }
}
