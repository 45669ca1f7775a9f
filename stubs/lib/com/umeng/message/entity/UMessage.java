// Stand-in for the Umeng push SDK (not the real SDK), written from the app's calls.
package com.umeng.message.entity;

import java.util.Map;

/** One push message as the push service hands it to the handlers. */
public class UMessage {

    public String text;
    public String custom;
    public String url;
    public String activity;
    public Map<String, String> extra;
}
