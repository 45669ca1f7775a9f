/*
 * Shown after registration. It requests the account's tickets with useStatus=1 and lists them
 * under a congratulation line. The request goes through RewardHandler using the base handler, and
 * the reply returns to handleMessage with what 5443. Leaving by the button or the back key always
 * sets result code 1 first.
 */
package com.jalvavan.abilly.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.ticket.RedpacketListAdapter;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketBean;
import com.jalvavan.abilly.context.AbillyUrl;

/**
 * 注册成功: 展示注册获得的新手红包, 关闭时返回 1 (关闭注册/登录页)
 */
public class RegistRedpacketActivity extends BaseActivity {

	private Context mContext;
	private SharedPreferences shared;
	private TextView regist_redpacket_tip_tv;
	private RedpacketListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_redpacket);
		// Set before init, because the adapter is built with this context.
		mContext = this;
		init();
		// Runs after init, since it needs the shared preferences and the adapter.
		getRedpacketAction();
	}

	@Override
	public void init() {
		super.init();
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
		regist_redpacket_tip_tv = (TextView) findViewById(R.id.regist_redpacket_tip_tv);
		findViewById(R.id.regist_redpacket_btn).setOnClickListener(this);
		adapter = new RedpacketListAdapter(mContext, 0);
		((ListView) findViewById(R.id.regist_redpacket_lv)).setAdapter(adapter);
	}

	/**
	 * 获取可用红包 (即注册所得)
	 */
	private void getRedpacketAction() {
		loadingDialog();
		// The account comes from "first_start_config". If none is stored, bsyAccount is sent
		// empty.
		String url = AbillyUrl.getTicketUrl + "?bsyAccount="
				+ shared.getString("account", "") + "&useStatus=1";
		// handleMessage matches the same 5443 given here.
		new RewardHandler(handler, 1, 5443, url, mContext).submit("");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Super runs first, so the loading dialog is dismissed for the success message as well.
		super.handleMessage(msg);
		switch (msg.what) {
		case 5443:
			// For this code, msg.obj is expected to hold the parsed ticket response.
			BizActivityTicketBean ticketBean = (BizActivityTicketBean) msg.obj;
			// The list and tip change only for code "1001" with a non-empty list. Otherwise the
			// layout's defaults stay in place.
			if ("1001".equals(ticketBean.getCode()) && ticketBean.getData() != null
					&& !ticketBean.getData().isEmpty()) {
				adapter.clear();
				adapter.addAll(ticketBean.getData());
				adapter.notifyDataSetChanged();
				regist_redpacket_tip_tv.setText("恭喜您注册成功，获得以下新手红包");
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.regist_redpacket_btn:
			// The result must be set before finish to reach the caller.
			setResultAction();
			finish();
			break;
		}
	}

	private void setResultAction() {
		// Result code 1 with an empty Intent; nothing else is returned.
		setResult(1, new Intent());
	}

	@Override
	public void onBackPressed() {
		// Set before super, because super.onBackPressed finishes the activity.
		setResultAction();
		super.onBackPressed();
	}
}
