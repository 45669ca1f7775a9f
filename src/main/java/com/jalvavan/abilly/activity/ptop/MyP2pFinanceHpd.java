/*
 * Shows the user's account page on the same partner platform, using the same signed-URL scheme as
 * the trading screen but always with mHpdAccountUrl as ocode. The page loads only once a platform
 * token is known: either one already stored in DataConfig at start, or an orgtoken from a message
 * coded 123321 with result "12001", which is saved before initData runs. The WebViewClient records
 * each page's host in mPageHost. The BSYAPP success callback acts only while that host matches the
 * login or account URL host; it then stores the returned token and reloads a newly signed URL.
 */
package com.jalvavan.abilly.activity.ptop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.p2p.ApproveHandler;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.bean.p2p.ApproveInfoBean;
import com.jalvavan.abilly.bean.p2p.ApproveMainBean;
import com.jalvavan.abilly.myviews.ProgressWebView;
import com.jalvavan.abilly.requestbean.p2p.HpdReqBean;
import com.jalvavan.abilly.requestbean.p2p.PlatformAuthReqBean;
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
 * P2P 平台账户页面
 */

public class MyP2pFinanceHpd extends BaseActivity {

    private ProgressWebView web;

    private Context mContext;

    private StringBuilder mBuyStrbuild = null;

    private String mContentEncy;

    private String oCode;

    private HpdReqBean hpdReqBean = new HpdReqBean();

    private String mUrl;

    private DataConfig dConfig;
    /**
     * Set from a "12001" reply and cleared to null on "12002".
     */
    private ApproveInfoBean mApproveInfoBean;

