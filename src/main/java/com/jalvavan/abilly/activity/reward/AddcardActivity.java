/*
 * Collects a cardholder name, bank, province, city, branch and card number, then submits them as
 * one JSON request to add a bank card. Bank, province and city come from picker activities started
 * for a result, and onActivityResult stores the returned beans and shows their names. Name, branch
 * and card number are read from the text fields only when the user submits. The request goes
 * through RewardHandler under id 5452, and handleMessage closes the screen on code "100" or toasts
 * the server message otherwise.
 */
package com.jalvavan.abilly.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.reward.BankNameListBean;
import com.jalvavan.abilly.bean.reward.BankProvinceListBean;
import com.jalvavan.abilly.bean.reward.BankcardRequest;
import com.jalvavan.abilly.bean.reward.BankcardResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 添加银行卡
 *
 */
public class AddcardActivity extends BaseActivity {

	private Context mContext;
	private SharedPreferences shared;
	private String username, bankbranch, bankacct;
	private EditText balance_username_et, balance_bankbranch_et, balance_bankacct_et;
	private TextView balance_selectbank_tv, balance_selectprovince_tv, balance_selectcity_tv;
	private BankNameListBean.BankBean bankBean;
	private BankProvinceListBean.BankProvinceBean provinceBean, cityBean;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each picker's reply lands in its own case; they must stay distinct.
	 */
	private final int BANKLIST_FLAG = 1, PROVINCE_FLAG = 2, CITY_FLAG = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		init();
	}

	@Override
	public void init() {
		super.init();
		mContext = this;
		// The same "first_start_config" preferences later supply the account and mobile for the
		// request, each defaulting to an empty string when absent.
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.balance_submit_btn).setOnClickListener(this);

		balance_selectbank_tv = (TextView) findViewById(R.id.balance_selectbank_tv);
		balance_selectbank_tv.setOnClickListener(this);

		balance_selectprovince_tv = (TextView) findViewById(R.id.balance_selectprovince_tv);
		balance_selectprovince_tv.setOnClickListener(this);

		balance_selectcity_tv = (TextView) findViewById(R.id.balance_selectcity_tv);
		balance_selectcity_tv.setOnClickListener(this);

		balance_username_et = (EditText) findViewById(R.id.balance_username_et);
		balance_bankbranch_et = (EditText) findViewById(R.id.balance_bankbranch_et);
		balance_bankacct_et = (EditText) findViewById(R.id.balance_bankacct_et);
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		// Clicks are acted on only when the base class's isClickable() allows it; the keyboard is
		// hidden either way.
		if (isClickable()) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.back: // 返回上一层
				finish();
				break;
			case R.id.balance_selectbank_tv: // 选择开户银行
				Intent bankIntent = new Intent(this, RewardBankActivity.class);
				// The current selection, null before the first pick, is handed to the picker along
				// with the request.
				bundle.putSerializable("BankName",bankBean);
				bankIntent.putExtras(bundle);
				startActivityForResult(bankIntent, BANKLIST_FLAG);
				break;
			case R.id.balance_selectprovince_tv: // 选择开户银行所在省份/直辖市
				Intent provinceIntent = new Intent(this, RewardProvinceActivity.class);
				bundle.putSerializable("ProvinceBean",provinceBean);
				provinceIntent.putExtras(bundle);
				startActivityForResult(provinceIntent, PROVINCE_FLAG);
				break;
			case R.id.balance_selectcity_tv: // 选择开户银行城市
				// The city picker is given the chosen province in its bundle, so a province must
				// exist before it can open.
				if (provinceBean == null) {
					showLongToast("请先选择开户银行所在省份/直辖市");
					break;
				}
				Intent cityIntent = new Intent(this, RewardCityActivity.class);
				bundle.putSerializable("ProvinceBean",provinceBean);
				bundle.putSerializable("CityBean", cityBean);
				cityIntent.putExtras(bundle);
				startActivityForResult(cityIntent, CITY_FLAG);
				break;
			case R.id.balance_submit_btn: // 提交
				// Checks run in form order and the first failing one toasts and leaves the switch.
				// Trimming means a name of only spaces counts as empty.
				username = balance_username_et.getText().toString().trim();
				if (username.length() <= 0) {
					showLongToast("请填写姓名");
					break;
				} else if (bankBean == null) {
					showLongToast("请选择开户银行");
					break;
				} else if (provinceBean == null) {
					showLongToast("请选择开户银行所在省份/直辖市");
					break;
				} else if (cityBean == null) {
					showLongToast("请选择开户银行城市");
					break;
				}
				bankbranch = balance_bankbranch_et.getText().toString().trim();
				if (bankbranch.length() <= 0) {
					showLongToast("请填写开户支行");
					break;
				}
				bankacct = balance_bankacct_et.getText().toString().trim();
				if (bankacct.length() <= 0) {
					showLongToast("请填写银行卡号");
					break;
				}
				// Every earlier check has passed here, so bankBean, provinceBean and cityBean are
				// non-null, which addBankcardAction relies on when it dereferences them.
				addBankcardAction();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 添加银行卡
	 */
	private void addBankcardAction() {
		loadingDialog();

		BankcardRequest requestBean = new BankcardRequest();
		// Account and mobile come from preferences rather than the form; missing keys are sent as
		// empty strings.
		requestBean.setBsyAccount(shared.getString("account", ""));
		requestBean.setMobile(shared.getString("mobile", ""));
		requestBean.setRealName(username);
		requestBean.setBankCard(bankacct);
		requestBean.setCity(cityBean.getName());
		requestBean.setSubBranchName(bankbranch);
		requestBean.setBankName(bankBean.getBankName());
		requestBean.setBankCode(bankBean.getBankCode());
		requestBean.setProvince(provinceBean.getName());
		String param = new Gson().toJson(requestBean);

		// 5452 is the message id that handleMessage switches on to recognise this reply.
		new RewardHandler(handler, 0, 5452, AbillyUrl.bankcard_addUrl, mContext).submit(param);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5452: // 添加银行卡
			String content = (String) msg.obj;
			Type type = new TypeToken<BankcardResult<String>>() {
			}.getType();
			// A TypeToken keeps the generic type BankcardResult<String> at runtime so Gson can
			// parse into it; gson is inherited from the base class.
			BankcardResult<String> bankcardResult = gson.fromJson(content, type);
			// Only code "100" counts as success, and finishing returns to the screen that opened
			// this form.
			if (bankcardResult.getCode().equals("100")) {
				finish();
			} else {
				showLongToast(bankcardResult.getMessage());
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No data means the picker closed without returning anything, so the previous selection
		// and labels stay as they were; resultCode is not examined.
		if (data != null) {
			switch (requestCode) {
			case BANKLIST_FLAG: // 选择银行
				bankBean = (BankNameListBean.BankBean) data.getSerializableExtra("BankName");
				if (bankBean != null) {
					balance_selectbank_tv.setText(bankBean.getBankName());
				}
				break;
			case PROVINCE_FLAG: // 选择省份/直辖市
				// The previous province is kept so its id can be compared with the new one.
				// Picking A and then B, with different ids, clears the city, while picking A again
				// keeps it.
				BankProvinceListBean.BankProvinceBean oldProvince = provinceBean;
				provinceBean = (BankProvinceListBean.BankProvinceBean) data.getSerializableExtra("ProvinceBean");
				if (provinceBean != null) {
					balance_selectprovince_tv.setText(provinceBean.getName());
					// A city picked for another province no longer holds and is picked again.
					if (oldProvince != null && !oldProvince.getId().equals(provinceBean.getId())) {
						cityBean = null;
						balance_selectcity_tv.setText("");
					}
				}
				break;
			case CITY_FLAG: // 选择城市
				// The city is read through getExtras().get under the same key the picker was
				// given, then cast.
				cityBean = (BankProvinceListBean.BankProvinceBean) data.getExtras().get("CityBean");
				if (cityBean != null) {
					balance_selectcity_tv.setText(cityBean.getName());
				}
				break;
			default:
				break;
			}
		}
	}

}
