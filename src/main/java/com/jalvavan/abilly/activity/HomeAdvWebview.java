/*
 * Shows an ad page in a web view and turns links tapped inside it into native screens. init reads
 * the launch intent to set the title, the share button and the "get cash" button, then loads the
 * ad URL. The page's own link taps are checked against the marker strings in a fixed order. A
 * match hands the URL to a handler that slices query values out of it and starts an activity;
 * other http(s) links load in place. The share API is created at the end of init and receives
 * activity results from then on.
 */
package com.jalvavan.abilly.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavan.abilly.activity.mine.RecommendAwardActivity;
import com.jalvavan.abilly.activity.ptop.HpdWebview;
import com.jalvavan.abilly.activity.ptop.P2PProductDetailsActivity;
import com.jalvavan.abilly.activity.ptop.P2pAllBuyWebActivity;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myviews.ProgressWebView;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * @Description 普通广告的跳转处理,包括是否显示赚钱按钮，分享按钮
 */
public class HomeAdvWebview extends BaseActivity {

    private ProgressWebView web;
    private String buyProUrl = "";
    /**
     * Each marker is looked for anywhere in a tapped URL. A URL with several markers goes only to
     * the first one checked in shouldOverrideUrlLoading, not to the first one declared here.
     */
    private String BUY_ACTION = "platformCode=";
    private String INVITE_ACTION = "action=appinvite";
    private String PLATINTRO_ACTION="p2pAction=p2plist";
    private String PRODUCTLIST_ACTION="p2pListAction=p2pbuy";
    private String PRODUCTDETAIL_ACTION = "prodTimelinessId=";

    private boolean mShowShare;
    private boolean mShowGetCash;
    /**
     * Set only when the intent asks for the get-cash button, so it is read only on clicks of a
     * button that is then visible.
     */
    private String mOriginUrl;

