/*
 * Shows the invite-reward page in a web view and prepares a share link that carries the user's
 * invite code. onCreate runs init, then reads the mobile number saved in the first_start_config
 * preferences. Only when a number is stored does it load the page and request the invite code
 * through InviteAwardHandler. handleMessage enables the share button and adds the code to
 * mShareUrl when the reply code is 1001. The button's click then builds the share content from the
 * optional inviteMap extra and opens the share panel, and share results return through
 * onActivityResult to the UMShareAPI instance that init creates.
 */
package com.jalvavan.abilly.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.InviteAwardHandler;
import com.jalvavan.abilly.bean.InviteCodeMainBean;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myviews.ProgressWebView;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * 推荐奖励 Class
 */
public class RecommendAwardActivity extends BaseActivity {

    private Context mContext;
    private Button get_cash_btn;
    private ProgressWebView web;
    private String mUrl = Constants.inviteUrl;
    private String mMobile;
    /**
     * Share link. It starts as Constants.mShareUrl and gains "?inviteCode=" plus the code after a
     * 1001 reply, or it is rebuilt from inviteMap's shareurl when the user shares.
     */
    private String mShareUrl = Constants.mShareUrl, mInviteCode;
    private UMShareAPI mShareAPI = null;
    /**
     * Share text and image passed in by the starting activity. It is null when the extra is
     * absent.
     */
    private Map<String, String> inviteMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_award);
        init();

        // 读取登陆成功存储的手机号
        SharedPreferences shared = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        // "arg1" is the fallback when no mobile number is stored. The check below uses it to skip
        // both the page load and the invite-code request.
        mMobile = shared.getString("mobile", "arg1");

        // 加载推荐页面并获取邀请码
        if (!"arg1".equals(mMobile)) {
            // The mobile number is appended straight onto Constants.inviteUrl with no separator.
            web.loadUrl(mUrl + mMobile);
            loadingDialog();
            // The request body is empty because the mobile number goes to the handler's
            // constructor instead. The reply arrives in handleMessage.
            new InviteAwardHandler(handler, mContext, mMobile).submit("");
        }
    }

    /**
     * 判断是否获取邀请码成功
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            /**
             * 获取邀请码
             */
            case 20160310:
                InviteCodeMainBean result = (InviteCodeMainBean) msg.obj;
                // With Constants.mShareUrl S and invite code A, mShareUrl becomes S?inviteCode=A
                // and the button is enabled. Any other code disables the button and shows the
                // server message.
                if ("1001".equals(result.getCode())) {
                    get_cash_btn.setEnabled(true);
                    mInviteCode = result.getInviteCode();
                    mShareUrl = mShareUrl + "?inviteCode=" + mInviteCode;
                } else {
                    get_cash_btn.setEnabled(false);
                    showLongToast(result.getMessage());
                }
            break;
            default:
            break;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        super.init();
        mContext = this;
        // 邀请好友 分享数据
        inviteMap = (Map<String, String>) getIntent().getSerializableExtra("inviteMap");

        web = (ProgressWebView) findViewById(R.id.webview);
        // createInstance has to come before getInstance. Session cookies are then removed so the
        // page below loads without any left from earlier loads.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        findViewById(R.id.back).setOnClickListener(this);
        get_cash_btn = (Button) findViewById(R.id.get_cash_btn);
        get_cash_btn.setOnClickListener(this);

        findViewById(R.id.recommend_myreward_tv).setOnClickListener(this);
        // Wide viewport with overview mode fits the page width to the screen. JavaScript and DOM
        // storage are on for the page's scripts, and LOAD_NO_CACHE fetches fresh content each
        // time.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tapped links load inside this same web view, and returning true stops the URL
                // from being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // 初始化友盟分享
        authUmeng();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
            break;
            /********************************
             * 我的奖励
             ********************************/
            case R.id.recommend_myreward_tv:
                // Opens the invite-reward list screen.
                gotoActivity(MineInviteActivity.class, false);
            break;

            case R.id.get_cash_btn:
                /********************************
                 * 我要赚钱
                 ********************************/
                String title = "";
                String desc = "";
                String imgUrl = "";
                if (null != inviteMap) {
                    if (!StringUtils.isEmpty(inviteMap.get("shareurl"))) {
                        mShareUrl = inviteMap.get("shareurl");
                        mShareUrl = mShareUrl + "?inviteCode=" + mInviteCode;
                    }
                    if (!StringUtils.isEmpty(inviteMap.get("imgUrl"))) {
                        imgUrl = inviteMap.get("imgUrl");
                    }
                    if (!StringUtils.isEmpty(inviteMap.get("title"))) {
                        title = inviteMap.get("title");
                    }
                    if (!StringUtils.isEmpty(inviteMap.get("desc"))) {
                        desc = inviteMap.get("desc");
                    }
                }

                // Opens the share panel with the link and fields resolved above.
                Utils.openUmengShare(RecommendAwardActivity.this, mShareUrl, title, desc, imgUrl, 0);
            break;
            default:
            break;
        }
    }

    private void authUmeng() {
        // Kept in a field so onActivityResult can hand share results back to it.
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so share flows can finish. mShareAPI is set in init, before
        // any result can arrive.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
