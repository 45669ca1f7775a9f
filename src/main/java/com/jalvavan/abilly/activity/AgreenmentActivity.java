/*
 * Shows one web page titled from the intent. onCreate sets the layout and then calls init, which
 * reads the "title" and "url" extras, turns on JavaScript and loads the address into the
 * ProgressWebView. The back button closes the screen.
 */
package com.jalvavan.abilly.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvavan.abilly.myviews.ProgressWebView;

/**
 * 协议页: extras title(标题), url(协议地址)
 */
public class AgreenmentActivity extends BaseActivity {

    private ProgressWebView web;
    private TextView title_middle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreenment);
        init();
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.back).setOnClickListener(this);
        title_middle = (TextView) findViewById(R.id.title_middle);
        // A missing title extra gives null, which the TextView shows as empty text.
        title_middle.setText(getIntent().getStringExtra("title"));
        web = (ProgressWebView) findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra nothing is loaded and the page stays blank.
        if (url != null) {
            web.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick is empty, so this only dispatches on the id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
