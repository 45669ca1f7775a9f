/*
 * Shows the stored account's reward balances and reward detail list, and leads to withdrawal,
 * sharing, bank-card setup and a new-user web page. Every onResume and every pull-to-refresh sends
 * the account to the asset-reward endpoint. handleMessage then parses the reply, fills the three
 * header amounts and the list, and switches the empty-state header and the footer. The parsed
 * AssetRewardBean is kept in balanceDetailsBean, which the withdraw button checks and passes on.
 * View clicks and the dialog's buttons all go through the one onClick.
 */
package com.jalvavan.abilly.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.asset.BanlanceListAdapter;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.asset.AssetResult;
import com.jalvavan.abilly.bean.asset.AssetRewardBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyDialog;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  奖励管理
 *
 */
public class RewardActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private View headerView;
	private TextView reward_money_tv,reward_redpacket_tv,reward_exper_tv;
	/**
	 * Tracks whether the list's footer is attached, so handleMessage removes or re-adds it once
	 * per change between empty and non-empty; starts true, so the first empty result removes it.
	 */
	private boolean hasFooter = true;
	private BanlanceListAdapter adapter;
	/**
	 * Request code for WithdrawActivity; onActivityResult hands every result to the share API
	 * without checking this code.
	 */
	private final int BALANCE_FLAG = 1;
	private XListView listView;
	private View noRecordView;
	/**
	 * Last reward data from the server; null before the first successful reply or when the reply's
	 * result was null, and read by the withdraw button.
	 */
	private AssetRewardBean balanceDetailsBean;

	private Context mContext;
	/**
	 * Preferences named "first_start_config"; its "account" entry, defaulting to "", is used for
	 * the request body and the share link.
	 */
	SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		init();
	}

	@Override
	public void init() {
		super.init();
		mContext = RewardActivity.this;
		shared = getSharedPreferences("first_start_config",Context.MODE_PRIVATE);
		// Must run during setup because onActivityResult calls mShareAPI directly.
		authUmeng();
		initRewardListView();
	}

	private void initRewardListView() {

		findViewById(R.id.reward_share_tv).setOnClickListener(this);

		listView =(XListView)findViewById(R.id.reward_lv);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		headerView = getLayoutInflater().inflate(R.layout.layout_reward_header, null);
		headerView.setEnabled(false);
		// Empty-state view, attached as an extra list header only while the adapter has no rows.
		noRecordView = getLayoutInflater().inflate(R.layout.layout_hao_norecord, null);

		listView.addHeaderView(headerView);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.reward_share_iv).setOnClickListener(this);
		findViewById(R.id.reward_redpacket_ll).setOnClickListener(this);
		findViewById(R.id.reward_exper_ll).setOnClickListener(this);
		findViewById(R.id.reward_btn).setOnClickListener(this);
		findViewById(R.id.reward_addbank_tv).setOnClickListener(this);

		reward_money_tv = (TextView) findViewById(R.id.reward_money_tv);
		reward_redpacket_tv = (TextView) findViewById(R.id.reward_redpacket_tv);
		reward_exper_tv  = (TextView) findViewById(R.id.reward_exper_tv);
		adapter = new BanlanceListAdapter(mContext);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the balances on first display and again after returning from
		// WithdrawActivity, the bank-card screen or the web page.
		getBalanceDetailsAction();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All clicks, including the dialog buttons registered in showResultDialog, are ignored
		// unless isClickable() returns true.
		if(isClickable()) {
			Intent intent = null;
			Bundle bundle = null;
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.reward_share_tv://分享
			case R.id.reward_share_iv://分享
				String title = "";
				String desc = getString(R.string.app_share_reward);
				String imgUrl = "";
				// The link is rewardShareUrl followed by the stored account, so with no stored
				// account only the base URL is shared.
				Utils.openUmengShare(this,Constants.rewardShareUrl+shared.getString("account", ""),title,desc,imgUrl, 2);
				break;
			case R.id.reward_btn:
				// Withdrawal needs loaded data with a remaining reward of at least 30: 29.99 or no
				// data yet shows the prompt dialog, while 30 opens WithdrawActivity with the bean
				// under "BalanceDetailsBean".
				if(balanceDetailsBean == null || balanceDetailsBean.getRewardRemainMoney()< 30){
					showResultDialog();
				}else{
					intent = new Intent(mContext, WithdrawActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("BalanceDetailsBean", balanceDetailsBean);
					intent.putExtras(bundle);
					startActivityForResult(intent, BALANCE_FLAG);
				}
				break;
			// These ids belong only to the dialog layout, so showResultDialog has already set
			// resultDialog before either can fire.
			case R.id.asset_balance_cancle_btn:
				resultDialog.dismiss();
				break;
			case R.id.asset_balance_ok_btn:
				resultDialog.dismiss();
				intent = new Intent(mContext,HomeAdvWebview.class);
				intent.putExtra("advUrl", newComperUrl);
				intent.putExtra("adname", "新手理财");
				startActivity(intent);
				break;
			case R.id.reward_addbank_tv:
				intent = new Intent(RewardActivity.this, BankcardActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 奖励明细
	 */
	private void getBalanceDetailsAction() {
		// Load-more is turned off for every reload; onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		loadingDialog();
		JSONObject params = new JSONObject();
		try {
			String account = shared.getString("account", "");
			// The body is a JSON object whose "data" field is the account string, e.g.
			// {"data":"abc"}.
			params.put("data", account);
			// 5204 is the what value that handleMessage switches on to handle the reply.
			new UserHandler(handler, 0, 5204, AbillyUrl.user_assetRewardUrl, mContext).submit(params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs for every message: the spinners stop and the empty-state header is detached first,
		// so it can be re-added below without being added twice.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.removeHeaderView(noRecordView);
		switch (msg.what) {
		case 5204:
			String content = (String) msg.obj;
			Type type = new TypeToken<AssetResult<AssetRewardBean>>() {}.getType();
			AssetResult<AssetRewardBean> assetResult = gson.fromJson(content, type);
			// "1001" marks success; any other code only shows the server message and leaves the
			// header amounts and the list unchanged.
			if (assetResult.getCode().equals("1001")) {
				setRewardHeaderViewData(assetResult.getResult());
				List<AssetRewardBean.RewardDetail> data = assetResult.getResult() == null ? null : assetResult.getResult().getRewardDetail();
				// Rows are replaced only when the new list has entries; an empty or null list
				// keeps the earlier rows.
				if (null != data && !data.isEmpty()) {
					adapter.clear();
					adapter.addAll(data);
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(assetResult.getMessage());
			}
			break;
		}
		// Decided from the adapter's current count after every message, not only after 5204.
		if(adapter.getCount() == 0){
			listView.addHeaderView(noRecordView);
			if(hasFooter){//如果加载数据为空,不加载　footer
				listView.removeFooterView(listView.getmFooterView());
				hasFooter = false;
			}
		}else {
			if (!hasFooter) {//不能重复添加相同footer
				listView.addFooterView(listView.getmFooterView());
				hasFooter = true;
			}
		}
		return false;
	}

	private void setRewardHeaderViewData(AssetRewardBean assetReward) {
		// Stored even when null, so a null result sends the withdraw button to the prompt dialog.
		this.balanceDetailsBean = assetReward;
		if(assetReward == null){
			return;
		}
		if(assetReward != null){
			reward_money_tv.setText(StringUtils.subToDecimal(assetReward.getRewardRemainMoney()));
			reward_redpacket_tv.setText(StringUtils.subToDecimal(assetReward.getRewardInvestMoney()));
			reward_exper_tv.setText(StringUtils.subToDecimal(assetReward.getRewardInviteMoney()));
		}
	}

	private MyDialog resultDialog;

	private String newComperUrl = Constants.newComperUrl;

	private void showResultDialog() {

		// A new dialog is built on each call, replacing the reference the dismiss cases use.
		resultDialog = new MyDialog(mContext);
		View view = getLayoutInflater().inflate(R.layout.dialog_asset_balance,null);
		resultDialog.setContentView(view);
		view.findViewById(R.id.asset_balance_cancle_btn).setOnClickListener(this);
		view.findViewById(R.id.asset_balance_ok_btn).setOnClickListener(this);
		resultDialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = resultDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL );
		// Places the dialog 135dp below the top of the window, converted to pixels for the screen
		// density.
		lp.y = DisplayUtil.dip2px(mContext, 135); //设置Dialog距离顶部的距离
		dialogWindow.setAttributes(lp);
		resultDialog.show();
	}

	@Override
	public void onRefresh() {
		getBalanceDetailsAction();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	private UMShareAPI mShareAPI = null; 
	private void authUmeng(){ 
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the share SDK can finish share flows started from this screen.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
