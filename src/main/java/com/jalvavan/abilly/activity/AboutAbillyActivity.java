package com.jalvavan.abilly.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myviews.ProgressWebView;

/**
 * 关于我们 (后台页面)
 */
public class AboutAbillyActivity extends BaseActivity {

    private ProgressWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_abilly);
        init();
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.back).setOnClickListener(this);
        web = (ProgressWebView) findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // 页内链接在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(AbillyUrl.SERVER + "page/about");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
