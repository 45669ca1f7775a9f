/*
 * Lists the user's bank cards in a pull-to-refresh XListView and reloads them on every onResume,
 * so a card added in AddcardActivity appears on return. A row's right-side action asks for
 * confirmation and then posts a delete request; a successful delete triggers a fresh list request.
 * Both requests go through RewardHandler and come back to handleMessage as ids 5451 and 5453. The
 * "add card" footer is detached at the start of each reply and attached again only while fewer
 * than three cards are listed.
 */
package com.jalvavan.abilly.activity.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.asset.BankcardAdapter;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.reward.BankcardList;
import com.jalvavan.abilly.bean.reward.BankcardRequest;
import com.jalvavan.abilly.bean.reward.BankcardResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理
 *
 */
public class BankcardActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private SharedPreferences shared;
	private XListView xListView;

	private BankcardAdapter adapter;
	private View layout_addbank_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load happens here and init does
		// not request the list itself.
		getBankcardListAction();
	}

	@Override
	public void init() {
		super.init();
		mContext = this;
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(this);

		xListView = (XListView) findViewById(R.id.bankcard_lv);
		xListView.setOnItemClickListener(this);
		xListView.setPullRefreshEnable(true);
		// Paging is off; onLoadMore is left empty.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		adapter = new BankcardAdapter(mContext, 0);
		xListView.setAdapter(adapter);

		adapter.setOnRightItemClickListener(new BankcardAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position, final BankcardList bankcard) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("您确定要删除这张银行卡吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The card is captured as a final parameter so the confirm button can
						// still delete it after the dialog has shown.
						removeBankcardAction(bankcard);
					}
				});
				// The cancel choice only closes the dialog and sends no request.
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		layout_addbank_footer = getLayoutInflater().inflate(R.layout.layout_addbank_footer, null);
		layout_addbank_footer.findViewById(R.id.addbank_ll).setOnClickListener(this);
		// The list's own footer is swapped for the add-card footer, whose addbank_ll click is
		// routed to this activity's onClick.
		xListView.removeFooterView(xListView.getmFooterView());
		xListView.addFooterView(layout_addbank_footer);
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		super.onClick(v);
		if (isClickable()) {
			switch (v.getId()) {
			case R.id.back: // 返回上一层
				finish();
				break;
			case R.id.addbank_ll:// 添加银行卡
				Intent intent = new Intent(this, AddcardActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 银行卡列表
	 */
	private void getBankcardListAction() {
		loadingDialog();

		JSONObject param = new JSONObject();
		try {
			// The fallback account string is used when preferences hold no "account".
			String account = shared.getString("account", "BSY-0000000000000000000");
			param.put("bsyAccount", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The body is a JSON object carrying only bsyAccount; 5451 is the reply id handled in
		// handleMessage.
		new RewardHandler(handler, 0, 5451, AbillyUrl.bankcard_listUrl, mContext).submit(param.toString());
	}

	/**
	 * 删除银行卡
	 * 
	 * @param bankcardList
	 *            银行卡
	 */
	private void removeBankcardAction(BankcardList bankcardList) {
		loadingDialog();

		BankcardRequest request = new BankcardRequest();
		request.setBsyAccount(shared.getString("account", "BSY-0000000000000000000"));
		// Only the account and the card number are set on the request for a delete.
		request.setBankCard(bankcardList.getBankcard());
		String param = new Gson().toJson(request);

		new RewardHandler(handler, 0, 5453, AbillyUrl.bankcard_removeUrl, mContext).submit(param);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// The refresh indicator is stopped for every reply, whichever request it answers.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The footer is removed first so the conditional add at the end never attaches it twice.
		xListView.removeFooterView(layout_addbank_footer);
		switch (msg.what) {
		case 5451: // 银行卡列表
			String content = (String) msg.obj;
			Type type = new TypeToken<BankcardResult<List<BankcardList>>>() {
			}.getType();
			BankcardResult<List<BankcardList>> bankcardResult = gson.fromJson(content, type);
			if (bankcardResult.getCode().equals("100")) {
				List<BankcardList> bankcardLists = bankcardResult.getResult();
				// A null result list leaves the rows already shown unchanged; otherwise the
				// adapter is replaced with the new list.
				if (bankcardLists != null) {
					adapter.clear();
					adapter.addAll(bankcardLists);
					adapter.notifyDataSetChanged();
				}
			} else {
				showLongToast(bankcardResult.getMessage());
			}
			break;
		case 5453: // 删除银行卡
			String contentRemove = (String) msg.obj;
			Type typeRemove = new TypeToken<BankcardResult<String>>() {
			}.getType();
			BankcardResult<String> bankcardResultRemove = gson.fromJson(contentRemove, typeRemove);
			if (bankcardResultRemove.getCode().equals("100")) {
				// A successful delete re-requests the whole list, which drops the removed card
				// from view.
				onRefresh();
			} else {
				showLongToast(bankcardResultRemove.getMessage());
			}
			break;
		default:
			break;
		}
		// 绑定脚布局(添加银行卡)
		if (adapter.getCount() < 3) {
			// With 2 cards the footer is attached and the user can add more; with 3 or more it
			// stays off.
			xListView.addFooterView(layout_addbank_footer);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onRefresh() {
		getBankcardListAction();
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

}
