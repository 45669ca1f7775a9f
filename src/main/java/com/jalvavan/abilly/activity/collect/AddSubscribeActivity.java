/*
 * Shows the platforms the account can subscribe to in a grid, lets the user tick them one by one
 * or all at once, and submits the ticked set. getPlatAction loads the list, and handleMessage
 * fills the adapter and rebuilds platformCodes from each item's subscripted flag. Item taps and
 * the all-check button keep those flags and platformCodes in step. The submit button sends the
 * list and closes the screen when the reply code is "100". Each request's reply comes back through
 * handleMessage under the number passed to MyCollectHandler.
 */
package com.jalvavan.abilly.activity.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.collect.AddSubscribeAdapter;
import com.jalvavan.abilly.asynchttphandler.MyCollectHandler;
import com.jalvavan.abilly.bean.collect.SubscribePlatRes;
import com.jalvavan.abilly.bean.collect.SubscribeReq;
import com.jalvavan.abilly.bean.collect.SubscribeResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.PullToRefreshView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubscribeActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshView mPullToRefreshView;
	private GridView mGridView;
	private SharedPreferences shared;
	private Context mContext;
	private AddSubscribeAdapter adapter;
	private TextView my_collect_allcheck_tv,my_collect_delete_tv;
	
	/**
	 * Holds the code of every item whose subscripted flag is 1 and is the payload of
	 * addSubsAction, so each flag change must also add or remove the code here.
	 */
	private List<String> platformCodes = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_subscribe);
		init();
	}
	
	@Override
	public void init() {
		super.init();
		mContext = AddSubscribeActivity.this;
		// Every request sends the account read from this preferences file; a missing key yields an
		// empty string, not null.
		shared = getSharedPreferences("first_start_config",Context.MODE_PRIVATE);
		
		findViewById(R.id.back).setOnClickListener(this);
		my_collect_allcheck_tv = (TextView) findViewById(R.id.my_collect_allcheck_tv);
		my_collect_delete_tv = (TextView) findViewById(R.id.my_collect_delete_tv);
		my_collect_allcheck_tv.setOnClickListener(this);
		my_collect_delete_tv.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) findViewById(R.id.gridview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);		
		mPullToRefreshView.setOnFooterRefreshListener(this);	
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		adapter = new AddSubscribeAdapter(mContext);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		
		// Initial load; pulling the header or the footer calls the same method again and replaces
		// the whole list.
		getPlatAction();
	}
	
	private void getPlatAction() {
		loadingDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("bsyAccount", shared.getString("account", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 5242 is the case in handleMessage that parses the platform list from the reply.
		new MyCollectHandler(handler, 0, 5242,
				AbillyUrl.subscribe_platUrl, mContext).submit(params
				.toString());
	}
	
	/**
	 * 添加订阅
	 */
	private void addSubsAction() {
		loadingDialog();
		SubscribeReq req = new SubscribeReq();
		req.setBsyAccount(shared.getString("account", ""));
		req.setPlatformCodes(platformCodes);
		
		// Sends every ticked code, including ones already flagged when the list loaded, and the
		// reply is handled as case 5243.
		String params = gson.toJson(req);
		new MyCollectHandler(handler, 0, 5243,
				AbillyUrl.subscribe_addUrl, mContext).submit(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.my_collect_allcheck_tv:
			// The current label text picks the direction. Clearing the list before the loop keeps
			// codes from doubling, so with 3 items the list holds exactly 3 codes after selecting
			// all.
			if (my_collect_allcheck_tv.getText().toString().trim().equals("全选")) {
				my_collect_allcheck_tv.setText("取消全选");
				
				platformCodes.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).setSubscripted(1);
					
					platformCodes.add(adapter.getItem(i).getPlatformCode());
				}
			} else {
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).setSubscripted(0);
				}
				platformCodes.clear();
				my_collect_allcheck_tv.setText("全选");
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.my_collect_delete_tv:
			addSubsAction();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both pull indicators are stopped on any reply, since either gesture or the initial load
		// may have started the request.
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
		switch (msg.what) {
		case 5242: {
			String content = (String) msg.obj;
			Type type = new TypeToken<SubscribeResult<List<SubscribePlatRes>>>() {
			}.getType();
			SubscribeResult<List<SubscribePlatRes>> result = gson.fromJson(content,type);
			if ("100".equals(result.getCode())) {
				adapter.clear();
				adapter.addAll(result.getResult());
				adapter.notifyDataSetChanged();
				
				// Rebuilt from the server's flags so the list matches what the grid shows; for
				// example, 4 platforms with two flagged 1 give 2 codes.
				platformCodes.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).getSubscripted() == 1) {
						platformCodes.add(adapter.getItem(i).getPlatformCode());
					}
				}
			} else {
				showLongToast(result.getMessage());
			}
		} break;
		
		case 5243:
		{
			String content = (String) msg.obj;
			Type type = new TypeToken<SubscribeResult<String>>() {}.getType();
			SubscribeResult<String> result = gson.fromJson(content,type);
			if (result.getCode().equals("100")) {
				// The screen closes only on code "100"; SubscribeActivity reloads its list in
				// onResume when it comes back to the front.
				AddSubscribeActivity.this.finish();
			}else{
				showLongToast(result.getMessage());
			}
		}
		break;

		default:
			break;
		}

		return false;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getPlatAction();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getPlatAction();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubscribePlatRes currItem = (SubscribePlatRes) parent.getAdapter().getItem(position);
		platCheckClick(currItem);
	}
	
	/**
	 * Flips one item's flag and its code together. For example, with codes [A, B], tapping the
	 * ticked item B sets its flag to 0 and leaves [A].
	 */
	private void platCheckClick(SubscribePlatRes bean) {
		
		if (bean.getSubscripted() == 1) {
			bean.setSubscripted(0);
			
			if (platformCodes.size()>0) {
				for (int i = 0; i < platformCodes.size(); i++) {
					if (platformCodes.get(i).equals(bean.getPlatformCode())) {
						// Only the first matching code is removed before stopping, which is enough
						// while each code appears at most once.
						platformCodes.remove(i);
						break;
					}
				}
			}
				
		} else {
			bean.setSubscripted(1);
			
			platformCodes.add(bean.getPlatformCode());
		}
		adapter.notifyDataSetChanged();
	}

}
