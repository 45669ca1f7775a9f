/*
 * Opens a partner platform's web page inside a ProgressWebView for registering, logging in,
 * trading or viewing holdings. initData reads the account and mobile from the "first_start_config"
 * preferences, reads the intent extras, picks exactly one mode and calls loadUrl once. loadUrl
 * fills the "other" field of a request bean, and getUrl serialises, AES-encrypts and signs it into
 * a query string. The page reports back through the BSYAPP JavaScript object: a status "1" reply
 * stores the platform token and can force-load the trade address. For auto login or registration,
 * a delayed call to the authorization service saves the record and prepares reLoadUrl, which the
 * home button then loads.
 */
package com.jalvavan.abilly.activity.ptop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.MyApplication;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.p2p.ApproveAccountMainBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myviews.ProgressWebView;
import com.jalvavan.abilly.requestbean.p2p.P2pBuyReq;
import com.jalvavan.abilly.requestbean.p2p.P2pRegisterReq;
import com.jalvavan.abilly.utils.AESUtil;
import com.jalvavan.abilly.utils.DataConfig;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.MySingleton;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.jalvavan.abilly.utils.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台注册，登录，投标，查询持仓
 *
 */
public class P2pAllBuyWebActivity extends BaseActivity {

    /**
     * Static, so each new instance of this screen overwrites it from the ORIGINAL_CODE extra in
     * initData. It becomes the bean's "other" field whenever a template value is 1.
     */
    public static String mORIGINAL_CODE;

    /**
     * Parsed authorization record for the current platform, or null when none is stored. getUrl
     * and reLoadUrl() replace it with a fresh parse each time, so later branches see the latest
     * stored record.
     */
    private ApproveAccountMainBean mApproveAccountInfo;
    private String mPlatformCode;
    private String mPlatformName;
    /**
     * mTransactionUrl and mTradeUrl are both read from the "TransactionUrl" extra. The first is
     * the base address for trade links, the second is copied into "other" when a template value is
     * 5.
     */
    private String mTransactionUrl;
    private String mTradeUrl;
    private Context mContext;
    /**
     * Set once baseurlstatus is 1 and never cleared; the record's shared base URL then replaces
     * the address passed to getUrl.
     */
    private boolean mUseSameUrl;
    private boolean mIsAuthorize;
    /**
     * initData sets exactly one of mHoldAction, mTradeAction, mLoginAction and mRegisterAction.
     * reloadWeb and onClick use them to decide which "http" setting and which auto flag apply.
     */
    private boolean mTradeAction;           //交易行为
    private boolean isOldCustom;
    private boolean mHoldAction;            //持仓行为

    private boolean mRegisterAction;                //注册行为
    /**
     * Starts with account and mobile in initData and gains the token in reloadWeb.
     */
    private JSONObject mJsonParams;
    /**
     * Holds the content parameter exactly as it is sent, encrypted and possibly URL-encoded,
     * because the MD5 signature is computed over this same string.
     */
    private String mContentEncy;
    private boolean isEncodingContent;                //平台是否进行URLEncoder.encode()
    private boolean mLoginAction;               //登录行为
    private boolean mQueryHoldPosition;         //查询持仓
    /**
     * Replaced with a new builder on each getUrl call, so nothing from an earlier address is
     * carried over.
     */
    private StringBuilder mBuyStrbuild = null;


    private TextView web_home_tv;
    private TextView web_close_tv;
    /**
     * Trade address prepared by reLoadUrl() after a successful authorization query. It stays null
     * until then, so the home button does nothing in non-trade modes before that query succeeds.
     */
    private String reLoadUrl;
    private TextView title_middle;
    private ProgressWebView web;

    /**
     * cid, key and token are the signing and encryption inputs for getUrl. Each is overwritten
     * only by a non-empty value from the record's cipher object, and the new value then lasts for
     * the rest of the activity.
     */
    private String cid = "YOUR_CLIENT_ID";
    private String key = "AES_KEY_16_BYTES";
    private String token = "YOUR_TOKEN";
    /**
     * Intent extra keys read by initData to choose the mode.
     */
    public static final String OLD_CUSTOM = "OLD_CUSTOM";
    public static final String IS_AUTHORIZE = "IS_AUTHORIZE";
    public static final String QUERY_HOLD_POSITION = "QUERY_HOLD_POSITION";
    public static String ORIGINAL_CODE = "ORIGINALCODE";
    private String mBaseUrl = null;
    private String mUrl;

