/*
 * Shows one P2P platform's investment records and asset totals for the account stored in shared
 * preferences, using the PlatFormAsset carried by the launching Intent. onResume calls onRefresh,
 * which sends a request tagged 5203 through UserHandler. The reply arrives in handleMessage, which
 * refills the adapter and the three summary TextViews, or shows an empty-state header when no rows
 * remain. Confirming a record's right-side action sends a mark request tagged 5252, and its
 * success triggers another refresh. Header buttons route to web, intro or product screens, with
 * authorization checks before opening holdings, and a call flow requests CALL_PHONE at runtime
 * when needed.
 */
package com.jalvavan.abilly.activity.asset;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.MyP2pFinanceHpd;
import com.jalvavan.abilly.activity.ptop.P2pAllBuyWebActivity;
import com.jalvavan.abilly.activity.ptop.P2pInvestDetailActivity;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.adapter.asset.InvestRecordAdapter;
import com.jalvavan.abilly.asynchttphandler.AssetHandler;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.bean.asset.AssetP2PTotalBean;
import com.jalvavan.abilly.bean.asset.AssetResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyDialog;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.DataConfig;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.NetworkUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P投资活动
 */
public class InvestRecordActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set to the activity itself in init and used for intents, dialogs, preferences and
     * connectivity checks.
     */
    private Context mContext;
    private RequestQueue mQueue;
    private XListView p2p_listView;
    private View p2p_headerView, p2p_noRecordView;
    private TextView p2p_accountAssets, p2p_remainMoney;
    private TextView p2p_capitalTotal, p2p_no_record_tv;
    private Button p2p_nobuyBtn;
    private AssetP2PBean.PlatFormAsset platFormAsset;

    private InvestRecordAdapter adapter;

    /**
     * The "first_start_config" preferences; its "account" entry feeds every request and the share
     * link, falling back to an empty string when absent.
     */
    SharedPreferences shared;
    /**
     * Assigned only in showResultDialog; the three dialog-button cases in onClick dismiss it, so
     * those clicks assume the dialog was built first.
     */
    private MyDialog resultDialog;

    // 友盟sdk核心类
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list reloads
        // whenever the user returns from a detail, web or purchase screen.
        this.onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in init so its dispatchers no longer run once the
        // activity is gone.
        mQueue.stop();
    }

    @Override
    public void init() {

        super.init();

        mContext = this;
        shared = mContext.getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        mQueue = Volley.newRequestQueue(mContext);

        // 初始化友盟
        authUmeng();

        // Every later request and header label dereferences this object, so the launching Intent
        // must carry the "PlatFormAsset" extra.
        platFormAsset = (AssetP2PBean.PlatFormAsset) getIntent().getSerializableExtra("PlatFormAsset");
        initP2PListView();

    }

    private void initP2PListView() {
        p2p_listView = (XListView) findViewById(R.id.my_p2p_management_lv);
        p2p_listView.setOnItemClickListener(this);
        p2p_listView.setXListViewListener(this);
        // Only pull-to-refresh is active; load-more stays off because the whole record list comes
        // in one response and onLoadMore does nothing.
        p2p_listView.setPullRefreshEnable(true);
        p2p_listView.setPullLoadEnable(false);

        // Inflated without a parent; its recharge, withdraw and buy buttons all route to this
        // activity's onClick.
        p2p_headerView = getLayoutInflater().inflate(R.layout.layout_asset_header, null);
        ((TextView) p2p_headerView.findViewById(R.id.title_tv)).setText(platFormAsset.getPlatformName());
        p2p_headerView.findViewById(R.id.asset_header_recharge).setOnClickListener(this);
        p2p_headerView.findViewById(R.id.asset_header_withdraw).setOnClickListener(this);
        p2p_headerView.findViewById(R.id.asset_header_buy).setOnClickListener(this);
        p2p_headerView.setEnabled(false);

        // Built once but only attached by handleMessage when the adapter is empty; handleMessage
        // removes it first each time so it never stacks.
        p2p_noRecordView = getLayoutInflater().inflate(R.layout.layout_p2p_norecord, null);
        p2p_nobuyBtn = (Button) p2p_noRecordView.findViewById(R.id.nobuy_now_btn);
        p2p_nobuyBtn.setOnClickListener(this);
        p2p_no_record_tv = (TextView) p2p_noRecordView.findViewById(R.id.no_record_tv);
        p2p_listView.addHeaderView(p2p_headerView);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.asset_share_iv).setOnClickListener(this);

        // These summary fields are looked up on the activity layout, not inside the list header.
        p2p_accountAssets = (TextView) findViewById(R.id.account_assets);
        p2p_remainMoney = (TextView) findViewById(R.id.remain_money);
        p2p_capitalTotal = (TextView) findViewById(R.id.capital_total);

        adapter = new InvestRecordAdapter(mContext);
        p2p_listView.setAdapter(adapter);
        // A record's right-side action only asks for confirmation; the mark request is sent only
        // from the positive button, and cancel just closes the dialog.
        adapter.setOnRightItemClickListener(new InvestRecordAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position, final AssetP2PRecordBean bean) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("您是否确认本笔投资已到期");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 提交到后台修改标记
                        dialog.dismiss();
                        editReadAction(bean);
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every case below is gated by BaseActivity's isClickable, so ignored clicks do nothing at
        // all.
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                // 余额不足
                case R.id.asset_balance_cancle_btn:
                case R.id.asset_balance_cancle_iv:
                    resultDialog.dismiss();
                    break;

                // 拨打客服电话
                case R.id.asset_balance_ok_btn:
                    resultDialog.dismiss();
                    // From API 23, CALL_PHONE is a runtime permission: without it a request with
                    // code 0 is made and onRequestPermissionsResult places the call; otherwise the
                    // call is placed directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int checkCallPermission = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CALL_PHONE);
                        if (checkCallPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 0);
                        } else {
                            callPhone(this, "4001234567");
                        }
                    } else {
                        callPhone(this, "4001234567");
                    }
                    break;

                // 分享投资收益
                case R.id.asset_share_iv:
                    String title = "";
                    String desc = this.getString(R.string.app_share_asset);
                    String imgUrl = "";
                    // The share link is Constants.assetShareUrl followed by the stored account, so
                    // with no stored account only the base URL is shared.
                    Utils.openUmengShare(this, Constants.assetShareUrl + shared.getString("account", ""), title, desc, imgUrl, 1);
                    break;

                // 充值
                case R.id.asset_header_recharge:
                    // Recharge and withdraw both open the same holdings flow in gotoHoldWebAction.
                    gotoHoldWebAction(platFormAsset);
                    break;

                // 提现
                case R.id.asset_header_withdraw:
                    gotoHoldWebAction(platFormAsset);
                    break;

                // 立即购买
                case R.id.asset_header_buy:
                    Intent intent = new Intent(mContext, P2pPlatIntroActivity.class);
                    // The intro screen receives the orgId value under the "mPlatformCode" key.
                    intent.putExtra("mPlatformCode", platFormAsset.getOrgId());
                    intent.putExtra("mPlatformName", platFormAsset.getPlatformName());
                    startActivity(intent);
                    break;

                // 立即购买
                case R.id.nobuy_now_btn:
                    // Connectivity is checked before leaving for the product list, showing a short
                    // notice when offline.
                    if (NetworkUtils.IsHaveInternet(mContext)) {
                        gotoActivity(ProductActivity.class, false);
                    } else {
                        showShortText("网络未连接，请检查网络设置!");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        getP2PRecordData();
    }

    /**
     * Left empty because load-more is disabled in initP2PListView.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every message first resets the list: spinners stop and the no-record header and footer
        // are removed, so the empty check at the end decides afresh.
        p2p_listView.stopRefresh();
        p2p_listView.stopLoadMore();
        p2p_listView.removeHeaderView(p2p_noRecordView);
        p2p_listView.removeFooterView(p2p_listView.getmFooterView());

        String content;
        AssetResult<AssetP2PTotalBean> assetResult;

        switch (msg.what) {

            // Matches the 5203 tag passed to UserHandler in getP2PRecordData; msg.obj is the raw
            // JSON reply.
            case 5203:

                content = (String) msg.obj;
                // The TypeToken keeps the generic parameter so gson builds AssetP2PTotalBean
                // inside AssetResult instead of a plain map.
                Type type = new TypeToken<AssetResult<AssetP2PTotalBean>>() {
                }.getType();
                assetResult = gson.fromJson(content, type);

                // Code "1001" means success; any other code shows the server message. A null
                // record list leaves the old rows and totals untouched.
                if (assetResult.getCode().equals("1001")) {

                    List<AssetP2PRecordBean> investRecordList = assetResult.getResult().getTradeRecords();
                    if (investRecordList != null) {
                        adapter.clear();
                        adapter.addAll(investRecordList);
                        adapter.notifyDataSetChanged();
                        onAllcountAction(assetResult.getResult().getPlatformAsset());
                    }
                } else {
                    showLongToast(assetResult.getMessage());
                }
                break;

            // Matches the 5252 tag in editReadAction; here msg.obj is already a BaseBean, and
            // success refreshes, which returns here with 5203.
            case 5252: // 标记已读
                BaseBean baseBean = (BaseBean) msg.obj;
                if (baseBean.getCode().equals("1001")) {
                    this.onRefresh();
                }
                break;

            default:
                break;
        }

        // 判断是否有交易记录
        if (adapter.getCount() == 0) {
            p2p_listView.addHeaderView(p2p_noRecordView);
            p2p_no_record_tv.setText("暂无交易记录");
            p2p_nobuyBtn.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    // ----------------显示平台资产汇总---------------//

    public void onAllcountAction(AssetP2PBean.PlatFormAsset content) {

        // Each amount string goes through Double.valueOf then StringUtils.subToDecimal; a null
        // value throws NullPointerException and a non-numeric one NumberFormatException. Earnings
        // fill account_assets, bid money remain_money, and all earnings capital_total.
        p2p_accountAssets.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getOneEarning())));
        p2p_remainMoney.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getOneBidMoney())));
        p2p_capitalTotal.setText("" + StringUtils.subToDecimal(Double.valueOf(content.getOneAllEarning())));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header rows, whose id is -1 under ListView's header wrapper, so
        // header taps are skipped and the item is fetched from the wrapping adapter rather than
        // from the records adapter.
        if (id != -1) {
            AssetP2PRecordBean bean = (AssetP2PRecordBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(mContext, P2pInvestDetailActivity.class);
            intent.putExtra("InvestRecorItem", bean);
            startActivity(intent);
        }
    }

    // -----------------------获取p2p数据-----------------//
    private void getP2PRecordData() {

        // Shows the loading dialog before sending; nothing in this method closes it.
        loadingDialog();
        JSONObject params = new JSONObject();

        // A JSONException is only printed, and the request is still submitted with whichever keys
        // were set.
        try {
            String account = shared.getString("account", "");
            params.put("account", account);
            params.put("orgId", platFormAsset.getOrgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 5203 here is the message tag handleMessage switches on to parse the record reply.
        new UserHandler(handler, 0, 5203, AbillyUrl.user_assetP2PRecordUrl, mContext)
                .submit(params.toString());
    }

    // 进入持仓
    private void gotoHoldWebAction(final AssetP2PBean.PlatFormAsset bean) {

        final AssetP2PBean.PlatFormAsset currItem = bean;

        // orgId "10079" uses its own screen: with a stored token from DataConfig it opens
        // directly, otherwise saveUserAuthorizeInfo receives that intent.
        if ("10079".equals(currItem.getOrgId())) {

            DataConfig dConfig = new DataConfig(mContext);
            Intent intentHpd = new Intent(mContext, MyP2pFinanceHpd.class);

            // 已有令牌时直接进入
            if (dConfig.getHpdToken() != null) {
                startActivity(intentHpd);
            } else {
                Utils.saveUserAuthorizeInfo(mContext, currItem.getOrgCode(), currItem.getOrgId(), intentHpd, false, currItem.getPlatformName());
            }
        } else {
            // Other platforms open P2pAllBuyWebActivity at the cash-asset URL with the authorize
            // and holding-position flags set.
            Intent intent = new Intent(mContext, P2pAllBuyWebActivity.class);
            intent.putExtra("mPlatformCode", currItem.getOrgId());
            intent.putExtra("mPlatformName", currItem.getPlatformName());
            intent.putExtra("TransactionUrl", currItem.getCashAssetUrl());
            intent.putExtra(P2pAllBuyWebActivity.ORIGINAL_CODE, currItem.getOrgCode());
            intent.putExtra("IS_AUTHORIZE", true);
            intent.putExtra("QUERY_HOLD_POSITION", true);

            // 特殊处理
            if ("10123".equals(bean.getOrgCode())) {
                startActivity(intent);
            } else {
                // An authorized platform is reauthorized when its stored approval is overdue, else
                // opened; an unauthorized one needs a network connection before authorization
                // starts.
                if (Utils.isAuthorize(mContext, currItem.getOrgId())) {
                    // 授权信息过期
                    if (Utils.isOverDue(Utils.getApproveInfo(mContext, currItem.getOrgId()))) {
                        Utils.saveUserAuthorizeInfo(mContext, currItem.getOrgCode(), currItem.getOrgId(), intent, false,
                                currItem.getPlatformName());
                    } else {
                        startActivity(intent);
                    }
                } else {
                    if (NetworkUtils.IsHaveInternet(mContext)) {
                        Utils.saveUserAuthorizeInfo(mContext, currItem.getOrgCode(), currItem.getOrgId(), intent, false,
                                currItem.getPlatformName());
                    } else {
                        showShortText("网络未连接，请检查网络设置!");
                    }
                }
            }
        }
    }

    // 标记已读
    private void editReadAction(AssetP2PRecordBean bean) {

        // Marks the record using the stored account under "bsyAccount" and the org keys from the
        // record itself, not from the screen's platform.
        JSONObject param = new JSONObject();
        try {
            String account = shared.getString("account", "");
            param.put("bsyAccount", account);
            param.put("orgCode", bean.getOrgCode());
            param.put("orgId", bean.getOrgId());
            param.put("orgSn", bean.getOrgSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 5252 tag routes the reply to the mark branch of handleMessage.
        new AssetHandler(handler, 0, 5252, AbillyUrl.read_assetUrl, this).submit(param.toString());
    }

    // 提现提示弹框
    private void showResultDialog() {
        // Builds a fresh dialog on each call and replaces resultDialog; its three buttons route to
        // onClick.
        resultDialog = new MyDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_no_balance, null);
        resultDialog.setContentView(view);

        view.findViewById(R.id.asset_balance_cancle_iv).setOnClickListener(this);
        view.findViewById(R.id.asset_balance_cancle_btn).setOnClickListener(this);
        view.findViewById(R.id.asset_balance_ok_btn).setOnClickListener(this);

        TextView platTv = (TextView) view.findViewById(R.id.asset_balance_plat_tv);
        platTv.setText("请前往" + platFormAsset.getPlatformName() + "官网提现");

        resultDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog top-center and pushes it down 135dp, converted to pixels by
        // DisplayUtil.dip2px.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.y = DisplayUtil.dip2px(this, 135);
        dialogWindow.setAttributes(lp);
        resultDialog.show();
    }

    private void authUmeng() {
        // Keeps the share SDK instance that onActivityResult forwards results to.
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mShareAPI is set in init, so it is non-null here; forwarding lets share callbacks finish
        // after returning from another app.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 0:
                // grantResults can be empty when the request is interrupted, so the call is placed
                // only when the first result is a grant for request code 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(this, "4001234567");
                }
                break;
            default:
                // Other request codes are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
