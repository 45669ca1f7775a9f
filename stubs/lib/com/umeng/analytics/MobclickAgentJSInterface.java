// Stand-in for the Umeng analytics SDK (not the real SDK), written from the app's calls.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The SDK installs the page's chrome client on the WebView; events from the page are dropped. */
public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