    /**
     * Assigned in initData. loadUrl reads the account from it for platform 10123, so initData must
     * run before loadUrl.
     */
    SharedPreferences shared;
    /**
     * Both beans are reused across loads, and their token and "other" fields are overwritten
     * before each address is built.
     */
    private P2pRegisterReq mP2pRegisterReq = new P2pRegisterReq();
    private P2pBuyReq mP2pBuyReq = new P2pBuyReq();

    /**
     * Base address used when Utils has no register, login or hold URL for the platform.
     */
    private String mErrorUrl = "www.baidu.com";

    /**
     * Created on the thread that builds the activity and used only for the delayed MyHandler post.
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run first, because initData uses mContext, title_middle and web, which init
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_all_buy_web);

        init();
        initData();
    }

    private void initData() {
        // A missing account or mobile becomes an empty string, and that empty value still goes
        // into both beans and the JSON parameters.
        shared = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        String account = shared.getString("account", "");
        String mobile = shared.getString("mobile", "");
        mP2pRegisterReq.setAccount(account);
        mP2pRegisterReq.setMobile(mobile);
        // Email, idcard, token and other start empty. Register and login never set a token on
        // mP2pRegisterReq.
        mP2pRegisterReq.setEmail("");
        mP2pRegisterReq.setIdcard("");
        mP2pRegisterReq.setToken("");
        mP2pRegisterReq.setOther("");


        mP2pBuyReq.setAccount(account);
        mP2pBuyReq.setMobile(mobile);
        mP2pBuyReq.setOther("");
        mJsonParams = new JSONObject();
        try {
            mJsonParams.put("account", account);
            mJsonParams.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getIntent() != null) {

            // Mode priority is hold, then authorize, then old customer, then register. For
            // example, with both QUERY_HOLD_POSITION and IS_AUTHORIZE true, only hold mode runs
            // and IS_AUTHORIZE is never read, so mIsAuthorize stays false.
            mQueryHoldPosition = getIntent().getBooleanExtra(QUERY_HOLD_POSITION, false);

            isOldCustom = getIntent().getBooleanExtra(OLD_CUSTOM, false);
            mPlatformCode = getIntent().getStringExtra("mPlatformCode");
            mPlatformName = getIntent().getStringExtra("mPlatformName");
            mTransactionUrl = getIntent().getStringExtra("TransactionUrl");
            // Same extra as the line above; see the field comment for the two roles.
            mTradeUrl = getIntent().getStringExtra("TransactionUrl");
            mORIGINAL_CODE = getIntent().getStringExtra(ORIGINAL_CODE);

            // Loaded before any loadUrl call so the template switches there can see the record. It
            // may be null, and most of those switches are skipped in that case.
            mApproveAccountInfo = getApproveInfo(mPlatformCode);
            title_middle.setText(mPlatformName);
            web.setPlatName(mPlatformName);
            if (mQueryHoldPosition) {
                mHoldAction = true;
                // Hold and trade modes reuse the token saved for this platform by an earlier
                // reloadWeb or authorization.
                mP2pBuyReq.setToken(Utils.getOrgTokenByPlatCode(mContext, mPlatformCode));
                loadUrl(false);
            } else {
                mIsAuthorize = getIntent().getBooleanExtra(IS_AUTHORIZE, false);
                if (mIsAuthorize) {
                    mTradeAction = true;
                    mP2pBuyReq.setToken(Utils.getOrgTokenByPlatCode(mContext, mPlatformCode));
                    loadUrl(false);
                } else {
                    mP2pRegisterReq.setToken("");
                    if (isOldCustom) {
                        mLoginAction = true;
                        loadUrl(false);
                    } else {
                        mRegisterAction = true;
                        // Only the register path passes true. The flag changes the address only
                        // for platform 10123 and in the register branch of loadUrl.
                        loadUrl(true);
                    }
                }
            }
        }

    }

    /**
     * Reads the JSON stored for platCode through DataConfig and parses it with Gson. Empty or
     * missing data gives null, and every call returns a newly parsed object.
     */
    private ApproveAccountMainBean getApproveInfo(String platCode) {
        DataConfig dConfig = new DataConfig(mContext);
        Gson gson = new Gson();
        if (!StringUtils.isEmpty(dConfig.getJjzbToken(platCode))) {
            if (dConfig.getJjzbToken(platCode) != null) {
                return gson.fromJson(dConfig.getJjzbToken(platCode), ApproveAccountMainBean.class);
            }
        }
        return null;
    }

