/*
 * Shows a full-screen, transparent popup holding a WebView that loads the given H5 page. The
 * constructor does all of the setup, so the caller only has to show the popup. Any navigation the
 * page attempts is caught: the popup dismisses itself. If the URL contains "content=", the text
 * after it is URL-decoded, parsed by Gson into a BannerH5OrNotificationBean and passed to
 * Utils.dealBannerOrNotification with the stored context.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.BannerH5OrNotificationBean;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 类描述：banner是h5样子的弹出层
 */
public class BannerH5PopupWindow extends PopupWindow {
    /**
     * Kept so that dealUrlAction, which runs from a WebView callback long after construction, has
     * a context to pass on.
     */
    private Context mContext;
    private View mMenuView;
    private WebView mWebView;

    @SuppressWarnings("deprecation")
    public BannerH5PopupWindow(Context context, String url) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_banner_h5, null);
        mWebView = (WebView) mMenuView.findViewById(R.id.pop_banner_h5_web);

        // CookieManager is process-wide, so removing session cookies here clears them for every
        // WebView in the app, not just this popup.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        //设置web自适应屏幕大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);//允许操作本地存储
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        //允许缩放
        mWebView.getSettings().setSupportZoom(true);
        // 设置背景色
        mWebView.setBackgroundColor(0); // 设置背景色
        // The zero background color and zero alpha make the WebView see-through, so whatever lies
        // under the popup shows around the page content.
        mWebView.getBackground().setAlpha(0);

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load, so any link click closes the
                // popup instead of navigating. Only URLs containing "content=" trigger further
                // action.
                LogUtils.i("BannerH5",url);
                dismiss();
                if(url.lastIndexOf("content=")!=-1){
                    dealUrlAction(url);
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // 设置弹出窗体的内容和宽
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果

        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 为弹出窗体设置背景
        this.setBackgroundDrawable(dw);
    }


    /*解析字符串 获取content*/
    private void dealUrlAction(String url){
        // The payload is everything from the position StringUtils.getCharacterEndPosition reports
        // for the first "content=" to the end of the URL. It is percent-encoded, so for example
        // "%7B%22a%22%3A1%7D" decodes below to {"a":1}.
        String content = url.substring(StringUtils.getCharacterEndPosition(url,"content=",1),url.length());
        LogUtils.i("content",content);
        String jsonContent = null;
        try {
            // UTF-8 is always supported; the catch is for a malformed percent sequence, which
            // leaves jsonContent null so the link does nothing.
            jsonContent = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if(!StringUtils.isEmpty(jsonContent)){
            LogUtils.i("Decode",jsonContent);
            // fromJson returns null for the JSON literal null, and content that is not JSON is
            // caught and left null too, hence the null check before acting.
            BannerH5OrNotificationBean bannerH5OrNotificationBean = null;
            try {
                bannerH5OrNotificationBean = new Gson().fromJson(jsonContent, BannerH5OrNotificationBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if(bannerH5OrNotificationBean!=null){
                Utils.dealBannerOrNotification(mContext,null,bannerH5OrNotificationBean,1);
            }
        }
    }

}
