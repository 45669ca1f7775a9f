/*
 * Shows the user's red packets in two tabs, usable and expired, each backed by its own
 * RedpacketListAdapter. sortAction highlights a tab, sets useStatus to the tab index plus one and
 * requests that tab's list. getRedpacketAction swaps in the tab's adapter and builds a query URL
 * from the account and useStatus. handleMessage takes either the ticket list (5443) or a
 * cancel-booking reply (5501), updates the current tab's adapter, then adds either the empty-state
 * header or the footer. Leaving through the back button or the back key sets result code 1 for the
 * caller.
 */
package com.jalvavan.abilly.activity.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.adapter.ticket.RedpacketListAdapter;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.redcoupon.BespeakBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketRule;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;

import java.util.List;

/**
 * 我的红包
 *
 */
public class RedpacketActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private SharedPreferences shared;

	private XListView listView;
	/**
	 * Index order is the tab flag: index 0 is usable and index 1 is expired, and sortAction
	 * depends on this order.
	 */
	private int[] sortTvIds = { R.id.redpacket_sort_unuse_tv,
			R.id.redpacket_sort_expire_tv };
	private View noRecordView, redpacket_footerView;
	private RedpacketListAdapter usableAdapter, expiredAdapter;
	private TextView redpacket_no_tv; // 暂无优惠券

	/**
	 * 1 means usable and 2 means expired; the value is sent to the server unchanged as useStatus.
	 */
	private int useStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket);
		mContext = this;
		init();
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {
		super.init();
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.redpacket_lv);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The empty-state view is inflated once and then added or removed as a list header as the
		// data changes.
		noRecordView = getLayoutInflater().inflate(R.layout.layout_redpacket_norecord, null);
		redpacket_no_tv = (TextView) noRecordView.findViewById(R.id.redpacket_no_tv);
		redpacket_footerView = getLayoutInflater().inflate(R.layout.layout_redpacket_footer, null);
		usableAdapter = new RedpacketListAdapter(mContext, 0);
		usableAdapter.setOnRightItemClickListener(new RedpacketListAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position,
					BizActivityTicketVo bizActivityTicketVo) {
				cancleBespeakAction(bizActivityTicketVo);
			}
		});
		// Both adapters send a right-item click to the same cancel-booking request.
		expiredAdapter = new RedpacketListAdapter(mContext, 1);
		expiredAdapter.setOnRightItemClickListener(new RedpacketListAdapter.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position,
					BizActivityTicketVo bizActivityTicketVo) {
				cancleBespeakAction(bizActivityTicketVo);
			}
		});

		for (int i = 0; i < sortTvIds.length; i++) {
			findViewById(sortTvIds[i]).setOnClickListener(this);
		}
		// The screen opens on the usable tab, and that call triggers the first load.
		sortAction(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back: // 返回上一层
			setResultAction();
			finish();
			break;
		case R.id.redpacket_sort_unuse_tv: // 排序-可用
			sortAction(0);
			break;
		case R.id.redpacket_sort_expire_tv: // 排序-过期
			sortAction(1);
			break;
		default:
			break;
		}
	}

	private void setResultAction() {
		Intent intent = new Intent();
		// The result carries code 1 and an empty intent.
		setResult(1, intent);
	}

	@Override
	public void onBackPressed() {
		setResultAction();
		super.onBackPressed();
	}

	private void sortAction(int flag) {
		for (int i = 0; i < sortTvIds.length; i++) {
			// For flag 1 the first tab is deselected with grey text and the second is selected
			// with white text.
			findViewById(sortTvIds[i]).setSelected(flag == i);
			((TextView) findViewById(sortTvIds[i])).setTextColor(ContextCompat
					.getColor(mContext, flag == i ? R.color.white
							: R.color.user_67_text_color));
		}
		// Tab flag 1 gives useStatus 2, the expired list.
		useStatus = flag + 1;
		getRedpacketAction();
	}

	/**
	 * 获取红包
	 */
	private void getRedpacketAction() {
		// The header is removed before the adapter is swapped; values other than 1 or 2 leave the
		// current adapter in place.
		listView.removeHeaderView(noRecordView);
		switch (useStatus) {
		case 1:
			listView.setAdapter(usableAdapter);
			break;
		case 2:
			listView.setAdapter(expiredAdapter);
			break;
		}
		loadingDialog();
		String url = AbillyUrl.getTicketUrl + "?bsyAccount="
				+ shared.getString("account", "") + "&useStatus=" + useStatus;
		// 5443 is the id under which handleMessage receives this list.
		new RewardHandler(handler, 1, 5443, url, mContext)
				.submit("");
	}

	/**
	 * 取消预约
	 */
	private void cancleBespeakAction(BizActivityTicketVo bizActivityTicketVo) {
		loadingDialog();
		String url = AbillyUrl.cancelBespeakTicketUrl + "?ticketSeqNo="
				+ bizActivityTicketVo.getTicketSeqNo();
		new RewardHandler(handler, 1, 5501, url, mContext)
				.submit("");
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		listView.stopRefresh();
		listView.stopLoadMore();
		// Every header and footer is removed first, so after the reply exactly one of the
		// empty-state header or the footer is added back.
		listView.removeFooterView(listView.getmFooterView());
		listView.removeFooterView(redpacket_footerView);
		listView.removeHeaderView(noRecordView);
		switch (msg.what) {
		case 5443: // 获取红包列表
			// Here msg.obj arrives already as a bean and is cast directly, with no JSON parsing in
			// this class.
			BizActivityTicketBean ticketBean = (BizActivityTicketBean) msg.obj;
			// Only "1001" counts as success; any other code leaves both adapters untouched and
			// shows no toast.
			if ("1001".equals(ticketBean.getCode())) {
				List<BizActivityTicketVo> lists = ticketBean.getData();
				// A missing or empty list clears that tab's adapter, so the empty-state header shows.
				if (lists != null && !lists.isEmpty()) {
					switch (useStatus) {
					case 1:
						usableAdapter.clear();
						usableAdapter.addAll(lists);
						usableAdapter.notifyDataSetChanged();
						break;
					case 2:
						expiredAdapter.clear();
						expiredAdapter.addAll(lists);
						expiredAdapter.notifyDataSetChanged();
						break;
					}

				} else {
					(useStatus == 1 ? usableAdapter : expiredAdapter).clear();
				}
			}
			break;
		case 5501: // 取消预约
			BespeakBean bespeakBean = (BespeakBean) msg.obj;
			if ("1001".equals(bespeakBean.getCode())) {
				// A successful cancel reloads the tab that is currently shown.
				onRefresh();
			} else {
				// String concatenation turns the message into text, so a null message shows as
				// "null".
				showLongToast("" + bespeakBean.getMessage());
			}
			break;
		}
		// For the usable tab with 0 items the no-record header is shown; with 4 items the footer
		// is shown instead.
		switch (useStatus) {
		case 1:
			if (usableAdapter.getCount() == 0) {
				listView.addHeaderView(noRecordView);
			} else {
				listView.addFooterView(redpacket_footerView);
			}
			break;
		case 2:
			if (expiredAdapter.getCount() == 0) {
				listView.addHeaderView(noRecordView);
			} else {
				listView.addFooterView(redpacket_footerView);
			}
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		getRedpacketAction();
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id != -1) { // 表头或者表尾
			// The item is read through the parent's adapter, which accounts for any header, so the
			// position needs no adjustment.
			BizActivityTicketVo beanItem = (BizActivityTicketVo) parent.getAdapter().getItem(position);
			// Only the first rule is used: org code "0" opens the product list, and any other code
			// opens that platform's intro with its code and name.
			BizActivityTicketRule rule = beanItem.getListRule().get(0);
			if ("0".equals(rule.getOrgCode())) {
				Intent intent = new Intent(RedpacketActivity.this,ProductActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(RedpacketActivity.this,P2pPlatIntroActivity.class);
				intent.putExtra("mPlatformCode", rule.getOrgCode());
				intent.putExtra("mPlatformName", rule.getOrgName());
				startActivity(intent);
			}
		}
	}

}