    /**
     * @param baseUrl    平台的注册网址
     * @param reqParams 注册请求的参数
     * @param forTrade   是否按交易地址处理
     * @return 拼接好的地址，参数为空时返回null
     */
    private String getUrl(String baseUrl, String reqParams, boolean forTrade) {
        // Callers pass Gson output for a non-null bean, which is always a JSON string. The null
        // return only guards direct misuse.
        if (reqParams == null) {
            return null;
        }
        mBuyStrbuild = new StringBuilder();
        // Re-reads the record instead of using the one loadUrl already holds, so a record saved by
        // queryUserAuthorizeInfo takes effect on the next build.
        if (getApproveInfo(mPlatformCode) != null) {
            mApproveAccountInfo = getApproveInfo(mPlatformCode);
            ApproveAccountMainBean.BizCompanyCipherVo bizCompanyCipherVo = mApproveAccountInfo.getBizCompanyCipherVo();
            if (bizCompanyCipherVo != null) {
                // Each cipher value replaces its default only when it is non-empty, so a record
                // can override cid, key and token independently.
                if (!StringUtils.isEmpty(bizCompanyCipherVo.getUid())) {
                    cid = bizCompanyCipherVo.getUid();
                }
                if (!StringUtils.isEmpty(bizCompanyCipherVo.getAesb())) {
                    key = bizCompanyCipherVo.getAesb();
                }
                if (!StringUtils.isEmpty(bizCompanyCipherVo.getTknb())) {
                    token = bizCompanyCipherVo.getTknb();
                }
            }

            if (mApproveAccountInfo != null) {
                // baseurlstatus 1 swaps in the record's shared base URL for every mode that goes
                // through getUrl.
                if (mApproveAccountInfo.getBizCompanyurlVo().getBaseurlstatus() == 1) {
                    mUseSameUrl = true;
                    if (mUseSameUrl) {
                        baseUrl = mApproveAccountInfo.getBizCompanyurlVo().getBaseurl();
                    }
                }
                if (mApproveAccountInfo.getBizCompanyurlVo().getBaseUrlEncode() == 1) {
                    // isEncodingContent and mUseSameUrl are only ever set to true and never reset.
                    // Once a record asks for encoding or the shared base URL, every later call in
                    // this activity uses it.
                    isEncodingContent = true;
                }
            } else {
                showLongToast("授权信息加载失败,请重试。");
            }


        }
        // The steps run in this order: encrypt with the key's default-charset bytes, URL-encode if
        // required, then sign. The signature therefore covers the exact text placed in the query
        // string.
        String contentEncode = AESUtil.encryptBySecretKey(reqParams, key.getBytes());
        if (isEncodingContent) {
            try {
                mContentEncy = URLEncoder.encode(contentEncode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mContentEncy = contentEncode;
        }
        // Example: with cid "c1", token "t1" and content "X", the sign is the MD5 of "c1t1X".
        String sign = StringUtils.getMD5Str(cid + token + mContentEncy);
        // With forTrade=true and a stored record, a tradeurlstatus of 0 replaces any base URL here,
        // including the shared one chosen above.
        if (forTrade && mApproveAccountInfo != null) {
            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlstatus() == 0) {
                baseUrl = mApproveAccountInfo.getBizCompanyurlVo().getTradeurl();
            }
        }

        if (baseUrl.contains("?")) {//在链接中添加&、
            mBuyStrbuild.append(baseUrl).append("&cid=");
        } else {//链接中添加?
            mBuyStrbuild.append(baseUrl).append("?cid=");
        }
        mBuyStrbuild.append(cid).append("&sign=").append(sign).append("&content=").append(mContentEncy);
        return mBuyStrbuild.toString();
    }


    /**
     * 初始化WEB页面
     */
    @SuppressLint("JavascriptInterface")
    private void loadUrl(boolean registAction) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping().create();

        // Platform 10123 skips encryption and signing and uses the transaction URL as is. Trade
        // mode appends "&tdfrom=" plus the account, and register mode appends "_" plus the
        // account. For account "a9", trade gives "...&tdfrom=a9" and register gives "..._a9".
        // Login and hold use the URL unchanged.
        if ("10123".equals(mPlatformCode)) {
            mBaseUrl = mTransactionUrl;
            if (mTradeAction) {
                mBaseUrl = mBaseUrl + "&tdfrom=" + shared.getString("account", "");
            } else {
                if (registAction) {
                    mBaseUrl = mBaseUrl + "_" + shared.getString("account", "");
                }
            }
            mUrl = mBaseUrl;
        } else {
            // 查询持仓时，不需要在如果没有授权则自动授权
            if (mQueryHoldPosition) {
                // Hold mode starts from the platform's hold URL, or from mErrorUrl when none is
                // stored.
                mBaseUrl = Utils.getHoldUrlByPlatCode(mContext, mPlatformCode);
                if (mBaseUrl == null) {
                    mBaseUrl = mErrorUrl;
                }

                // Template values for "other": 0 is empty, 1 is the original code, 2 the register
                // URL, 3 the login URL, 4 the hold URL and 5 the trade URL. Any other value leaves
                // the field as it was, which is "" from initData. The trade, register and login
                // branches below, reloadWeb and reLoadUrl() repeat this mapping with their own
                // template fields.
                if (mApproveAccountInfo != null) {
                    if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 0) {//空模板
                        mP2pBuyReq.setOther("");
                    } else {
                        if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 1) {
                            mP2pBuyReq.setOther(mORIGINAL_CODE);
                        } else {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 2) {
                                mP2pBuyReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 3) {
                                    mP2pBuyReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                                } else {
                                    if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 4) {
                                        mP2pBuyReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                                    } else {
                                        if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlother() == 5) {
                                            mP2pBuyReq.setOther(mTradeUrl);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                // forTrade is false, so getUrl never applies the record's trade URL to the hold
                // address.
                mUrl = getUrl(mBaseUrl, gson.toJson(mP2pBuyReq), false);
            } else {


                if (mIsAuthorize) {
                    // Authorized trade starts from the transaction URL. With forTrade true, getUrl
                    // may still replace it with the record's tradeurl when tradeurlstatus is 0.
                    mBaseUrl = mTransactionUrl;

                    if (mApproveAccountInfo != null) {
                        if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 0) {//空模板
                            mP2pBuyReq.setOther("");
                        } else {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 1) {
                                mP2pBuyReq.setOther(mORIGINAL_CODE);
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 2) {
                                    mP2pBuyReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                                } else {
                                    if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 3) {
                                        mP2pBuyReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                                    } else {
                                        if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 4) {
                                            mP2pBuyReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                                        } else {
                                            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 5) {
                                                mP2pBuyReq.setOther(mTradeUrl);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    mUrl = getUrl(mBaseUrl, gson.toJson(mP2pBuyReq), true);;
                } else {
                    if (registAction) {
                        // Register and login both build from mP2pRegisterReq, whose token is
                        // always empty. They differ only in the base URL and the template field.
                        mBaseUrl = Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode);
                        if (mBaseUrl == null) {
                            mBaseUrl = mErrorUrl;
                        }

                        if (mApproveAccountInfo != null) {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 0) {//空模板
                                mP2pRegisterReq.setOther("");
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 1) {
                                    mP2pRegisterReq.setOther(mORIGINAL_CODE);
                                } else {
                                    if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 2) {
                                        mP2pRegisterReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                                    } else {
                                        if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 3) {
                                            mP2pRegisterReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                                        } else {
                                            if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 4) {
                                                mP2pRegisterReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                                            } else {
                                                if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlother() == 5) {
                                                    mP2pRegisterReq.setOther(mTradeUrl);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        mUrl = getUrl(mBaseUrl, gson.toJson(mP2pRegisterReq), false);
                    } else {
                        mBaseUrl = Utils.getLoginUrlByPlatCode(mContext, mPlatformCode);
                        if (mBaseUrl == null) {
                            mBaseUrl = mErrorUrl;
                        }

                        if (mApproveAccountInfo != null) {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 0) {//空模板
                                mP2pRegisterReq.setOther("");
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 1) {
                                    mP2pRegisterReq.setOther(mORIGINAL_CODE);
                                } else {
                                    if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 2) {
                                        mP2pRegisterReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                                    } else {
                                        if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 3) {
                                            mP2pRegisterReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                                        } else {
                                            if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 4) {
                                                mP2pRegisterReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                                            } else {
                                                if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlother() == 5) {
                                                    mP2pRegisterReq.setOther(mTradeUrl);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        mUrl = getUrl(mBaseUrl, gson.toJson(mP2pRegisterReq), false);
                    }
                }
            }
        }

        // For platform 10096, every "UF" in the final address is replaced by its percent-escaped
        // form. This covers the signed content, the cid and the sign alike.
        if ("10096".equals(mPlatformCode)){
            mUrl = mUrl.replace("UF", "%55%46");
        }
        LogUtils.i("mUrl", mUrl);

        // The bridge is registered before the first load so the page can call BSYAPP from its
        // first script. loadUrl runs once per activity, so the bridge and client are installed
        // once.
        web.addJavascriptInterface(getHtmlObject(), "BSYAPP");
        web.loadUrl(mUrl);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("url", url);
                // Only http and https links load in this view, and any other scheme is silently
                // dropped. Returning true keeps the WebView from handling any navigation itself.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            // Load errors are ignored, so the WebView's own error page stays on screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            /**
             * 这里处理https请求
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时不继续加载页面

            }
        });

        // Trade mode shows the home button at once. Other modes show it only after
        // queryUserAuthorizeInfo succeeds.
        if (mTradeAction) {
            // Because && binds tighter than ||, the condition below reads "(login and
            // baseAutoLogin is 1) or (register and baseAutoRegister is 1)", with a non-null record
            // required in both cases. Hold mode never schedules the query.
            web_home_tv.setVisibility(View.VISIBLE);
        } else {
            //是老用户，并且控制自动登录
            if (mApproveAccountInfo != null &&
                    (mLoginAction &&
                    (mApproveAccountInfo.getBizCompanyurlVo().getBaseAutoLogin() == 1)
                    || mRegisterAction &&
                    (mApproveAccountInfo.getBizCompanyurlVo().getBaseAutoRegister() == 1))) {
                // After ten seconds, the authorization query runs once on the main thread, unless the
                // screen is destroyed first.
                mHandler.postDelayed(new MyHandler(), 10000);
            }

        }

    }

