/*
 * Opens a partner platform's trading page in a ProgressWebView through a signed, encrypted login
 * URL. init clears session cookies and configures the WebView. initData fills an HpdReqBean from
 * stored preferences, the TransactionUrl extra and any saved platform token, and getUrl turns that
 * bean into the login URL with cid, sign and content parameters. The page reports back through the
 * JavaScript object registered as BSYAPP: a success callback with status "1" and a token stores
 * the token and reloads a newly signed URL. The call order is init, then initData, then the
 * callbacks, because each step relies on fields the previous one sets.
 */
package com.jalvavan.abilly.activity.ptop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myviews.ProgressWebView;
import com.jalvavan.abilly.requestbean.p2p.HpdReqBean;
import com.jalvavan.abilly.utils.AESUtil;
import com.jalvavan.abilly.utils.DataConfig;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P 平台交易页面
 */

public class HpdWebview extends BaseActivity {

    private ProgressWebView web;

    /**
     * Target page from the TransactionUrl intent extra. It is used as ocode both on the first load
     * and when reloadWeb later receives a token.
     */
    private String mHpdBuyUrl;

    private Context mContext;

    /**
     * Rebuilt from scratch on every getUrl call.
     */
    private StringBuilder mBuyStrbuild = null;

    /**
     * URL-encoded ciphertext from the latest getUrl call. It is sent as the content parameter and
     * is also part of the signed string.
     */
    private String mContentEncy;

    private String oCode;

    /**
     * One request bean is reused for the first load and every token reload, so the name and phone
     * set in initData carry over into later URLs.
     */
    private HpdReqBean hpdReqBean = new HpdReqBean();

    private String mUrl;

