/*
 * Shows the account screen as a pull-to-refresh XListView whose only content is an inflated header
 * holding the avatar, the masked phone number, the asset totals and a set of tappable rows that
 * open other activities. onAttach keeps the host as an OnFragmentListener, onViewCreated runs init
 * to bind views, and each onResume reads the "first_start_config" preferences to switch between
 * the logged-in and logged-out layouts. Requests go out through UserHandler and
 * FindActivityHandler, and their replies come back to handleMessage keyed by the what codes 5201
 * and 5231. The preferences field is assigned only in onResume, so click handling and asset
 * requests depend on onResume having run first.
 */
package com.jalvavan.abilly.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvavan.abilly.activity.AboutAbillyActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.SettingActivity;
import com.jalvavan.abilly.activity.UseActivity;
import com.jalvavan.abilly.activity.asset.AssetActivity;
import com.jalvavan.abilly.activity.asset.ChargeListActivity;
import com.jalvavan.abilly.activity.collect.SubscribeActivity;
import com.jalvavan.abilly.activity.msg.MsgActivity;
import com.jalvavan.abilly.activity.reward.RedpacketActivity;
import com.jalvavan.abilly.activity.reward.RewardActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.asset.AssetResult;
import com.jalvavan.abilly.bean.asset.AssetTotalBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.myviews.HeaderCircleImageView;
import com.jalvavan.abilly.utils.OnFragmentListener;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import me.jamesxu.androidspan.AndroidSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 用户界面
 * </pre>
 */
