/*
 * Lists the cities under the province passed in as the "ProvinceBean" extra and returns the chosen
 * one as "CityBean" with result code 1. The province id is sent as superiorId. The reply, cast to
 * a BankProvinceListBean, fills the adapter and re-marks any city picked earlier, matched by id.
 * Tapping a row returns at once, and back or the back view also returns, with a null city if none
 * was picked. The adapter reuses the bank row layout and tracks the marked position.
 */
package com.jalvavan.abilly.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.reward.BankProvinceListBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.requestbean.reward.BankCityRequestBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * 选择城市
 *
 */
public class RewardCityActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private BankNameListAdapter adapter;
	private BankProvinceListBean.BankProvinceBean provinceBean;
	/**
	 * Null until a row is tapped; no incoming extra sets it.
	 */
	private BankProvinceListBean.BankProvinceBean cityBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_city);
		init();
	}

	@Override
	public void init() {
		super.init();
		// Required: getBankCityAction reads provinceBean.getId() right away, so a missing
		// extra fails on the first request.
		provinceBean = (BankProvinceListBean.BankProvinceBean) getIntent().getSerializableExtra("ProvinceBean");

		findViewById(R.id.back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.reward_bankselect_lv);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		adapter = new BankNameListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions above zero are shifted down one before indexing the adapter, e.g.
				// position 2 selects item 1; position 0 is used unchanged.
				if(position>0){
					setSelectCity(position-1, 1);
				}else{
					setSelectCity(position, 1);
				}
			}
		});

		getBankCityAction();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back://返回
			setResultAction();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Result code is 1 even with no pick, in which case "CityBean" holds null.
	 */
	private void setResultAction() {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putSerializable("CityBean", cityBean);
		intent.putExtras(extras);
		setResult(1, intent);
	}

	private void setSelectCity(int position, int flag) {
		adapter.setSelectItem(position);
		cityBean = adapter.getItem(position);
		// Invalidating redraws every row, so the check mark follows the new choice.
		adapter.notifyDataSetInvalidated();
		// Flag 1 returns the city and closes; the only caller passes 1.
		if(flag == 1){
			setResultAction();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResultAction();
		super.onBackPressed();
	}
	/**
	 * 获取所选省份下的城市列表
	 */
	private void getBankCityAction() {
		loadingDialog();
		BankCityRequestBean requestBean = new BankCityRequestBean();
		// The body is the Gson JSON of a request bean carrying the province id as superiorId;
		// refresh sends the same province again.
		requestBean.setSuperiorId(provinceBean.getId());
		String param = new Gson().toJson(requestBean);
		// 5446 is the what value that handleMessage switches on for this reply.
		new RewardHandler(handler, 0, 5446, AbillyUrl.reward_getBankCityListUrl, this).submit(param);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		listView.stopRefresh();
		switch (msg.what) {
		case 5446:
			BankProvinceListBean bankProvinceListBean = (BankProvinceListBean) msg.obj;
			// "1001" marks success; any other code only shows the server message.
			if ("1001".equals(bankProvinceListBean.getCode())) {
				List<BankProvinceListBean.BankProvinceBean> data = bankProvinceListBean.getList();
				// An empty or missing list keeps the rows already shown.
				if (data != null && !data.isEmpty()) {
					adapter.clear();
					adapter.addAll(data);
					if(cityBean != null){
						for (int i = 0; i < adapter.getCount(); i++) {
							// Matching by id keeps the tapped city marked after a reload; if
							// several rows share an id, the last one is marked.
							if(cityBean.getId().equals(adapter.getItem(i).getId())){
								adapter.setSelectItem(i);
								cityBean = adapter.getItem(i);
							}
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(bankProvinceListBean.getMessage());
			}
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		getBankCityAction();
	}

	@Override
	public void onLoadMore() {
	}

	public class BankNameListAdapter extends ArrayAdapter<BankProvinceListBean.BankProvinceBean> {
		/**
		 * -1 means no row is marked.
		 */
		private int selectItem = -1;
		public BankNameListAdapter(Context context) {
			super(context,0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows get a fresh holder, and recycled rows reuse the one kept in their tag,
			// which is set again on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_balance_item, null);
				vh = new ViewHolder();
				vh.bankName = (TextView) convertView.findViewById(R.id.item_bankselect_name_tv);
				vh.selectImg = (ImageView) convertView.findViewById(R.id.item_bankselect_select_iv);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			BankProvinceListBean.BankProvinceBean bean = getItem(position);
			// The holder's bankName view shows the city name here.
			vh.bankName.setText(bean.getName());
			if(position == selectItem ){
				vh.selectImg.setVisibility(View.VISIBLE);
			}else{
				vh.selectImg.setVisibility(View.GONE);
			}
			convertView.setTag(vh);
			return convertView;
		}

		class ViewHolder {
			TextView bankName; //城市名称
			ImageView  selectImg;//选中标记

		}
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}


}
