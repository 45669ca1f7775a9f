/*
 * Opens a promotion's source page from the "advUrl" extra, titled with "adname". The WebView is
 * set for wide pages, DOM storage and JavaScript, with no cache, and keeps all network links
 * inside this screen. The get-cash button checks the isLogin flag in the "first_start_config"
 * preferences. It opens the reward screen when that flag is set and the login screen otherwise.
 */
package com.jalvavan.abilly.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvavan.abilly.activity.reward.RewardActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.myviews.ProgressWebView;

/**
 * 去赚钱: 打开活动的来源页面 (extras advUrl, adname), 赚到的奖励在"我的奖励"提现
 */
public class ToMakeMoneyWeb extends BaseActivity {

    private ProgressWebView web;
    private TextView title_middle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_make_money_web);
        init();
    }

    @Override
    public void init() {
        super.init();
        // The back control here has id left, not back as on the agreement screen.
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.get_cash_btn).setOnClickListener(this);
        title_middle = (TextView) findViewById(R.id.title_middle);
        title_middle.setText(getIntent().getStringExtra("adname"));

        web = (ProgressWebView) findViewById(R.id.webview);
        // Together with setUseWideViewPort, this lays out wide pages at their viewport width and
        // zooms out to fit the screen.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network, so every visit shows current promotion
        // content.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.setWebViewClient(new WebViewClient() {
            // Every URL is reported as handled, so the WebView never navigates on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页打开 http/https 链接
                if (URLUtil.isNetworkUrl(url)) {
                    // Network links are reloaded explicitly in this same view.
                    view.loadUrl(url);
                }
                // Returning true for all URLs means non-http(s) links, such as custom app schemes,
                // are silently dropped instead of opened.
                return true;
            }
        });

        String url = getIntent().getStringExtra("advUrl");
        if (url != null) {
            if (!url.startsWith("http")) url = "http://" + url;
            web.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.get_cash_btn:
                // 领取现金: 登录后进入我的奖励
                SharedPreferences shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
                // The flag comes from the same preferences file that holds the userID and token
                // sent by the network helpers.
                if (shared.getBoolean("isLogin", false)) {
                    // false keeps this page on the stack, so going back from rewards or login
                    // returns here.
                    gotoActivity(RewardActivity.class, false);
                } else {
                    gotoActivity(LoginActivity.class, false);
                }
                break;
        }
    }
}
