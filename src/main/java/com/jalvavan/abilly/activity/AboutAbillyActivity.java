/*
 * Shows the server's about page by reusing the agreement web screen with a fixed title and
 * address.
 */
package com.jalvavan.abilly.activity;

import android.os.Bundle;

import com.jalvavan.abilly.context.AbillyUrl;

/**
 * 关于我们 (后台页面)，与协议页相同，只是标题和地址固定
 */
public class AboutAbillyActivity extends AgreenmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the parent's init reads the title and url
        // extras during onCreate. putExtra overwrites any values the caller passed.
        getIntent().putExtra("title", "关于我们").putExtra("url", AbillyUrl.SERVER + "page/about");
        super.onCreate(savedInstanceState);
    }
}
