// Stand-in for the Umeng share SDK (not the real SDK), written from the app's calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** WeChat callback screen; the stand-in shares without WeChat, so it has nothing to handle. */
public class WXCallbackActivity extends Activity {
}
