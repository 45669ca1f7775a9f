/*
 * Shows the title type, formatted send time and content of one message or notice passed in the
 * starting Intent. A MsgBean extra takes precedence; otherwise the NoticeBean extra is shown. On
 * leaving, it reports result code 1 only when the Refresh extra was set, so the list screen
 * reloads only after an item was marked read.
 */
package com.jalvavan.abilly.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.msg.MsgRes;
import com.jalvavan.abilly.bean.msg.NoticeRes;
import com.jalvavan.abilly.utils.StringUtils;

public class MsgdetailActivity extends BaseActivity {
	private Context mContext;
	private SharedPreferences shared;

	/**
	 * True when the caller posted a read-one request before opening this screen; false when the
	 * extra is absent.
	 */
	private boolean resultRefresh = false;

	private MsgRes.MsgBean msgBean;
	private NoticeRes.NoticeBean noticeBean;

	private TextView msg_detail_name_tv, msg_detail_time_tv, msg_detail_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetail);
		init();
	}

	@Override
	public void init() {
		super.init();
		mContext = this;
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		msgBean = (MsgRes.MsgBean) intent.getSerializableExtra("MsgBean");
		noticeBean = (NoticeRes.NoticeBean) intent.getSerializableExtra("NoticeBean");
		resultRefresh = intent.getBooleanExtra("Refresh", false);

		findViewById(R.id.back).setOnClickListener(this);

		msg_detail_name_tv = (TextView) findViewById(R.id.msg_detail_name_tv);
		msg_detail_time_tv = (TextView) findViewById(R.id.msg_detail_time_tv);
		msg_detail_tv = (TextView) findViewById(R.id.msg_detail_tv);

		if (msgBean != null) {
			setMsgView();
		} else {
			setNoticeView();
		}
	}

	private void setMsgView() {
		msg_detail_name_tv.setText(msgBean.getTitleTypeName());
		msg_detail_time_tv.setText(StringUtils.dataToString1(msgBean.getSendTime().longValue()));
		// Concatenating with "" turns the content into a String for setText.
		msg_detail_tv.setText("" + msgBean.getContent());
	}

	private void setNoticeView() {
		msg_detail_name_tv.setText(noticeBean.getTitleTypeName());
		msg_detail_time_tv.setText(StringUtils.dataToString1(noticeBean.getSendTime().longValue()));
		msg_detail_tv.setText("" + noticeBean.getContent());
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		if (isClickable()) {
			switch (v.getId()) {
			case R.id.back:
				setResultAction();
				finish();
				break;
			}
		}
	}

	private void setResultAction() {
		Intent intent = new Intent();
		// Without setResult the activity keeps its default result, RESULT_CANCELED with no data
		// Intent, so the list's onActivityResult skips the reload.
		if (resultRefresh)
			setResult(1, intent);
	}

	@Override
	public void onBackPressed() {
		setResultAction();
		super.onBackPressed();
	}
}
