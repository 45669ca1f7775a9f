// Stand-in for the Umeng share SDK (not the real SDK), written from the app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

/** Shares title, text and link as plain text through the system chooser. */
public class ShareAction {

    private Activity activity;
    private String title;
    private String text;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TITLE, title);
        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + targetUrl);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