    /**
     * Written on the UI thread in onPageStarted and read on the JavaScript bridge thread in
     * isPlatformPage, which is why it is volatile. It is null until the first page starts.
     */
    private volatile String mPageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hbd);
        // With no stored token nothing is loaded here. The WebView stays empty until a 123321
        // message with code "12001" supplies a token.
        init();
        DataConfig dConfig = new DataConfig(mContext);
        if (dConfig.getHpdToken() != null) {
            initData();
        }
    }

    /**
     * Builds an auth request from the stored account name, with org code and org id both fixed to
     * "10079", and submits it as JSON through ApproveHandler on the shared handler.
     */
    private void getApprove() {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        String account = sharedPrefs.getString("account", "");
        PlatformAuthReqBean platformAuthReqBean = new PlatformAuthReqBean();
        platformAuthReqBean.setAccount(account);
        platformAuthReqBean.setOrgCode("10079");
        platformAuthReqBean.setOrgId("10079");
        new ApproveHandler(handler, mContext).submit(gson.toJson(platformAuthReqBean));
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 123321:
                ApproveMainBean result = (ApproveMainBean) msg.obj;
                // Only "12001" leads to a load: its orgtoken is saved, and initData then reads it
                // back through dConfig. "12002" drops earlier approval info, and other codes do
                // nothing.
                if (result.getCode().equals("12001")) {
                    mApproveInfoBean = result.getResultMap();
                    DataConfig dConfig = new DataConfig(mContext);
                    dConfig.setHpdToken(mApproveInfoBean.getOrgtoken());

                    initData();

                } else if (result.getCode().equals("12002")) {
                    mApproveInfoBean = null;

                }
                break;

            default:
                break;
        }
        return true;

    }

    /**
     * Same construction as on the trading screen: Gson JSON, AES with key, URL-encoding, then
     * MD5(cid + token + encoded content) as sign. The base here is mLoginUrl, giving
     * mLoginUrl?cid=..&sign=..&content=... Returns null for a null bean.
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
        mBuyStrbuild.append(mLoginUrl).append("?cid=");
        mBuyStrbuild.append(cid).append("&sign=").append(sign).append("&content=").append(mContentEncy);
        return mBuyStrbuild.toString();
    }

    private String cid = "YOUR_CHANNEL_ID";
    private String key = "YOUR_16_BYTE_KEY";
    private String token = "YOUR_SIGN_TOKEN";
    private String cidA = "YOUR_CHANNEL_ID_A";
    private String keyA = "YOUR_SECRET_KEY_A";

    /**
     * Base of every signed URL here, and its host is one of the two hosts isPlatformPage accepts.
     */
    private String mLoginUrl = Constants.mHpdLoginUrl;

    /**
     * The account page sent as ocode. Its host is the other host isPlatformPage accepts.
     */
    private String mOcode = Constants.mHpdAccountUrl;

    /**
     * Compares the host of the page now loading, ignoring case, with the hosts of mLoginUrl and
     * mOcode, so "A.B" matches "a.b". Returns false before any page has started, and also when a
     * URL constant yields no host, since equalsIgnoreCase(null) is false.
     */
    private boolean isPlatformPage() {
        String host = mPageHost;
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(mLoginUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(mOcode).getHost());
    }


    @SuppressLint("JavascriptInterface")
    private void initData() {
        hpdReqBean.setEmail("");
        hpdReqBean.setIdentify("");
        // The token in the bean ends up as the stored platform token, or empty if there is none.
        // Whatever these branches set, ocode always ends as mOcode because of the assignment after
        // them.
        if (dConfig.getHpdToken() != null) {
            hpdReqBean.setToken(dConfig.getHpdToken());
            hpdReqBean.setOcode(mOcode);

        } else {
            hpdReqBean.setToken("");
        }
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        String name = sharedPrefs.getString("account", "");
        String mobile = sharedPrefs.getString("mobile", "");
        if (!StringUtils.isEmpty(name)) {
            hpdReqBean.setName(name);
        }
        if (!StringUtils.isEmpty(mobile)) {
            hpdReqBean.setPhone(mobile);

        } else {
            DataConfig dConfig = new DataConfig(mContext);
            if (dConfig.getHpdToken() != null) {
                hpdReqBean.setToken(dConfig.getHpdToken());
                hpdReqBean.setOcode(mOcode);

            } else {
                hpdReqBean.setToken("");

            }

        }
        hpdReqBean.setOcode(mOcode);
        // The bridge is registered before loading. The WebViewClient was already set in init, so
        // host tracking covers this first page too.
        web.addJavascriptInterface(getHtmlObject(), "BSYAPP");
        String urlp2p = getUrl(hpdReqBean);
        web.loadUrl(urlp2p);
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
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        web = (ProgressWebView) findViewById(R.id.webview);

        findViewById(R.id.left).setOnClickListener(this);
        web.requestFocus();
        new MobclickAgentJSInterface(this, web, web.getMyWebChromeClient());
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setJavaScriptEnabled(true);
        // Only http and https links load, and they load inside this view. Other schemes are
        // dropped, because true is always returned.
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each page's host as it starts, so bridge callbacks can be checked
                // against the page now loading. A null URL clears the host.
                mPageHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书有误的页面不加载

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        web.setPlatName("合盘贷");
    }

    /**
     * Returns early for unparsable JSON or a blank token. Otherwise it saves the token, puts it
     * into the shared bean with mOcode as ocode and loads the newly signed URL. The load is posted
     * to the WebView because bridge calls arrive off the UI thread.
     */
    private void reloadWeb(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String tokenStr = jsonObject.optString("token", "");
        // Logs only whether a token was present, never the token itself.
        LogUtils.e("str++++token", "==========" + !StringUtils.isEmpty(tokenStr));
        DataConfig dConfig = new DataConfig(mContext);
        if (!StringUtils.isEmpty(tokenStr)) {
            dConfig.setHpdToken(tokenStr);
            hpdReqBean.setToken(tokenStr);
            hpdReqBean.setOcode(mOcode);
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
                // Callbacks are ignored when content is empty or the current page host is not a
                // platform host. Unlike the trading screen, no status field is checked: any
                // non-blank token in the JSON is accepted.
                if (StringUtils.isEmpty(content) || !isPlatformPage()) {
                    return;
                }
                reloadWeb(content);
            }

            @JavascriptInterface
            public void jsCallackException(String content) {
                LogUtils.e("jsCallackException", content);
            }

            @JavascriptInterface
            public String jsVersion() {
                LogUtils.e("jsVersion", "android");
                // Returns "android" so the page can tell which app host it is running in.
                return "android";
            }
        };
    }

}
