/*
 * Shows a paged list of read items from the server and reports the unread count to the host
 * activity through OnFragmentListener. onAttach keeps the context, and onViewCreated runs init and
 * then fetches page 1. Each request goes through FindActivityHandler with a message code. Replies
 * come back to handleMessage through the inherited handler: 6411 fills the list, 6412 updates the
 * count after one item is read, and 6413 reloads after all are marked read. The page and request
 * fields carry the paging state between refresh and load-more.
 */
package com.jalvavan.abilly.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.adapter.FindActivityShowAdapter;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.bean.MainActionBean;
import com.jalvavan.abilly.bean.favor.AcReadInfo;
import com.jalvavan.abilly.bean.favor.AcReadInfoRequest;
import com.jalvavan.abilly.bean.favor.AcReadInfos;
import com.jalvavan.abilly.bean.favor.ModifyAcReadCountRequest;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.OnFragmentListener;
import com.jalvavan.abilly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavorFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private SharedPreferences shared;
	private View currentView;
	private XListView listview;
	private FindActivityShowAdapter adapter;
	private View layout_nofavor;
	private List<AcReadInfo> data = new ArrayList<AcReadInfo>();
	/**
	 * One-based page: onRefresh resets it to 1 and onLoadMore advances it; handleMessage replaces
	 * the data on page 1 and appends on any later page.
	 */
	private Integer page = 1;
	/**
	 * Reused for every list fetch: init sets the row count and device id once, and getFindActivity
	 * sets the page and account before each send.
	 */
	private AcReadInfoRequest request = new AcReadInfoRequest();
	private TextView favor_allread_tv;
	private OnFragmentListener mFragmentListener;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// The host must implement OnFragmentListener, or this cast throws ClassCastException.
		mFragmentListener = (OnFragmentListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.fragment_favor, container,
				false);
		return currentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run before the first fetch, because it sets rows and device id on the
		// shared request.
		init();
		getFindActivity();
	}
	public void init() {
		// The login flag and the account sent with requests are both read from this preferences
		// file.
		shared = mContext.getSharedPreferences("first_start_config",
                Context.MODE_PRIVATE);
		favor_allread_tv = (TextView) currentView
				.findViewById(R.id.favor_allread_tv);
		favor_allread_tv.setOnClickListener(this);
		listview = (XListView) currentView.findViewById(R.id.find_lv);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		adapter = new FindActivityShowAdapter(data, mContext);
		listview.setAdapter(adapter);
		// Inflated once and added as a list header only while data is empty.
		layout_nofavor = LayoutInflater.from(mContext).inflate(
				R.layout.layout_nofavor, null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView reports id -1 for header and footer rows, so taps on them are ignored.
				if (id != -1L) {
					if (!shared.getBoolean("isLogin", false)) {
						gotoActivity(LoginActivity.class);
					} else {
						AcReadInfo bean = null;
						// Positions above 0 are shifted down by one to skip the list's leading
						// row; for example, position 3 reads data index 2.
						if (position > 0) {
							bean = data.get(position - 1);
						} else {
							bean = data.get(position);
						}
						// The item is marked read locally before the server replies; the list
						// redraws when the 6412 reply carries an unread count.
						bean.setReadCount(1);
						modifyAcReadAction(bean);
						if (bean.getDetailUrl() != null) {
							String targetUrl = bean.getDetailUrl();
							if (targetUrl != null) {
								if (!targetUrl.startsWith("http"))targetUrl="http://"+targetUrl;
							}
							Intent intent = new Intent(mContext,
									HomeAdvWebview.class);
							intent.putExtra("advUrl", targetUrl);
							intent.putExtra("adname", bean.getAcName());
							intent.putExtra("showGetCashBtn", true);
							intent.putExtra("mOriginUrl", bean.getOriginUrl());
							startActivity(intent);
						}
					}
				}
			}
		});
		request.setRows(Constants.offersize);
		request.setDeviceId(Utils.getUDID(mContext));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favor_allread_tv:
			modifyAllAcReadAction();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Closes the loading dialog and may toast the error text for msg.what before the codes
		// below are handled.
		super.handleMessage(msg);
		AcReadInfos bean = null;
		listview.stopRefresh();
		listview.stopLoadMore();
		// Every reply first strips the empty-state header and the footer, and the check at the end
		// adds the header back if needed, so each reply decides the empty state again.
		listview.removeHeaderView(layout_nofavor);
        listview.removeFooterView(listview.getmFooterView());

		// Each case casts msg.obj to AcReadInfos. When the code is "1001" the reply is applied;
		// any other code only toasts its message.
		switch (msg.what) {
		case 6411:// 获取广告信息
			bean = (AcReadInfos) msg.obj;
			if ("1001".equals(bean.getCode())) {
				if (bean.getUnreadCount() != null) {
					MainActionBean mainActionBean = new MainActionBean();
					mainActionBean.setFavorUnreadCount(bean.getUnreadCount());
					mFragmentListener.onMainAction(mainActionBean);
				}
				// On page 1 a non-null list replaces the data, while a null list leaves the old
				// rows in place.
				if (page == 1) {
					if (bean.getAcReadInfos() != null) {
						data.clear();
						data.addAll(bean.getAcReadInfos());
					}
				} else {
					if (bean.getAcReadInfos() != null) {
						data.addAll(bean.getAcReadInfos());
					}
				}

				// A page shorter than offersize is taken as the last page, so loading more is
				// turned off; a full page turns it on again.
				if (bean.getAcReadInfos() == null
						|| bean.getAcReadInfos().size() < Constants.offersize) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				if (page > 1) {
					// Example: page 3 with 10 rows scrolls to position 20, where the newly
					// appended rows begin.
					listview.setSelection((page - 1) * request.getRows());
				}
			} else {
				showLongToast(bean.getMessage());
			}
			break;
		case 6412:// 修改广告阅读数量
			bean = (AcReadInfos) msg.obj;
			if ("1001".equals(bean.getCode())) {
				if (bean.getUnreadCount() != null) {
					MainActionBean mainActionBean = new MainActionBean();
					mainActionBean.setFavorUnreadCount(bean.getUnreadCount());
					mFragmentListener.onMainAction(mainActionBean);
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(bean.getMessage());
			}
			break;
		case 6413:// 全部已读
			bean = (AcReadInfos) msg.obj;
			if ("1001".equals(bean.getCode())) {
				if (bean.getUnreadCount() != null) {
					MainActionBean mainActionBean = new MainActionBean();
					mainActionBean.setFavorUnreadCount(bean.getUnreadCount());
					mFragmentListener.onMainAction(mainActionBean);
					// After all items are marked read, page 1 is reloaded so the list shows the
					// new read state.
					onRefresh();
				}
			} else {
				showLongToast(bean.getMessage());
			}
			break;
		}
		// Runs for every message code, including unmatched ones.
		if (data.size() <= 0) {
			listview.addHeaderView(layout_nofavor);
		}
		return false;
	}

	/**
	 * 获取广告信息
	 */
	private void getFindActivity() {
		request.setPage(page);
		// The account is read again on each fetch, so a login after init is used.
		request.setBsyAccount(shared.getString("account", ""));
		String content = gson.toJson(request);
		// Code 6411 sends the reply to the matching case in handleMessage.
		new FindActivityHandler(handler, 0, 6411, AbillyUrl.getAcReadInfoUrl,
				mContext).submit(content);

	}
	/**
	 * 修改广告阅读数量
	 */
	private void modifyAcReadAction(AcReadInfo bean) {
		// A local request hides the field, so the shared list request stays unchanged.
		ModifyAcReadCountRequest request = new ModifyAcReadCountRequest();
		request.setAcCode(bean.getAcCode());
		request.setDeviceId(Utils.getUDID(mContext));
		request.setBsyAccount(shared.getString("account", ""));
		String content = gson.toJson(request);
		new FindActivityHandler(handler, 0, 6412,
				AbillyUrl.modifyAcReadCountUrl, mContext).submit(content);

	}

	/**
	 * 全部已读
	 */
	private void modifyAllAcReadAction() {
		// No ac code is set, unlike modifyAcReadAction, so the request covers every item.
		ModifyAcReadCountRequest request = new ModifyAcReadCountRequest();
		request.setDeviceId(Utils.getUDID(mContext));
		request.setBsyAccount(shared.getString("account", ""));
		String content = gson.toJson(request);
		new FindActivityHandler(handler, 0, 6413,
				AbillyUrl.modifyAllAcReadCountUrl, mContext).submit(content);

	}

	@Override
	public void onLoadMore() {
		// If the list is empty, load-more starts over at page 1 instead of moving on.
		if (data.size() > 0) {
			page = page + 1;
		} else {
			page = 1;
		}
		getFindActivity();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getFindActivity();
	}
}
