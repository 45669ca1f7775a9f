/*
 * Shows the signed-in account's messages and notices in one pull-to-refresh list and lets the user
 * mark them read. A tap on a tab row sets currentFlag and calls setBottomView, which swaps the
 * adapter and triggers onRefresh. onRefresh and onLoadMore set that tab's page counter and call
 * getMsg_NoticeAction, which posts a request tagged with a numeric code. Replies come back through
 * handleMessage, which matches on that code, fills the matching adapter and then resets load-more
 * and the footer. Opening a row starts MsgdetailActivity and, if the item was unread, also posts a
 * read-one request; result code 1 from that screen reloads the current tab.
 */
package com.jalvavan.abilly.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.msg.MsgAdapter;
import com.jalvavan.abilly.adapter.msg.NoticeAdapter;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.bean.msg.MsgReq;
import com.jalvavan.abilly.bean.msg.MsgRequest;
import com.jalvavan.abilly.bean.msg.MsgRes;
import com.jalvavan.abilly.bean.msg.MsgResult;
import com.jalvavan.abilly.bean.msg.NoticeRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tabs share one XListView: messages (currentFlag 0) and notices (1), each with its own
 * adapter and page counter; switching to a tab reloads it from its first page.
 */
public class MsgActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Context mContext;
	/**
	 * Preferences holding the "account" value sent with every request and the "mobile" value sent
	 * with read requests.
	 */
	private SharedPreferences shared;

	private View layout_msg_nodata;
	private XListView xListView;
	/**
	 * One-based page numbers, kept apart per tab so switching tabs does not disturb the other
	 * tab's paging; onRefresh resets only the current one to 1 and onLoadMore increments it.
	 */
	private int msgPage = 1;
	private int noticePage = 1;
	private TextView msg_allread_tv, msg_info_tv, msg_notice_tv;

	/**
	 * Tab icons: the 1 variants mark an unselected tab and the 2 variants the selected one, as
	 * chosen in setBottomView.
	 */
	private Drawable msg_info1, msg_info2, msg_notice1, msg_notice2;
	private ImageView msg_no_iv;
	private TextView msg_no_tv;

	private int currentFlag = 0;// 0 是 消息 ； 1是 公告

	private MsgAdapter adapter;
	private NoticeAdapter noticeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		init();
	}

	@Override
	public void init() {
		super.init();
		mContext = this;
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);

		findViewById(R.id.back).setOnClickListener(this);

		msg_allread_tv = (TextView) findViewById(R.id.msg_allread_tv);
		msg_allread_tv.setOnClickListener(this);
		findViewById(R.id.msg_info_ll).setOnClickListener(this);
		findViewById(R.id.msg_notice_ll).setOnClickListener(this);
		msg_info_tv = (TextView) findViewById(R.id.msg_info_tv);
		msg_notice_tv = (TextView) findViewById(R.id.msg_notice_tv);

		xListView = (XListView) findViewById(R.id.msg_lv);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(this);
		adapter = new MsgAdapter(mContext);
		xListView.setAdapter(adapter);

		noticeAdapter = new NoticeAdapter(mContext);

		// Empty-state footer, inflated once and reused; handleMessage adds it only when the
		// current tab has no rows, with that tab's own icon and text.
		layout_msg_nodata = getLayoutInflater().inflate(R.layout.layout_msg_nodata, null);
		msg_no_iv = (ImageView) layout_msg_nodata.findViewById(R.id.msg_no_iv);
		msg_no_tv = (TextView) layout_msg_nodata.findViewById(R.id.msg_no_tv);

		initDrawable();
		setBottomView();
	}

	private void initDrawable() {
		msg_info1 = ContextCompat.getDrawable(mContext, R.drawable.msg_info1);
		// setCompoundDrawables draws a drawable with the bounds it already has, so each icon gets
		// its bounds here before setBottomView uses it.
		msg_info1.setBounds(0, 0, msg_info1.getMinimumWidth(), msg_info1.getMinimumHeight());
		msg_info2 = ContextCompat.getDrawable(mContext, R.drawable.msg_info2);
		msg_info2.setBounds(0, 0, msg_info2.getMinimumWidth(), msg_info2.getMinimumHeight());
		msg_notice1 = ContextCompat.getDrawable(mContext, R.drawable.msg_notice1);
		msg_notice1.setBounds(0, 0, msg_notice1.getMinimumWidth(), msg_notice1.getMinimumHeight());
		msg_notice2 = ContextCompat.getDrawable(mContext, R.drawable.msg_notice2);
		msg_notice2.setBounds(0, 0, msg_notice2.getMinimumWidth(), msg_notice2.getMinimumHeight());
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		if (isClickable()) {
			switch (v.getId()) {
			case R.id.back:
				// Result code 1 is set on every exit from this screen, both here and in
				// onBackPressed.
				setResultAction();
				finish();
				break;
			case R.id.msg_allread_tv:
				// Marks every item of the current tab read; on a "1001" reply handleMessage
				// reloads the tab from page 1.
				setMsg_NoticeAllReadAction(false, null);
				break;
			case R.id.msg_info_ll:
				currentFlag = 0;
				setBottomView();
				break;
			case R.id.msg_notice_ll:
				currentFlag = 1;
				setBottomView();
				break;
			}
		}
	}

	/**
	 * 获取消息或公告列表
	 * 
	 * @param flag
	 *            0 是 消息 ； 1是 公告
	 */
	private void getMsg_NoticeAction(int flag) {
		// Asks for a fixed 10 rows per page; handleMessage relies on this when comparing the
		// adapter size with page * 10. The code 5222 or 5225 is what handleMessage matches to pick
		// the result type and adapter.
		loadingDialog();
		MsgRequest msgRequest = new MsgRequest();
		MsgReq req = new MsgReq();
		req.setBsyAccount(shared.getString("account", ""));
		req.setPage(flag == 0 ? msgPage : noticePage);
		req.setRows(10);
		msgRequest.setData(req);
		if (flag == 0) {
			new FindActivityHandler(handler, 0, 5222,
					AbillyUrl.msg_listUrl, mContext).submit(gson.toJson(msgRequest));
		} else {
			new FindActivityHandler(handler, 0, 5225,
					AbillyUrl.notice_listUrl, mContext).submit(gson.toJson(msgRequest));
		}
	}

	/**
	 * 全部 / 单个 阅读
	 * 
	 * @param readOne
	 *            true 单个 ； false 全部
	 * @param sn
	 *            单个阅读时的编号
	 */
	private void setMsg_NoticeAllReadAction(boolean readOne, String sn) {
		// Read-one requests add the item number under msgSn or noticeSn depending on the current
		// tab; read-all sends only account and mobile. A JSONException from put is only printed,
		// so the request is still sent.
		loadingDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("bsyAccount", shared.getString("account", ""));
			params.put("mobile", shared.getString("mobile", ""));
			if (readOne) {
				params.put(currentFlag == 0 ? "msgSn" : "noticeSn", sn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (currentFlag == 0) {
			// Codes 5223 and 5226 (read one) have no case in handleMessage, so those replies only
			// stop the indicators and rebuild the footer; 5224 and 5227 (read all) reload the
			// list.
			new FindActivityHandler(handler, 0,
					readOne ? 5223 : 5224,
					readOne ? AbillyUrl.msg_readoneUrl : AbillyUrl.msg_readallUrl, mContext)
							.submit(params.toString());
		} else {
			new FindActivityHandler(handler, 0,
					readOne ? 5226 : 5227,
					readOne ? AbillyUrl.notice_readoneUrl : AbillyUrl.notice_readallUrl, mContext)
							.submit(params.toString());
		}
	}

	private void setBottomView() {
		msg_info_tv.setTextColor(
				ContextCompat.getColor(mContext, currentFlag == 0 ? R.color.lift_line : R.color.user_67_text_color));
		msg_info_tv.setCompoundDrawables(currentFlag == 0 ? msg_info2 : msg_info1, null, null, null);
		msg_notice_tv.setTextColor(
				ContextCompat.getColor(mContext, currentFlag == 1 ? R.color.lift_line : R.color.user_67_text_color));
		msg_notice_tv.setCompoundDrawables(currentFlag == 1 ? msg_notice2 : msg_notice1, null, null, null);
		// Setting the adapter again shows the chosen tab's rows at once, before onRefresh reloads
		// its page 1.
		if (currentFlag == 0) {
			xListView.setAdapter(adapter);
		} else {
			xListView.setAdapter(noticeAdapter);
		}
		onRefresh();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both footers are removed first, so the single footer added back below never piles up
		// across replies.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.removeFooterView(layout_msg_nodata);
		xListView.removeFooterView(xListView.getmFooterView());
		Type type = null;
		switch (msg.what) {
		case 5222:
			String content = (String) msg.obj;
			type = new TypeToken<MsgResult<MsgRes>>() {
			}.getType();
			MsgResult<MsgRes> msgResult = gson.fromJson(content, type);
			// Only a "1001" code applies the rows; any other code shows the server message as a
			// toast and leaves the list as it was.
			if (msgResult.getCode().equals("1001")) {
				List<MsgRes.MsgBean> msgList = msgResult.getResult().getRows();
				if (msgList != null) {
					// Page 1 replaces the rows (refresh or tab switch) and later pages append; a
					// null rows list leaves the adapter untouched.
					if (msgPage == 1)
						adapter.clear();
					adapter.addAll(msgList);
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(msgResult.getMessage());
			}
			break;
		case 5225:
			content = (String) msg.obj;
			type = new TypeToken<MsgResult<NoticeRes>>() {
			}.getType();
			MsgResult<NoticeRes> noticeResult = gson.fromJson(content, type);
			if (noticeResult.getCode().equals("1001")) {
				List<NoticeRes.NoticeBean> noticeList = noticeResult.getResult().getRows();
				if (noticeList != null) {
					if (noticePage == 1)
						noticeAdapter.clear();
					noticeAdapter.addAll(noticeList);
					noticeAdapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(noticeResult.getMessage());
			}
			break;
		case 5224:
		case 5227:
			content = (String) msg.obj;
			type = new TypeToken<MsgResult<Boolean>>() {
			}.getType();
			MsgResult<Boolean> readAllResult = gson.fromJson(content, type);
			if (readAllResult.getCode().equals("1001")) {
				onRefresh();
			}
			break;
		}
		
		// Load-more stays on only while every requested page came back full: with page 2 and 15
		// rows, 15 < 20 turns it off; with page 1 and 10 rows, 10 is not below 10, so it stays on.
		if (currentFlag == 0) {
			if (adapter.getCount() < msgPage * 10) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		} else {
			if (noticeAdapter.getCount() < noticePage * 10) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		}
		// Exactly one footer is added back: the empty-state view when the tab has no rows,
		// otherwise the list's own load footer.
		if (currentFlag == 0) {
			if (adapter.getCount() == 0) {
				xListView.removeFooterView(xListView.getmFooterView());
				xListView.addFooterView(layout_msg_nodata);
				msg_no_iv.setImageResource(R.drawable.msg_no_info);
				msg_no_tv.setText(getString(R.string.msg_no_info));
			} else {
				xListView.addFooterView(xListView.getmFooterView());
			}
		}
		if (currentFlag == 1) {
			if (noticeAdapter.getCount() == 0) {
				xListView.removeFooterView(xListView.getmFooterView());
				xListView.addFooterView(layout_msg_nodata);
				msg_no_iv.setImageResource(R.drawable.msg_no_notice);
				msg_no_tv.setText(getString(R.string.msg_no_notice));
			} else {
				xListView.addFooterView(xListView.getmFooterView());
			}
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for a non-null result Intent with code 1, which the detail screen sends
		// only when its Refresh extra was set.
		if (data != null) {
			if (resultCode == 1) {
				onRefresh();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (currentFlag == 0) {
			msgPage = 1;
		} else {
			noticePage = 1;
		}
		getMsg_NoticeAction(currentFlag);
	}

	@Override
	public void onLoadMore() {
		if (currentFlag == 0) {
			msgPage++;
		} else {
			noticePage++;
		}
		getMsg_NoticeAction(currentFlag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer rows report id -1, so taps on them open nothing.
		if (id != -1) {
			Intent intent = new Intent(this, MsgdetailActivity.class);
			Bundle bundle = new Bundle();
			if (currentFlag == 0) {
				// The item is read through parent.getAdapter(), the adapter the list actually
				// uses, so its positions match the tapped position.
				MsgRes.MsgBean msgBean = (MsgRes.MsgBean) parent.getAdapter().getItem(position);
				bundle.putSerializable("MsgBean", msgBean);
				// An unread item (readFlag 0) is marked read on the server, and the detail screen
				// is told to return code 1, which reloads this list.
				if (msgBean.getReadFlag() == 0) {
					bundle.putBoolean("Refresh", true);
					setMsg_NoticeAllReadAction(true, msgBean.getMsgSn());
				}
			} else {
				NoticeRes.NoticeBean noticeBean = (NoticeRes.NoticeBean) parent.getAdapter().getItem(position);
				bundle.putSerializable("NoticeBean", noticeBean);
				if (noticeBean.getReadFlag() == 0) {
					bundle.putBoolean("Refresh", true);
					setMsg_NoticeAllReadAction(true, noticeBean.getNoticeSn());
				}
			}
			intent.putExtras(bundle);
			// Request code 1; onActivityResult checks only the result code and the Intent, not the
			// request code.
			startActivityForResult(intent, 1);
		}
	}

	private void setResultAction() {
		Intent intent = new Intent();
		// Always result code 1 with an empty Intent, on both the back button and the system back
		// key.
		setResult(1, intent);
	}

	@Override
	public void onBackPressed() {
		setResultAction();
		super.onBackPressed();
	}
}
