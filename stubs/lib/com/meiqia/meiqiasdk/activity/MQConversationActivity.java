// Stand-in for the Meiqia chat SDK (not the real SDK), written from the app's calls.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The chat screen: the stand-in has no chat server, so it only shows "chat". */
public class MQConversationActivity extends Activity {

    public static final String CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("chat");
        setContentView(textView);
    }
}