    /**
     * Runnable posted by loadUrl. It passes the platform code as both orgCode and orgId.
     */
    class MyHandler implements Runnable{

        @Override
        public void run() {
            queryUserAuthorizeInfo(mContext, mPlatformCode, mPlatformCode);
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The left button goes back one page in the WebView history and closes the screen only
        // when there is no history. The close button always finishes.
        switch (view.getId()) {
            case R.id.left:
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.web_close_tv:
                finish();
                break;
            //重定向
            case R.id.web_home_tv:

                // In trade mode, home steps back through the whole history toward the first trade
                // page. Otherwise it loads the prepared reLoadUrl under the same auto flags that
                // scheduled the query.
                if (mTradeAction) {//回到交易首页
                    while (web.canGoBack()) {
                        web.goBack();
                    }
                } else {

                    if (!StringUtils.isEmpty(reLoadUrl)) {

                        if (mApproveAccountInfo != null &&
                                (mLoginAction &&
                                (mApproveAccountInfo.getBizCompanyurlVo().getBaseAutoLogin() == 1)
                                || mRegisterAction &&
                                (mApproveAccountInfo.getBizCompanyurlVo().getBaseAutoRegister() == 1))) {
                            // The load is posted to the view's queue, so it runs after the current
                            // click handling returns.
                            web.post(new Runnable() {
                                @Override
                                public void run() {
                                    web.loadUrl(reLoadUrl);
                                }
                            });
                        }
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending MyHandler so the authorization query cannot start after the screen is
        // gone. A request already queued is not affected.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void init() {
        // Set first because initData and the JavaScript callbacks use it as the Context.
        mContext = this;
        // Session cookies are cleared so each opening starts without an earlier platform session.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        findViewById(R.id.left).setOnClickListener(this);
        title_middle = (TextView) findViewById(R.id.title_middle);

        web = (ProgressWebView) findViewById(R.id.webview);
        web.requestFocus();
        // Attaches the analytics JavaScript interface to this WebView and its chrome client.
        new MobclickAgentJSInterface(this, web, web.getMyWebChromeClient());
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);


        // JavaScript must be on for the platform pages and for the BSYAPP callbacks to run.
        web.getSettings().setJavaScriptEnabled(true);

        web_home_tv = (TextView) findViewById(R.id.web_home_tv);      //重定向
        web_home_tv.setOnClickListener(this);

        web_close_tv = (TextView) findViewById(R.id.web_close_tv);
        web_close_tv.setOnClickListener(this);
    }


    /**
     * Called from jsCallackSuccess when status is "1". If the reply has no "token", nothing
     * changes. Otherwise the token is saved for the platform and the trade address is rebuilt into
     * mUrl, but it is loaded only when the current mode's "http" setting is 3.
     */
    private void reloadWeb(String jsonStr) {

        Gson gson = new Gson();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If jsonStr is not valid JSON, jsonObject is still null at this point.
        String tokenStr = jsonObject.optString("token", "");

        if (!StringUtils.isEmpty(tokenStr)) {
            // The saved token is what later hold and trade openings, and reLoadUrl(), put on
            // mP2pBuyReq.
            Utils.saveOrgTokenByPlatCode(mContext, mPlatformCode, tokenStr);

            mP2pBuyReq.setToken(tokenStr);
            mP2pBuyReq.setOther("");
            try {
                mJsonParams.put("token", tokenStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mApproveAccountInfo != null) {

                if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 0) {//空模板
                    mP2pBuyReq.setOther("");
                } else {
                    if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 1) {
                        mP2pBuyReq.setOther(mORIGINAL_CODE);
                    } else {
                        if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 2) {
                            mP2pBuyReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                        } else {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 3) {
                                mP2pBuyReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 4) {
                                    mP2pBuyReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                                } else {
                                    if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 5) {
                                        mP2pBuyReq.setOther(mTradeUrl);
                                    }
                                }
                            }
                        }

                    }
                }
                // All four modes rebuild the trade address here with forTrade true, even
                // registration and login. The mode only selects which "http" setting is checked
                // below.
                mUrl = getUrl(mTransactionUrl, gson.toJson(mP2pBuyReq), true);

