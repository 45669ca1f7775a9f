/*
 * Lets the user pick one bank from a server list and returns it to the caller. The current choice
 * arrives as the "BankName" extra and is marked once the list loads. It goes back under the same
 * key with result code 1 when a row is tapped, back is pressed or the back view is tapped.
 * Pull-to-refresh reloads the list and paging is off. BankNameListAdapter holds the rows and the
 * index of the marked one.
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
import com.jalvavan.abilly.bean.reward.BankNameListBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;

import java.util.List;

/**
 * 选择银行
 *
 */
public class RewardBankActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private BankNameListAdapter adapter;
	/**
	 * Current choice: starts as the caller's value, which may be null, and after loading is
	 * replaced by the list's matching instance.
	 */
	private BankNameListBean.BankBean bankBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_bank);
		init();
	}

	@Override
	public void init() {
		super.init();
		bankBean = (BankNameListBean.BankBean) getIntent().getSerializableExtra("BankName");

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
				// position 3 selects item 2; position 0 is used unchanged.
				if(position>0){
					setSelectBank(position-1, 1);
				}else{
					setSelectBank(position, 1);
				}
			}
		});

		getBankNameAction();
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
	 * Result code is 1 even when nothing was chosen, in which case "BankName" holds null.
	 */
	private void setResultAction() {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putSerializable("BankName", bankBean);
		intent.putExtras(extras);
		setResult(1, intent);
	}

	private void setSelectBank(int position, int flag) {
		adapter.setSelectItem(position);
		bankBean = adapter.getItem(position);
		// Invalidating redraws every row, so the check mark moves to the new choice.
		adapter.notifyDataSetInvalidated();
		// Flag 1 returns the choice and closes; the only caller passes 1.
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
	 * 获取银行列表
	 */
	private void getBankNameAction() {
		loadingDialog();
		// Empty request body; handleMessage receives the reply in msg.obj as a BankNameListBean
		// under what 5444.
		new RewardHandler(handler, 1, 5444, AbillyUrl.reward_getBankNameListUrl, this).submit("");
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		listView.stopRefresh();
		switch (msg.what) {
		case 5444:
			BankNameListBean bankNameListBean = (BankNameListBean) msg.obj;
			if ("1001".equals(bankNameListBean.getCode())) {
				List<BankNameListBean.BankBean> data = bankNameListBean.getObjectList();
				// An empty or missing list keeps the rows already shown.
				if (data != null && !data.isEmpty()) {
					adapter.clear();
					adapter.addAll(data);
					// Re-marks the earlier choice by bank code; if several rows share a code, the
					// last one is marked.
					if(bankBean != null){
						for (int i = 0; i < adapter.getCount(); i++) {
							if(bankBean.getBankCode().equals(adapter.getItem(i).getBankCode())){
								adapter.setSelectItem(i);
								bankBean = adapter.getItem(i);
							}
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(bankNameListBean.getMessage());
			}
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		getBankNameAction();
	}

	@Override
	public void onLoadMore() {
	}

	public class BankNameListAdapter extends ArrayAdapter<BankNameListBean.BankBean> {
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

			BankNameListBean.BankBean bean = getItem(position);
			vh.bankName.setText(bean.getBankName());
			if(position == selectItem ){
				vh.selectImg.setVisibility(View.VISIBLE);
			}else{
				vh.selectImg.setVisibility(View.GONE);
			}
			convertView.setTag(vh);
			return convertView;
		}

		class ViewHolder {
			TextView bankName; //银行名称
			ImageView  selectImg;//选中标记

		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}


}