    private Context mContext;
    private TextView mTitlre_right;
    private TextView title_middle;
    private Button get_cash_btn;
    /**
     * Stays null until init runs authUmeng; onActivityResult relies on init having run in
     * onCreate.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_home_ad);
        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            // Passes on the launch's original ad URL and name, not the page the user has since
            // navigated to.
            case R.id.get_cash_btn:
                Intent mIntent = new Intent(mContext, ToMakeMoneyWeb.class);
                mIntent.putExtra("advUrl", mOriginUrl);
                if (getIntent() != null) {
                    mIntent.putExtra("adname", getIntent().getStringExtra("adname"));
                }
                startActivity(mIntent);

                break;
            // Reachable only when the launch intent set showShare, since the view is hidden
            // otherwise.
            case R.id.title_right:
                Utils.openUmengShare(this, "", "", "", "", 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (web != null) {
            web.getSettings().setBuiltInZoomControls(true);
            // The page is hidden and destroyed before the activity is torn down, so its scripts
            // stop with it.
            web.setVisibility(View.GONE);
            web.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        findViewById(R.id.left).setOnClickListener(this);
        mTitlre_right = (TextView) findViewById(R.id.title_right);
        title_middle = (TextView) findViewById(R.id.title_middle);

        get_cash_btn = (Button) findViewById(R.id.get_cash_btn);
        get_cash_btn.setOnClickListener(this);

        web = (ProgressWebView) findViewById(R.id.webview);
        // Session cookies are removed on every open, so each ad page starts without the previous
        // session's cookies; persistent cookies are left alone.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, so ad content is never served stale.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // When there is no intent, nothing is loaded and no client is installed, but the share API
        // is still created below.
        if (getIntent() != null) {
            mShowShare = getIntent().getBooleanExtra("showShare", false);
            mShowGetCash = getIntent().getBooleanExtra("showGetCashBtn", false);
            buyProUrl = getIntent().getStringExtra("advUrl");
            title_middle.setText(getIntent().getStringExtra("adname"));

            if (mShowShare) {
                mTitlre_right.setVisibility(View.VISIBLE);
            } else {
                mTitlre_right.setVisibility(View.GONE);
            }

            if (mShowGetCash) {
                mOriginUrl = getIntent().getStringExtra("mOriginUrl");
                get_cash_btn.setVisibility(View.VISIBLE);
            } else {
                get_cash_btn.setVisibility(View.GONE);
            }

            // The client is set after loadUrl but in the same call, before the page can report any
            // link taps.
            web.loadUrl(buyProUrl);

            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.i("url", url);
                    if (url.lastIndexOf(PRODUCTDETAIL_ACTION) != -1) {
                        productDetailAction(url);
                    } else if (url.lastIndexOf(PLATINTRO_ACTION) != -1) {
                        p2pListAction(url);
                    } else if (url.lastIndexOf(PRODUCTLIST_ACTION) != -1) {
                        productListAction(url);
                    } else if (url.lastIndexOf(INVITE_ACTION) != -1) {
                        inviteAction(url);
                    } else {
                        int position = url.lastIndexOf(BUY_ACTION);
                        if (position == -1) {
                            if (URLUtil.isNetworkUrl(url)) {
                                view.loadUrl(url);
                            }
                        } else {
                            buyAction(url);
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });

        }

        authUmeng();
    }

    private void authUmeng() {
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so share flows started from this screen can finish; this relies on init
        // having run first.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    // 购买产品处理，需要跳转到购买页面，并提醒用户授权
    private void buyAction(String url) {
        // "arg1" is the default returned when no token is stored, so seeing it means the user has
        // not logged in.
        SharedPreferences settings = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        String token = settings.getString("token", "arg1");
        if (token.equals("arg1")) {  //登录之前
            gotoActivity(LoginActivity.class, false);
        } else {
            Utils.p2pBuyClickStatistic(mContext);
            // Each field is the substring from the end of its key to the position returned for an
            // ampersand. The count passed with "&" rises from 1 to 4 across platformCode,
            // platformName, originalCode and orgCode, which ties each field to its place in the
            // query. transactionUrl runs to the end of the URL, so any ampersands inside it stay
            // part of its value. Bounds that fall out of range make substring throw.
            String platformCode = url.substring(StringUtils.getCharacterEndPosition(url, "platformCode=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 1));

            String platformName = url.substring(StringUtils.getCharacterEndPosition(url, "platformName=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 2));
            try {
                // Every Java runtime must support UTF-8; a malformed percent sequence is caught
                // and the raw encoded name kept.
                platformName = URLDecoder.decode(platformName, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            String originalCode = url.substring(StringUtils.getCharacterEndPosition(url, "originalCode=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 3));

            String orgCode = url.substring(StringUtils.getCharacterEndPosition(url, "orgCode=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 4));

            String transactionUrl = url.substring(StringUtils.getCharacterEndPosition(url, "transactionUrl=", 1),
                    url.length());

            Intent mIntent = new Intent();
            // An empty transaction URL stops here with a toast, before any screen or authorization
            // step.
            if (StringUtils.isEmpty(transactionUrl)) {
                showLongToast(getResources().getString(R.string.no_transaction_url));
            } else {
                // Platform 10079 gets its own web screen; every other platform uses the shared
                // purchase screen.
                if ("10079".equals(platformCode)) {
                    mIntent.setClass(mContext, HpdWebview.class);
                } else {
                    mIntent.setClass(mContext, P2pAllBuyWebActivity.class);
                }
                mIntent.putExtra("TransactionUrl", transactionUrl);
                mIntent.putExtra("mPlatformCode", platformCode);
                mIntent.putExtra("mPlatformName", platformName);
                mIntent.putExtra(P2pAllBuyWebActivity.ORIGINAL_CODE, originalCode);

                // 平台10123无需授权，直接跳转
                if ("10123".equals(platformCode)) {
                    mIntent.putExtra("IS_AUTHORIZE", true);
                    startActivity(mIntent);
                } else if (Utils.isAuthorize(mContext, platformCode)) {  //授权过才会进
                    mIntent.putExtra("IS_AUTHORIZE", true);
                    if (Utils.isOverDue(Utils.getApproveInfo(mContext, platformCode))) {
                        Utils.saveUserAuthorizeInfo(mContext, orgCode, platformCode, mIntent, true, platformName);
                    } else {
                        // 跳到交易
                        startActivity(mIntent);
                    }
                } else {
                    // 授权
                    Utils.saveUserAuthorizeInfo(mContext, orgCode, platformCode, mIntent, true, platformName);
                }
            }
        }
    }

    //进入平台介绍
    private void p2pListAction(String url) {
        url.substring(StringUtils.getCharacterEndPosition(url, "pID=", 1),
                StringUtils.getCharacterStartPosition(url, "&", 2));
        // pCode and pName are cut out the same way as in buyAction, with pName running to the end
        // of the URL.
        String platformCode = url.substring(StringUtils.getCharacterEndPosition(url, "pCode=", 1),
                StringUtils.getCharacterStartPosition(url, "&", 3));
        String platformName = url.substring(StringUtils.getCharacterEndPosition(url, "pName=", 1),
                url.length());
        try {
            // If decoding fails, the raw encoded name is kept.
            platformName = URLDecoder.decode(platformName, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Intent mIntent = new Intent(mContext, P2pPlatIntroActivity.class);
        // The URL is always the fixed product-details address; the platform is identified only by
        // the code and name extras.
        mIntent.putExtra("url", AbillyUrl.p2pDetailsProductUrl);
        mIntent.putExtra("mPlatformCode",platformCode);
        mIntent.putExtra("mPlatformName",platformName);
        startActivity(mIntent);
    }

    //邀请奖励
    private void inviteAction(String url) {
        LogUtils.i("url", url);
        SharedPreferences settings = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        // Login is checked here through the stored isLogin flag, not the token sentinel used by
        // buyAction.
        boolean isLogin = settings.getBoolean("isLogin", false);
        if (!isLogin) {
            gotoActivity(LoginActivity.class, false);
        } else {
            // img, tie and desc are cut at the second and third ampersands or at the end of the
            // URL. The image URL is passed on undecoded.
            String imgUrl = url.substring(StringUtils.getCharacterEndPosition(url, "img=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 2));
            String title = url.substring(StringUtils.getCharacterEndPosition(url, "tie=", 1),
                    StringUtils.getCharacterStartPosition(url, "&", 3));
            String desc = url.substring(StringUtils.getCharacterEndPosition(url, "desc=", 1),
                    url.length());
            //分享地址：取？之前的部分
            String shareurl = url.substring(0, url.indexOf("?"));

            try {
                // Both decodes share one try. If the title fails to decode, desc is never reached
                // and stays encoded as well.
                title = URLDecoder.decode(title, "UTF-8");
                desc = URLDecoder.decode(desc, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, RecommendAwardActivity.class);
            Bundle bundle = new Bundle();
            HashMap<String, String> map = new HashMap<>();
            map.put("imgUrl", imgUrl);
            map.put("title", title);
            map.put("desc", desc);
            map.put("shareurl", shareurl);
            // The values travel as one serializable HashMap under "inviteMap", not as separate
            // extras.
            bundle.putSerializable("inviteMap", map);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //详情
    private void productDetailAction(String url) {
        // Everything after the key is taken as the id, so "...prodTimelinessId=42" yields "42";
        // any parameter after it would become part of the id.
        String prodTimelinessId = url.substring(StringUtils.getCharacterEndPosition(url, "prodTimelinessId=", 1),
                url.length());
        Intent intent = new Intent(this, P2PProductDetailsActivity.class);
        intent.putExtra("id", prodTimelinessId);
        startActivity(intent);
    }

    /**
     * The URL only selects this branch; nothing from it reaches the product list screen.
     */
    private void productListAction(String url) {
        Intent intent = new Intent(this, ProductActivity.class);
        startActivity(intent);
    }


}