                if (mRegisterAction) {

                    if (mApproveAccountInfo.getBizCompanyurlVo().getOauthregisterurlhttp() == 3) {//强制跳转
                        // Bridge methods run on a WebView background thread, not the UI thread, so
                        // each forced load is posted to the view's thread.
                        web.post(new Runnable() {
                            @Override
                            public void run() {
                                web.loadUrl(mUrl);
                            }
                        });
                    }

                } else if (mLoginAction) {
                    if (mApproveAccountInfo.getBizCompanyurlVo().getOauthloginurlhttp() == 3) {//强制跳转
                        web.post(new Runnable() {
                            @Override
                            public void run() {
                                web.loadUrl(mUrl);
                            }
                        });
                    }
                } else if (mTradeAction) {
                    if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlhttp() == 3) {//强制跳转
                        web.post(new Runnable() {
                            @Override
                            public void run() {
                                web.loadUrl(mUrl);
                            }
                        });
                    }
                } else if (mHoldAction) {

                    if (mApproveAccountInfo.getBizCompanyurlVo().getCashasseturlhttp() == 3) {//强制跳转
                        web.post(new Runnable() {
                            @Override
                            public void run() {
                                web.loadUrl(mUrl);
                            }
                        });
                    }

                }
            }
        }
    }

    private Object getHtmlObject() {
        // The anonymous object exposed as BSYAPP. Page scripts can call only its
        // @JavascriptInterface methods.
        return new Object() {
            @JavascriptInterface
            public void jsCallackSuccess(String content) {
                LogUtils.e("jsCallackSuccess", content);
                // Empty content is ignored with no message. Unparseable content becomes an empty
                // object whose status is "", so the error toast shows. Example:
                // {"status":"1","token":"abc"} leads to reloadWeb.
                if (!StringUtils.isEmpty(content)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(content);
                    } catch (JSONException e) {
                        object = new JSONObject();
                    }
                    String statusStr = object.optString("status", "");
                    if ("1".equals(statusStr)) {//登录或者注册成功

                        reloadWeb(content);
                    } else { // 登录或者注册失败
                        showLongToast("操作异常，请重试！！！");
                    }
                }
            }
            @JavascriptInterface
            public void jsCallackFailure(String content) {
                // Failure and exception reports are only logged, and the page stays as it is.
                LogUtils.e("jsCallackFailure", content);
            }
            @JavascriptInterface
            public void jsCallackException(String content) {
                LogUtils.e("jsCallackException", content);
            }
            @JavascriptInterface
            public String jsVersion() {
                // Returns a fixed platform marker the page can read.
                return "android";
            }
        };
    }


    /**
     * Posts the JSON body {account, orgCode, orgId} to the authorization URL through the shared
     * Volley queue. With a non-null body, this JsonObjectRequest constructor uses POST. The
     * response is handled on the main thread, so it can touch views directly.
     */
    private void queryUserAuthorizeInfo(final Context context, final String orgCode, final String orgId) {
        LogUtils.i("p2pAllWebBuy", "queryUserAuthorizeInfo");

        String url = StringUtils.initUrl(AbillyUrl.approveUrl, context);

        final SharedPreferences preferences = context.getSharedPreferences("first_start_config",
                Context.MODE_PRIVATE);
        final String account = preferences.getString("account", "");
        // A missing userID becomes -1, so the header sends the text "-1".
        final long userID = preferences.getLong("userID", -1);
        final String token = preferences.getString("token", "");
        final String version = MyApplication.versionName;

        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("orgCode", orgCode);
        map.put("orgId", orgId);

        JSONObject jsobj = new JSONObject(map);
        final JsonObjectRequest request = new JsonObjectRequest(url, jsobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.i("saveAuth-----------", "response received");
                Gson gson = new Gson();
                ApproveAccountMainBean result = gson.fromJson(response.toString(), ApproveAccountMainBean.class);
                // Only code "12001" counts as authorized, and every other code is ignored.
                ApproveAccountMainBean.BizCompanyurlVoEntity mBizCompanyurlVoEntity =
                        result.getBizCompanyurlVo();
                // 授权成功，获取平台token
                if (result.getCode().equals("12001")) {
                    ApproveAccountMainBean.P2pApproveVoEntity mP2pApproveVo = result.getP2pApproveVo();
                    // 非跳转形成授权的话，不判断跳转地址，直接存
                    if (orgId.equals("10079") && !StringUtils.isEmpty(mP2pApproveVo.getOrgtoken())) {
                        DataConfig dConfig = new DataConfig(context);
                        dConfig.setHpdToken(mP2pApproveVo.getOrgtoken());
                    } else {
                        // 跳转形成的授权，拿到了跳转url，开始跳转
                        if (mBizCompanyurlVoEntity != null) {
                            web_home_tv.setVisibility(View.VISIBLE);
                            // 保存授权信息
                            //orgcode为哪一个平台的授权，orgId为平台的特定id号
                            Utils.saveAuthorizeInfoByPlatCode(context, orgId, response.toString());
                            // Only prepares the address. The user loads it by pressing the home
                            // button.
                            reLoadUrl();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    // The message helper's result is discarded, so a failed request shows nothing
                    // on this screen.
                    VolleyErrorHelper.getMessage(error, context);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // userID is sent as decimal text, for example 42 becomes "42".
                headers.put("userID", userID + "");
                headers.put("appID", Constants.APP_ID);
                headers.put("token", token);
                headers.put("version", version);
                return headers;
            }
        };

        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Rebuilds the trade address from the saved token, the freshly read record and its
     * tradeurlother template, with forTrade true, and stores it in the reLoadUrl field. With no
     * stored record, the field keeps its old value.
     */
    private void reLoadUrl() {
        Gson gson = new Gson();
        mP2pBuyReq.setToken(Utils.getOrgTokenByPlatCode(mContext, mPlatformCode));
        mP2pBuyReq.setOther("");
        mApproveAccountInfo = getApproveInfo(mPlatformCode);
        if (mApproveAccountInfo != null) {

            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 0) {//空模板
                mP2pBuyReq.setOther("");
            } else {
                if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 1) {
                    mP2pBuyReq.setOther(mORIGINAL_CODE);
                } else {
                    if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 2) {
                        mP2pBuyReq.setOther(Utils.getRegisterUrlByPlatCode(mContext, mPlatformCode));
                    } else {
                        if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 3) {
                            mP2pBuyReq.setOther(Utils.getLoginUrlByPlatCode(mContext, mPlatformCode));
                        } else {
                            if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 4) {
                                mP2pBuyReq.setOther(Utils.getHoldUrlByPlatCode(mContext, mPlatformCode));
                            } else {
                                if (mApproveAccountInfo.getBizCompanyurlVo().getTradeurlother() == 5) {
                                    mP2pBuyReq.setOther(mTradeUrl);
                                }
                            }
                        }
                    }

                }
            }


            // Inside this method, the plain name refers to the field; the method of the same name
            // is not called again.
            reLoadUrl = getUrl(mTransactionUrl, gson.toJson(mP2pBuyReq), true);
        }
    }
}
