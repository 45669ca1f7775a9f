// Stand-in for the Umeng share SDK (not the real SDK), written from the app's calls.
package com.umeng.socialize.media;

import android.app.Activity;

/** Weibo share callback screen; the stand-in shares without Weibo, so it has nothing to handle. */
public class WBShareCallBackActivity extends Activity {
}