    /**
     * Assigned in init. initData reads the stored platform token from it.
     */
    private DataConfig dConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hbd);
        // init must run first, because initData reads mContext, dConfig and web, which init
        // assigns.
        init();
        // initData runs whether or not a token is stored. The token only changes what initData
        // puts into the bean.
        DataConfig dConfig = new DataConfig(mContext);
        if (dConfig.getHpdToken() != null) {
            initData();
        } else {

            initData();

        }
    }

    String reqContent = "{\"email\" : \"\",\"phone\" : \"13800000000\",\"identify\" : \"\",\"name\" : \"demo_user\",\"token\" : \"\",\"ocode\" : \"http://waptest.partner.example/login/UserBindRedirect\"}";
    /**
     * 渠道编号
     */
    private String cid = "YOUR_CHANNEL_ID";
    /**
     * Its bytes, taken with String.getBytes and the platform default charset, are the AES key used
     * in getUrl.
     */
    private String key = "YOUR_16_BYTE_KEY";

    /**
     * 签名用 token
     */
    private String token = "YOUR_SIGN_TOKEN";


    /**
     * Serializes the bean to JSON with Gson, AES-encrypts it with key, URL-encodes the ciphertext,
     * then signs MD5(cid + token + encoded content). The result is
     * mHpdLoginUrl?cid=..&sign=..&content=... With cid "C", token "T" and encoded content "X%2B",
     * the sign is MD5("CTX%2B"). Because the signature covers the encoded form, encoding must come
     * before signing. Returns null for a null bean.
     */
    private String getUrl(HpdReqBean reqBean) {
        if (reqBean == null) {
            return null;
        }
        String sign;
        mBuyStrbuild = new StringBuilder();
        Gson gson = new Gson();
        String encryptedContent = AESUtil.encryptBySecretKey(gson.toJson(reqBean), key.getBytes());
        try {
            mContentEncy = URLEncoder.encode(encryptedContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sign = StringUtils.getMD5Str(cid + token + mContentEncy);
        mBuyStrbuild.append(mHpdLoginUrl).append("?cid=");
        mBuyStrbuild.append(cid).append("&sign=").append(sign).append("&content=").append(mContentEncy);
        return mBuyStrbuild.toString();
    }

    private String cidA = "YOUR_CHANNEL_ID_A";
    private String keyA = "YOUR_SECRET_KEY_A";

    /**
     * Base of every signed URL. It is also set as the first ocode in initData before mHpdBuyUrl
     * overrides it.
     */
    private String mHpdLoginUrl = Constants.mHpdLoginUrl;
    @SuppressLint("JavascriptInterface")
    private void initData() {
        // Email and identify are always sent empty. Name and phone come from first_start_config
        // and stay unset when blank.
        hpdReqBean.setEmail("");
        hpdReqBean.setIdentify("");
        hpdReqBean.setOcode(mHpdLoginUrl);
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);

        String name = sharedPrefs.getString("account", "");
        String mobile = sharedPrefs.getString("mobile", "");
        if (!StringUtils.isEmpty(name)) {
            hpdReqBean.setName(name);
        }
        if (!StringUtils.isEmpty(mobile)) {
            hpdReqBean.setPhone(mobile);
        }

        mHpdBuyUrl = getIntent().getStringExtra("TransactionUrl");
        // TransactionUrl becomes the ocode in both branches. Only the token differs: the stored
        // platform token if there is one, otherwise an empty string.
        if (dConfig.getHpdToken() != null) {
            hpdReqBean.setToken(dConfig.getHpdToken());
            hpdReqBean.setOcode(mHpdBuyUrl);
        } else {
            hpdReqBean.setToken("");
            hpdReqBean.setOcode(mHpdBuyUrl);
        }
        String urlp2p = getUrl(hpdReqBean);
        // The BSYAPP bridge is registered before the first load, so script on that first page can
        // already call it.
        web.addJavascriptInterface(getHtmlObject(), "BSYAPP");
        web.loadUrl(urlp2p);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView. Any other scheme is neither
                // loaded nor handed on, because true is returned for every URL.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void init() {
        mContext = this;
        dConfig = new DataConfig(mContext);
        // Cookie sync is started and session cookies are removed before any page loads, so each
        // visit starts without the previous session's cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        web = (ProgressWebView) findViewById(R.id.webview);

        findViewById(R.id.left).setOnClickListener(this);
        web.requestFocus();
        // Attaches the analytics JavaScript bridge to this WebView and its chrome client.
        new MobclickAgentJSInterface(this, web, web.getMyWebChromeClient());
        // Together with the wide-viewport setting below, this fits pages designed for wide
        // viewports to the screen width.
        web.getSettings().setLoadWithOverviewMode(true);
        //界面适配
        web.getSettings().setUseWideViewPort(true);

        //本地存储
        web.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the page to call the BSYAPP methods.
        web.getSettings().setJavaScriptEnabled(true);
        web.setPlatName("合盘贷");
    }

    /**
     * Reads token from the callback JSON; a blank token changes nothing. A non-blank token is
     * saved through DataConfig for later visits and put into the shared bean with mHpdBuyUrl as
     * ocode, and the newly signed URL is loaded. The load is posted to the WebView because bridge
     * methods are called off the UI thread.
     */
    private void reloadWeb(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tokenStr = jsonObject.optString("token", "");
        DataConfig dConfig = new DataConfig(mContext);
        if (!StringUtils.isEmpty(tokenStr)) {
            dConfig.setHpdToken(tokenStr);
            hpdReqBean.setToken(tokenStr);
            hpdReqBean.setOcode(mHpdBuyUrl);
            mUrl = getUrl(hpdReqBean);
            web.post(new Runnable() {

                @Override
                public void run() {
                    web.loadUrl(mUrl);
                }
            });
        }

    }

    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public void jsCallackFailure(String content) {
                LogUtils.e("jsCallackFailure", content);
            }

            @JavascriptInterface
            public void jsCallackSuccess(String content) {
                // the callback content carries the login token, so it is not logged
                LogUtils.e("jsCallackSuccess", "callback received");
                // Content must be JSON whose status is "1" for a reload to happen. Unparsable JSON
                // is treated as status "" and shows the retry toast.
                if (StringUtils.isEmpty(content)) {
                    return;
                }
                JSONObject jsonObject;
                String statusStr;
                try {
                    jsonObject = new JSONObject(content);
                    statusStr = jsonObject.optString("status", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusStr = "";
                }
                if ("1".equals(statusStr)) {
                    reloadWeb(content);
                } else {
                    showLongToast("操作异常，请重试");
                }

            }

            @JavascriptInterface
            public void jsCallackException(String content) {
                LogUtils.e("jsCallackException", content);
            }

            @JavascriptInterface
            public String jsVersion() {
                LogUtils.e("jsVersion", "android");
                return "android";
            }
        };
    }

}
