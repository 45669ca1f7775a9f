/*
 * Empty subclass of Umeng's WBShareCallBackActivity; all its behaviour is inherited.
 */
package com.jalvavan.abilly.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