public class UserFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; init finds every child view through it, so init must not
     * run before onCreateView.
     */
    public View currentView;
    private XListView user_listView;
    private ArrayAdapter adapter;
    /**
     * Header that holds all visible content; the list itself never has rows.
     */
    private View layout_user_header;//列表头部
    private Context mContext;
    private OnFragmentListener mFragmentListener;

    private View user_log_ll, user_unlog_ll;
    private HeaderCircleImageView user_log_iv;
    private TextView user_phone_tv, user_expect_tv, user_capital_tv, user_invest_tv, user_reward_tv, user_coupon_tv, user_charge_tv;
    /**
     * Reassigned on every onResume and then read by onClick and getUseAssetAction.
     */
    private SharedPreferences shared;
    /**
     * Login state seen at the end of the previous onResume. It starts false, so the first onResume
     * while logged in fetches the assets, and later resumes fetch only when the state flips from
     * false to true.
     */
    private boolean beforeLogin = false;

    /**
     * Directory from which onResume reads the avatar file head.jpg.
     */
    private String path = Environment.getExternalStorageDirectory() + "/bsyHead/";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException unless the host activity implements
        // OnFragmentListener.
        mFragmentListener = (OnFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_user, container, false);
        return currentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here because it needs currentView, which onCreateView has already set.
        init();
    }

    @Override
    public void init() {
        user_listView = (XListView) currentView.findViewById(R.id.user_lv);
        // Pull-to-refresh calls back into onRefresh, while load-more is turned off because there
        // is nothing to page.
        user_listView.setXListViewListener(this);
        user_listView.setPullRefreshEnable(true);//允许刷新
        user_listView.setPullLoadEnable(false);//禁止加载

        // The header is added before setAdapter because older ListView versions accept header
        // views only before an adapter is set.
        layout_user_header = getActivity().getLayoutInflater().inflate(R.layout.layout_user_header, null);
        user_listView.addHeaderView(layout_user_header);
        // Resource 0 with no items leaves the list body empty, so the adapter exists only to host
        // the header.
        adapter = new ArrayAdapter(mContext, 0);
        user_listView.setAdapter(adapter);
        // Removing the footer keeps a load-more row from showing beneath the header.
        user_listView.removeFooterView(user_listView.getmFooterView());

        user_log_ll = currentView.findViewById(R.id.user_log_ll);
        user_unlog_ll = currentView.findViewById(R.id.user_unlog_ll);
        user_log_iv = (HeaderCircleImageView) currentView.findViewById(R.id.user_log_iv);
        user_log_iv.setOnClickListener(this);
        user_phone_tv = (TextView) currentView.findViewById(R.id.user_phone_tv);
        user_expect_tv = (TextView) currentView.findViewById(R.id.user_expect_tv);
        user_capital_tv = (TextView) currentView.findViewById(R.id.user_capital_tv);
        user_invest_tv = (TextView) currentView.findViewById(R.id.user_invest_tv);
        user_reward_tv = (TextView) currentView.findViewById(R.id.user_reward_tv);
        user_coupon_tv = (TextView) currentView.findViewById(R.id.user_coupon_tv);
        user_charge_tv = (TextView) currentView.findViewById(R.id.user_charge_tv);

        currentView.findViewById(R.id.user_asset_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_center_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_reward_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_coupon_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_collect_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_hotline_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_callcenter_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_aboutus_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_set_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_msg_rl).setOnClickListener(this);
        currentView.findViewById(R.id.user_charge_rl).setOnClickListener(this);

        //获取获得弹窗信息
        if (mFragmentListener.getMainCurrentFlag() == 4) {
            getBannerPopAction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次重新获取数据
        shared = getActivity().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        String phoneStr = shared.getString("mobile", null);
        if (shared.getBoolean("isLogin", false)) {
            // decodeFile returns null when the file is missing or can't be decoded, and the
            // default drawable is used instead.
            Bitmap bt = BitmapFactory.decodeFile(path + "head.jpg");//dir在sd卡的路径
            if (bt != null) {
                Drawable drawable = new BitmapDrawable(bt);
                user_log_iv.setImageDrawable(drawable);
            } else {
                user_log_iv.setImageResource(R.drawable.user_log);
            }
            // Keeps the first three characters, inserts four stars, then appends everything from
            // index 7, e.g. "12345678901" becomes "123****8901".
            user_phone_tv.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));//手机号
            user_log_ll.setVisibility(View.VISIBLE);
            user_unlog_ll.setVisibility(View.GONE);

            // Assets are fetched only on a logged-out to logged-in transition; later refreshes
            // come from pull-to-refresh.
            if (beforeLogin != shared.getBoolean("isLogin", false)) {
                getUseAssetAction();
            }
            user_listView.setPullRefreshEnable(true);//允许刷新
        } else {
            user_log_ll.setVisibility(View.GONE);
            user_unlog_ll.setVisibility(View.VISIBLE);

            // Resets the figures so that totals from a previous session don't stay on screen after
            // logout.
            user_capital_tv.setText("0.00");
            user_invest_tv.setText("0.00");
            user_expect_tv.setText("0.00");
            user_reward_tv.setText("现金红包");
            user_coupon_tv.setText("");
            user_charge_tv.setText("快来记一笔");
            // Disabling pull-to-refresh means onRefresh cannot request assets while logged out.
            user_listView.setPullRefreshEnable(false);//禁止刷新
        }
        // Records the state for the transition check on the next onResume.
        beforeLogin = shared.getBoolean("isLogin", false);
    }

    /**
     * 获取资产页面
     */
    private void getUseAssetAction() {
        JSONObject params = new JSONObject();
        try {
            // The account is read from the same preferences that onResume loaded.
            String account = shared.getString("account", "");
            params.put("data", account);
            // The reply comes back to handleMessage with what 5201; the account is sent under
            // "data" and is empty if "account" was never stored.
            new UserHandler(handler, 0, 5201, AbillyUrl.user_assetTotalUrl, mContext)
                    .submit(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取弹窗广告
     */
    private void getBannerPopAction() {
        // The URL is bannerPopUrl, then the device id, then "/8", sent with an empty body; the
        // reply arrives as what 5231.
        String url = AbillyUrl.bannerPopUrl + Utils.getUDID(mContext) + "/8";
        new FindActivityHandler(handler, 0, 5231, url, mContext).submit("");
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every reply, whichever request sent it, ends the refresh and load-more indicators.
        user_listView.stopRefresh();
        user_listView.stopLoadMore();

        switch (msg.what) {
            case 5201:
                // Reply 5201 carries raw JSON text, parsed with a TypeToken because the generic
                // AssetResult type is erased at runtime. Only code "1001" updates the views, and
                // any other code leaves them unchanged.
                String content = (String) msg.obj;
                Type type = new TypeToken<AssetResult<AssetTotalBean>>() {
                }.getType();
                AssetResult<AssetTotalBean> assetResult = gson.fromJson(content, type);
                if (assetResult.getCode().equals("1001")) {
                    setAssetTotalViewData(assetResult.getResult());
                }
                break;
            /*
            获取弹窗广告
             */
            case 5231:
                // Reply 5231 carries an already parsed HomeInfoMainbean. A non-empty ad list is
                // handed to the host to display, and a code other than "1001" is shown as a long
                // toast.
                HomeInfoMainbean responseBean = (HomeInfoMainbean) msg.obj;
                if ("1001".equals(responseBean.getCode())) {
                    List<HomeInfoMainbean.BannerListEntity> airAdList = responseBean.getAirAdList();
                    if (null != airAdList && !airAdList.isEmpty()) {
                        mFragmentListener.onShowBannerH5Action(airAdList);
                    }
                } else {
                    showLongToast(responseBean.getCode());
                }
                break;
        }
        return false;
    }

    /**
     * Each amount goes through Double.valueOf and StringUtils.subToDecimal before display, and the
     * bonus gets a cash suffix.
     */
    private void setAssetTotalViewData(AssetTotalBean assetTotal) {
        user_expect_tv.setText("" + StringUtils.subToDecimal(Double.valueOf(assetTotal.getAllEarning())));
        user_capital_tv.setText("" + StringUtils.subToDecimal(Double.valueOf(assetTotal.getInAllBidMoney())));
        user_invest_tv.setText("" + StringUtils.subToDecimal(Double.valueOf(assetTotal.getOldEarning())));
        user_reward_tv.setText(StringUtils.subToDecimal(Double.valueOf(assetTotal.getAllBonus())) + "元现金");

        // Builds the coupon text from three colored pieces, "您有", then the count plus "张" in
        // orange, then "券", e.g. 2 tickets gives "您有2张券".
        AndroidSpan androidSpan = new AndroidSpan();
        String countStr = assetTotal.getAllTicket() + "张";
        androidSpan.drawForegroundColor("您有", ContextCompat.getColor(mContext, R.color.user_67_text_color))
                .drawForegroundColor(countStr, ContextCompat.getColor(mContext, R.color.hor_bar_orange))
                .drawForegroundColor("券", ContextCompat.getColor(mContext, R.color.user_67_text_color));
        user_coupon_tv.setText(androidSpan.getSpanText());

        // A negative count shows the prompt. Zero or more shows the count cast to int, so 3.0 is
        // displayed as "3笔".
        if (assetTotal.getFinishNumber() < 0) {
            user_charge_tv.setText("快来记一笔");
        } else {
            AndroidSpan androidSpan1 = new AndroidSpan();
            countStr = (int) assetTotal.getFinishNumber() + "笔";
            androidSpan1.drawForegroundColor("您有", ContextCompat.getColor(mContext, R.color.user_67_text_color))
                    .drawForegroundColor(countStr, ContextCompat.getColor(mContext, R.color.hor_bar_orange))
                    .drawForegroundColor("到期投资", ContextCompat.getColor(mContext, R.color.user_67_text_color));
            user_charge_tv.setText(androidSpan1.getSpanText());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            /*
            未登录--点击：头像&"  ",点击跳到登录页面
             */
            case R.id.user_center_rl:
                // This row acts only when logged out; a tap while logged in does nothing.
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                }
                break;
            /*
              已经登录--点击：头像,跳到个人资料页面
             */
            case R.id.user_log_iv:
                // The avatar is clickable only inside the logged-in layout, so no login check is
                // made here.
                gotoActivity(UseActivity.class);
                break;
            /*
            我的资产
             */
            case R.id.user_asset_rl:
                gotoActivity(AssetActivity.class);
                break;
            /*
            现金红包
             */
            case R.id.user_reward_rl:
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                } else {
                    gotoActivity(RewardActivity.class);
                }
                break;
            /*
            体验券
             */
            case R.id.user_coupon_rl:
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                } else {
                    gotoActivity(RedpacketActivity.class);
                }
                break;
            case R.id.user_collect_rl:
                // The event is recorded before the login check, so taps while logged out are
                // counted too.
                Utils.eventStatistic(mContext, "event_mine_favorite");//统计
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                    return;
                }
                gotoActivity(SubscribeActivity.class);
                break;
            case R.id.user_msg_rl:
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                } else {
                    gotoActivity(MsgActivity.class);
                }
                break;
            case R.id.user_charge_rl:
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                } else {
                    gotoActivity(ChargeListActivity.class);
                }
                break;
            case R.id.user_hotline_rl:
                // From API 23 the call permission is checked at runtime. If it is missing, it is
                // requested with code 0 and the method returns, and onRequestPermissionsResult
                // places the call once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                        return;
                    } else {
                        callPhone(mContext, "4000000000");
                    }
                } else {
                    callPhone(mContext, "4000000000");
                }
                break;
            case R.id.user_callcenter_rl:
                // Login is checked before the event is recorded, so only taps by logged-in users
                // are counted here.
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class);
                    return;
                }
                Utils.eventStatistic(mContext, "event_my_service");//统计
                HashMap<String, String> clientInfo = new HashMap<>();
                // Passes the stored mobile number as "tel" client info to the customer-service
                // chat activity built by MQIntentBuilder; it is empty if none is stored.
                clientInfo.put("tel", shared.getString("mobile", ""));
                Intent intent = new MQIntentBuilder(mContext).setClientInfo(clientInfo).build();
                startActivity(intent);
                break;
            case R.id.user_aboutus_rl:
                Utils.eventStatistic(mContext, "event_mine_ourself");//统计
                gotoActivity(AboutAbillyActivity.class);
                break;
            case R.id.user_set_rl:
                Utils.eventStatistic(mContext, "event_mine_setup");//统计
                gotoActivity(SettingActivity.class);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is the code the hotline row uses for CALL_PHONE, and any other code goes to the
        // superclass. An empty result array, which can happen when the request is cancelled,
        // places no call.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mContext, "4000000000");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Left empty because init disables pull-to-load.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A pull re-fetches the totals, and handleMessage stops the refresh indicator when the
        // reply arrives.
        getUseAssetAction();
    }
}
