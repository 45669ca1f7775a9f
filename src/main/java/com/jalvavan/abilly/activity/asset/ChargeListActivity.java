/*
 * Shows the signed-in account's account book entries in a pull-to-refresh list, with a header of
 * summary totals and a toggle for notifications. Each server request goes through a ChargeHandler
 * that posts its reply back to handleMessage under a fixed what code: 5211 for the list, 5214 for
 * the notify toggle, 5215 for marking an entry read, and 5216 for confirming an entry. A
 * successful toggle or confirm reloads the list. A successful list load stores the summary bean
 * that the notify button later reads. Every request sends the account saved under "account" in the
 * "first_start_config" preferences.
 */
package com.jalvavan.abilly.activity.asset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.adapter.asset.ChargeAdapter;
import com.jalvavan.abilly.adapter.asset.ChargeAdapter.onRightItemClickListener;
import com.jalvavan.abilly.asynchttphandler.ChargeHandler;
import com.jalvavan.abilly.bean.asset.AssetResult;
import com.jalvavan.abilly.bean.asset.ChargeListBean;
import com.jalvavan.abilly.bean.asset.ChargeListBean.AccountBook;
import com.jalvavan.abilly.bean.collect.SubscribeResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.myview.XListView.IXListViewListener;
import com.jalvavan.abilly.utils.NetworkUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeListActivity extends BaseActivity implements
		IXListViewListener, OnItemClickListener {
	private Context mContext;
	private XListView p2p_listView;
	private ChargeAdapter adapter;
	SharedPreferences shared;
	/**
	 * Kept only so onActivityResult can hand results to the Umeng share API.
	 */
	private UMShareAPI mShareAPI = null;

	private View p2p_noRecordView, p2p_headerView;
	private Button p2p_nobuyBtn, charge_notify_btn;
	private TextView p2p_no_record_tv, p2p_accountAssets, p2p_remainMoney,
			p2p_capitalTotal;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset);
		init();
	}

	public void init() {
		super.init();
		mContext = this;
		shared = mContext.getSharedPreferences("first_start_config",
				Context.MODE_PRIVATE);
		authUmeng();
		initP2PListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded each time the screen returns to the foreground, so edits made in
		// ChargeActivity or the detail screen appear without extra wiring.
		onRefresh();
	}

	private void initP2PListView() {
		p2p_listView = (XListView) findViewById(R.id.my_p2p_management_lv);
		p2p_listView.setOnItemClickListener(this);
		p2p_listView.setXListViewListener(this);
		p2p_listView.setPullRefreshEnable(true);
		p2p_listView.setPullLoadEnable(true);
		p2p_headerView = getLayoutInflater().inflate(
				R.layout.layout_charge_header, null);
		// The summary header is disabled so taps on it do not act like list entries.
		p2p_headerView.setEnabled(false);

		p2p_noRecordView = getLayoutInflater().inflate(
				R.layout.layout_p2p_norecord, null);
		p2p_nobuyBtn = (Button) p2p_noRecordView
				.findViewById(R.id.nobuy_now_btn);
		p2p_nobuyBtn.setOnClickListener(this);
		p2p_no_record_tv = (TextView) p2p_noRecordView
				.findViewById(R.id.no_record_tv);

		p2p_listView.addHeaderView(p2p_headerView);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.charge_edit_tv).setOnClickListener(this);
		charge_notify_btn = (Button) findViewById(R.id.charge_notify_btn);
		charge_notify_btn.setOnClickListener(this);
		p2p_accountAssets = (TextView) findViewById(R.id.account_assets);
		p2p_remainMoney = (TextView) findViewById(R.id.remain_money);
		p2p_capitalTotal = (TextView) findViewById(R.id.capital_total);

		adapter = new ChargeAdapter(mContext);
		p2p_listView.setAdapter(adapter);
		// A right-side tap asks for confirmation first, because a confirmed entry can no longer be
		// changed. Only the positive button sends the request, using flag 1 (what 5216); the
		// neutral button just closes the dialog.
		adapter.setOnRightItemClickListener(new onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position,
					final ChargeListBean.AccountBook bean) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确认到期后,该交易数据不可再被更改,是否确认？");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								editReadOrConfirmAction(bean, 1);
							}
						});
				builder.setNeutralButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}

		});
	}

	public void onClick(View v) {
		super.onClick(v);
		if (isClickable()) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.charge_edit_tv:
				gotoActivity(ChargeActivity.class, false);
				break;
			case R.id.charge_notify_btn:
				// chargeListBean stays null until the first list reply with code "100" arrives.
				// Until then a tap does nothing, since the toggle needs the current isNotify
				// value.
				if (chargeListBean != null) {
					editIsNotifyAction();
				}
				break;
			case R.id.nobuy_now_btn:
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
		getChargeListAction();
	}

	@Override
	public void onLoadMore() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// This cleanup runs for every reply. Removing the no-record header here keeps the empty
		// check below from adding it a second time on later replies.
		p2p_listView.stopRefresh();
		p2p_listView.stopLoadMore();
		p2p_listView.removeHeaderView(p2p_noRecordView);
		p2p_listView.removeFooterView(p2p_listView.getmFooterView());
		switch (msg.what) {
		// account book list
		case 5211:
			String content = (String) msg.obj;
			Type type = new TypeToken<AssetResult<ChargeListBean>>() {
			}.getType();
			AssetResult<ChargeListBean> assetResult = gson
					.fromJson(content, type);
			// The server signals success with the code string "100". Any other code shows the
			// server's message, and the current list is left unchanged.
			if (assetResult.getCode().equals(String.valueOf(100))) {
				List<AccountBook> investRecordList = assetResult.getResult()
						.getAccountBook();
				// The list is replaced outright rather than appended to; onLoadMore adds no pages.
				adapter.clear();
				adapter.addAll(investRecordList);
				adapter.notifyDataSetChanged();
				onAllcountAction(assetResult.getResult());
			} else {
				showLongToast(assetResult.getMessage());
			}
			break;
		// notify toggled / entry confirmed
		case 5214:
		case 5216:
			content = (String) msg.obj;
			type = new TypeToken<SubscribeResult<String>>() {
			}.getType();
			SubscribeResult<String> result = gson
					.fromJson(content, type);
			if (result.getCode().equals(String.valueOf(100))) {
				onRefresh();
			} else {
				showLongToast(result.getMessage());
			}
			break;
		default:
			break;
		}
		// When the adapter is empty, for example after a failed first load, the no-record view is
		// shown as a list header. Its button is hidden, so the product shortcut in onClick is not
		// reachable from here.
		if (adapter.getCount() == 0) {
			p2p_listView.addHeaderView(p2p_noRecordView);
			p2p_no_record_tv.setText("暂无交易记录");
			p2p_nobuyBtn.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	private ChargeListBean chargeListBean;

	/**
	 * Fills the summary header and keeps the bean for editIsNotifyAction. The button label shows
	 * the "not open" text only when isNotify is 0.
	 */
	public void onAllcountAction(ChargeListBean content) {
		chargeListBean = content;
		p2p_accountAssets
				.setText("" + StringUtils.subToDecimal(content
						.getExpectedEarning()));
		p2p_remainMoney.setText(""
				+ StringUtils.subToDecimal(content.getCurrentMoney()));
		p2p_capitalTotal.setText(""
				+ StringUtils.subToDecimal(content.getHistoricalEarnings()));
		charge_notify_btn.setText(getString(content.getIsNotify() == 0 ? R.string.charge_noopen
				: R.string.charge_opened));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header positions report id -1 and are skipped. parent.getAdapter() is the
		// header-wrapping adapter, so getItem takes the raw position including the header.
		if (id != -1) {
			AccountBook bean = (AccountBook) parent.getAdapter().getItem(
					position);
			// An unread entry (isRead 0) is marked read with flag 0 and no loading dialog. The
			// detail screen opens right away and does not wait for that reply.
			if (bean.getIsRead().intValue() == 0) {
				editReadOrConfirmAction(bean, 0);
			}
			Intent intent = new Intent(mContext, ChargeDetailActivity.class);
			intent.putExtra("AccountBook", bean);
			startActivity(intent);
		}
	}

	private void getChargeListAction() {
		loadingDialog();
		JSONObject params = new JSONObject();
		try {
			String account = shared.getString("account", "");
			params.put("bsyAccount", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replies arrive on handler with what 5211 and are parsed as AssetResult<ChargeListBean>
		// in handleMessage.
		new ChargeHandler(handler, 0,
				5211, AbillyUrl.accountbook_listUrl,
				mContext).submit(params.toString());
	}

	private void editIsNotifyAction() {
		loadingDialog();
		JSONObject param = new JSONObject();
		try {
			String account = shared.getString("account", "");
			param.put("bsyAccount", account);
			// Flips the flag based on the last loaded state: 0 sends 1, and any other value sends
			// 0. The button label only updates after the refresh that follows a successful reply.
			param.put("isNotify", chargeListBean.getIsNotify() == 0 ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ChargeHandler(handler, 0,
				5214,
				AbillyUrl.accountbook_editisnotifyUrl, this)
				.submit(param.toString());
	}

	/**
	 * flag 0 marks the entry read (5215) quietly. Any other flag confirms it (5216) behind a
	 * loading dialog, and handleMessage refreshes the list after a successful confirm.
	 */
	private void editReadOrConfirmAction(AccountBook accountBook, int flag) {
		JSONObject param = new JSONObject();
		try {
			String account = shared.getString("account", "");
			param.put("bsyAccount", account);
			param.put("bookSn", accountBook.getBookSn());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (flag == 0) {
			new ChargeHandler(handler, 0, 5215,
					AbillyUrl.accountbook_editisreadUrl, this).submit(param.toString());
		} else {
			loadingDialog();
			new ChargeHandler(handler, 0,
					5216,
					AbillyUrl.accountbook_editisconfirmUrl, this).submit(param.toString());
		}
	}

	private void authUmeng() {
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Umeng share API so a share flow started from this
		// screen can finish its callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
