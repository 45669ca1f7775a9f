/*
 * Shows the user's P2P holdings: three totals and a pull-to-refresh list of platform assets,
 * loaded from the server for the account stored in first_start_config. Each onResume calls
 * onRefresh, which posts the holdings request. The reply arrives in handleMessage as message 5202,
 * which fills the totals and replaces the list contents. Tapping a holding first marks its
 * reminder as read when it is flagged, then opens either the platform introduction or its
 * investment record. The share button and onActivityResult use the UMShareAPI instance created in
 * init, and a dialog tells the user when system notifications are off.
 */
package com.jalvavan.abilly.activity.asset;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.adapter.asset.P2pHoldListAdapter;
import com.jalvavan.abilly.asynchttphandler.AssetHandler;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.bean.asset.AssetResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.NetworkUtils;
import com.jalvavan.abilly.utils.NotificationsUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Context mContext;
    SharedPreferences shared;
    private XListView p2p_listView;// p2p列表
    private View p2p_noRecordView;
    private View p2p_headerView;
    private TextView p2p_accountAssets;//账户资产
    private TextView p2p_remainMoney;//已投资
    private TextView p2p_capitalTotal;//回款总额
    private P2pHoldListAdapter adapter;
    private Button p2p_nobuyBtn;
    private TextView p2p_no_record_tv;

    /**
     * Set in authUmeng during init, before onActivityResult can use it.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);
        init();

    }


    @Override
    public void init() {
        super.init();
        mContext = this;
        shared = mContext.getSharedPreferences("first_start_config", MODE_PRIVATE);
//分享
        authUmeng();
        initP2PListView();

        // The notice is shown each time init runs with notifications disabled, and its single
        // button only closes it.
        boolean isNotificationEnabled = NotificationsUtils.isNotificationEnabled(mContext);
        if (!isNotificationEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("您还未开启系统通知功能,请去设置开启通知!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();


        }


    }

    private void initP2PListView() {
        p2p_listView = (XListView) findViewById(R.id.my_p2p_management_lv);
        p2p_listView.setOnItemClickListener(this);
        p2p_listView.setXListViewListener(this);
        p2p_listView.setPullRefreshEnable(true);
        // Load-more is off, so onLoadMore stays empty and the whole holding list comes in one
        // request.
        p2p_listView.setPullLoadEnable(false);
        p2p_headerView = getLayoutInflater().inflate(R.layout.layout_asset_header, null);
        // The header keeps its place as the first list row with its inner block hidden. ListView
        // reports header rows with id -1, which onItemClick ignores.
        p2p_headerView.findViewById(R.id.asset_header_ll).setVisibility(View.GONE);
        p2p_headerView.setEnabled(false);
        // This view is shown as an extra header only when the adapter is empty; handleMessage
        // removes it and adds it back on every reply.
        p2p_noRecordView = getLayoutInflater().inflate(R.layout.layout_p2p_norecord, null);
        p2p_nobuyBtn = (Button) p2p_noRecordView.findViewById(R.id.nobuy_now_btn);
        p2p_nobuyBtn.setOnClickListener(this);
        p2p_no_record_tv = (TextView) p2p_noRecordView.findViewById(R.id.no_record_tv);
        p2p_listView.addHeaderView(p2p_headerView);
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.asset_share_iv).setOnClickListener(this);


        p2p_accountAssets = (TextView) findViewById(R.id.account_assets);
        p2p_remainMoney = (TextView) findViewById(R.id.remain_money);
        p2p_capitalTotal = (TextView) findViewById(R.id.capital_total);
        adapter = new P2pHoldListAdapter(mContext);

        p2p_listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Holdings reload each time the screen comes to the front, including right after onCreate.
        onRefresh();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.back://返回
                    this.finish();
                    break;
                case R.id.asset_share_iv://分享按钮
                    String title = "";
                    String desc = getString(R.string.app_share_asset);
                    String imgUrl = "";


                    // The share link is the asset share URL followed by the stored account; the
                    // title and image URL are empty.
                    Utils.openUmengShare(this, Constants.assetShareUrl + shared.getString("account", ""), title, desc, imgUrl, 1);
                    break;

                case R.id.nobuy_now_btn://立马购买
                    // Connectivity is checked before opening the product list.
                    if (NetworkUtils.IsHaveInternet(mContext)) {
                        gotoActivity(ProductActivity.class, false);
                    } else {
                        showShortText("网络未连接，请检查网络设置!");
                    }
                    break;
            }
        }


    }

    @Override
    public void onRefresh() {

        getP2PHoldData();
    }

    @Override
    public void onLoadMore() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, including the 5253 read-mark reply that has no case, ends the refresh
        // animation and removes the no-record header and the footer before the list state is
        // rebuilt.
        p2p_listView.stopRefresh();
        p2p_listView.stopLoadMore();
        p2p_listView.removeHeaderView(p2p_noRecordView);
        p2p_listView.removeFooterView(p2p_listView.getmFooterView());
        switch (msg.what) {
            case 5202://p2p资产
                String content = (String) msg.obj;

                Type type = new TypeToken<AssetResult<AssetP2PBean>>() {
                }.getType();
                AssetResult<AssetP2PBean> assetResult = gson.fromJson(content, type);

                // Code "1001" marks success. Any other code shows the server message as a toast
                // and keeps the old list. A success with a null result or null platformAssets also
                // leaves the list as it was.
                if (assetResult.getCode().equals("1001")) {
                    if (assetResult.getResult() != null && assetResult.getResult().getPlatformAssets() != null) {
                        onAllcountAction(assetResult.getResult());
                        // Clearing before addAll replaces the list instead of appending to it, so
                        // repeated refreshes do not duplicate holdings.
                        adapter.clear();
                        adapter.addAll(assetResult.getResult().getPlatformAssets());
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    showLongToast(assetResult.getMessage());

                }

                break;
        }
        // This check runs after every message, so an empty adapter always brings back the empty
        // notice and the buy button.
        if (adapter.getCount() == 0) {
            p2p_listView.addHeaderView(p2p_noRecordView);
            p2p_no_record_tv.setText("您还没有购买P2P理财产品");
            p2p_nobuyBtn.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    public void onAllcountAction(AssetP2PBean content) {
        // Fields map as follows: allEarning to the account assets, inAllBidMoney to the invested
        // amount and oldEarning to the returned total.
        p2p_accountAssets.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getAllEarning())));
        p2p_remainMoney.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getInAllBidMoney())));
        p2p_capitalTotal.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getOldEarning())));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows report id -1 and are ignored. parent.getAdapter() is the adapter that wraps
        // the headers, so getItem(position) already allows for the header offset.
        if (id != -1) {
            AssetP2PBean.PlatFormAsset bean = (AssetP2PBean.PlatFormAsset) parent.getAdapter().getItem(position);
            Intent intent;
            // The read-mark request is sent but not waited for; navigation goes ahead whatever its
            // reply.
            if (bean.getNotifyFlag() > 0) {
                editReadAction(bean);
            }
            // With nothing invested on this platform (0 or less), the user gets its introduction,
            // keyed by orgId. Otherwise the holding itself is passed to the investment record
            // screen.
            if (bean.getOneAllBidMoney() <= 0) {
                intent = new Intent(mContext, P2pPlatIntroActivity.class);
                intent.putExtra("mPlatformCode", bean.getOrgId());
                intent.putExtra("mPlatformName", bean.getPlatformName());
            } else {
                intent = new Intent(mContext, InvestRecordActivity.class);
                intent.putExtra("PlatFormAsset", bean);
            }

            startActivity(intent);


        }
    }

    /**
     * P2P持仓请求
     */
    public void getP2PHoldData() {
        // The reply reaches handler as message 5202 for handleMessage to parse. The account goes
        // in the data field, and it is empty if none is stored.
        loadingDialog();
        JSONObject params = new JSONObject();
        try {
            String account = shared.getString("account", "");
            params.put("data", account);
            new UserHandler(handler, 0, 5202, AbillyUrl.user_assetP2PUrl, mContext).submit(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void editReadAction(AssetP2PBean.PlatFormAsset bean) {
        // 编辑点击已读过的提醒
        JSONObject param = new JSONObject();
        // If a put throws, the request still goes out with whatever fields were already set.
        try {
            String account = shared.getString("account", "");
            param.put("bsyAccount", account);
            param.put("orgCode", bean.getOrgCode());
            param.put("orgId", bean.getOrgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AssetHandler(handler, 0,
                5253, AbillyUrl.read_asset_dueconfirmUrl,
                this).submit(param.toString());
    }

    private void authUmeng() {
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to the share SDK so it can complete flows it started from this
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

}
