/*
 * Lets the user enter a new investment record or edit an existing one, then sends it to the
 * server. init wires the views, and when an AccountBook extra is present, initViewData prefills
 * the form from it. Either save button runs addChargeAction, which validates the fields, fills a
 * ChargeAddRequest, serializes it with Gson and submits it through ChargeHandler with flag 5212 or
 * 5217. handleMessage reads the reply under that flag: 5212 finishes the screen, while 5217 clears
 * the form for another entry. The resultCode field carries success across these paths and is
 * passed to setResult by either back path or after a 5212 success.
 */
package com.jalvavan.abilly.activity.asset;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.ChargeHandler;
import com.jalvavan.abilly.bean.asset.ChargeAddRequest;
import com.jalvavan.abilly.bean.asset.ChargeListBean;
import com.jalvavan.abilly.bean.collect.SubscribeResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

/**
 * 投资记账、修改
 */
public class ChargeActivity extends BaseActivity {
    private EditText charge_name_et;//平台名称
    private EditText charge_money_et;//投资金额
    private EditText charge_rate_et;//投资利率
    private RadioGroup charge_group;//投资单位
    private EditText charge_period_et;//投资期限
    private EditText charge_date_et;//投资日期
    private EditText charge_valuedate_et;//起息日期
    private EditText charge_addrate_et;//加息
    private EditText charge_cash_et;//体验金
    private EditText charge_remark_et;//标记

    private Double bidMoney;
    private Double bidRate;
    private Double extraRate;
    private Double extraBonus;

    private String platformName;// 平台名称
    private String valueDate;// 起息日期，Y-m-d
    private String buyDate;// 投资日期，Y-m-d
    private String remark;// 说明
    /**
     * Day or month unit sent to the server. It starts at 1 (days) and is changed only by the radio
     * group listener, which also fires when initViewData checks a button for an existing record.
     */
    private Integer bidUnit = 1;//1天2月
    private Integer bidPeriod;//投资期限
    private Context mContext;
    private SharedPreferences shared;
    /**
     * The record passed in for editing, or null when creating a new one; this decides whether the
     * form is prefilled and whether the request carries an id and book number.
     */
    private ChargeListBean.AccountBook accountBook;//待修改的记录

    /**
     * Result reported to the caller. It stays 0 until a save succeeds and then stays 1, so the
     * caller can tell that something changed even if several entries were saved before pressing
     * back.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        init();
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        // The account name is read from this preference file under the key "account" and sent with
        // each request.
        shared = getSharedPreferences("first_start_config", MODE_PRIVATE);
        Intent intent = getIntent();
        accountBook = (ChargeListBean.AccountBook) intent.getSerializableExtra("AccountBook");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.charge_save_btn).setOnClickListener(this);
        findViewById(R.id.charge_saveedit_btn).setOnClickListener(this);
        // With isNoEdit set, only the plain save button remains, so the screen closes after the
        // first successful save instead of offering to clear and continue.
        findViewById(R.id.charge_saveedit_btn).setVisibility(intent.getBooleanExtra("isNoEdit", false)?View.GONE : View.VISIBLE);
        charge_name_et = (EditText) findViewById(R.id.charge_name_et);
        charge_money_et = (EditText) findViewById(R.id.charge_money_et);
        charge_rate_et = (EditText) findViewById(R.id.charge_rate_et);
        charge_period_et = (EditText) findViewById(R.id.charge_period_et);
        charge_date_et = (EditText) findViewById(R.id.charge_date_et);
        charge_valuedate_et = (EditText) findViewById(R.id.charge_valuedate_et);
        charge_addrate_et = (EditText) findViewById(R.id.charge_addrate_et);
        charge_cash_et = (EditText) findViewById(R.id.charge_cash_et);
        charge_remark_et = (EditText) findViewById(R.id.charge_remark_et);
        charge_group = (RadioGroup) findViewById(R.id.charge_group);
        // Any button other than the day button counts as months, so bidUnit is only ever 1 or 2.
        charge_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.charge_day) {
                    bidUnit = 1;
                } else {
                    bidUnit = 2;
                }
            }
        });

        // TYPE_NULL keeps the soft keyboard from editing the date text, so the value is set only
        // through the picker. Both a click and a focus gain open the picker, because the first tap
        // on an unfocused field gives it focus rather than a click.
        charge_date_et.setInputType(InputType.TYPE_NULL);
        charge_date_et.setOnClickListener(this);
        charge_date_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideInputView(v);
                if (hasFocus) {
                    showDateDialog("" + charge_date_et.getText(), v);
                }
            }
        });

        charge_valuedate_et.setInputType(InputType.TYPE_NULL);
        charge_valuedate_et.setOnClickListener(this);
        charge_valuedate_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideInputView(v);
                if (hasFocus) {
                    showDateDialog("" + charge_valuedate_et.getText(), v);
                }
            }
        });

        initViewData();
    }

    private void initViewData() {
        // Only an edit prefills the form; numbers become text by string concatenation and dates
        // are formatted with StringUtils.dataToString.
        if(accountBook!=null){
            charge_name_et.setText(accountBook.getPlatformName());
            charge_money_et.setText(""+accountBook.getBidMoney());
            charge_rate_et.setText(""+accountBook.getBidRate());
            charge_period_et.setText(""+accountBook.getBidPeriod());
            charge_date_et.setText(StringUtils.dataToString(accountBook.getBuyDate()));
            charge_valuedate_et.setText(StringUtils.dataToString(accountBook.getValueDate()));
            charge_addrate_et.setText(""+accountBook.getExtraRate());
            charge_cash_et.setText(""+accountBook.getExtraBonus());
            charge_remark_et.setText(accountBook.getRemark() == null ? "" : accountBook.getRemark());
            // Any unit other than 1 selects the month button.
            charge_group.check(accountBook.getBidUnit()==1?R.id.charge_day:R.id.charge_month);
        }
    }

    @Override
    public void onClick(View v) {
        hideInputView(v);
        super.onClick(v);
        // All actions below, including back, run only when isClickable returns true.
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.back:
                    setResultAction();
                    finish();
                    break;
                case R.id.charge_date_et:
                    showDateDialog("" + charge_date_et.getText(), v);
                    break;
                case R.id.charge_valuedate_et:
                    showDateDialog("" + charge_valuedate_et.getText(), v);
                    break;
                case R.id.charge_save_btn:
                    // The flag passed here is the value handleMessage switches on: 5212 saves and
                    // closes, while 5217 saves and clears the form.
                    addChargeAction(5212);
                    break;
                case R.id.charge_saveedit_btn:
                    addChargeAction(5217);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Always passes a non-null Intent, which the detail screen needs before it reads the result
     * code.
     */
    private void setResultAction() {
        Intent intent = new Intent();
        setResult(resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        setResultAction();
        super.onBackPressed();
    }



    /**
     * 添加或修改投资记录
     */
    private void addChargeAction(int handlerFlag) {

        // Fields are checked in form order. The first failure shows a toast and returns before the
        // loading dialog or any request, so nothing is sent for invalid input.
        platformName = charge_name_et.getText().toString().trim();
        if (StringUtils.isEmpty(platformName)) {
            showLongToast("请输入平台名称！");
            return;
        }
        if (StringUtils.isEmpty(charge_money_et.getText().toString().trim())) {
            showLongToast("请输入投资金额！");
            return;
        }
        // Every Double.valueOf and Integer.valueOf call is inside this try. Text such as "1.2.3",
        // or a period of "3.5", therefore ends in the single number-format toast.
        try {
            bidMoney = Double.valueOf(charge_money_et.getText().toString().trim());
            if (StringUtils.isEmpty(charge_rate_et.getText().toString().trim())) {
                showLongToast("请输入年化利率！");
                return;
            }
            bidRate = Double.valueOf(charge_rate_et.getText().toString().trim());

            if (StringUtils.isEmpty(charge_period_et.getText().toString().trim())) {
                showLongToast("请输入投资期限！");
                return;
            }
            bidPeriod =  Integer.valueOf(charge_period_et.getText().toString().trim());

            buyDate = charge_date_et.getText().toString().trim();
            if (StringUtils.isEmpty(buyDate)) {
                showLongToast("请输入投资日期！");
                return;
            }
            valueDate = charge_valuedate_et.getText().toString().trim();
            // The value date is optional. When given, it must be strictly later than the purchase
            // date; because the comparison uses <=, a value date on the same day as the purchase
            // is rejected.
            if (!StringUtils.isEmpty(valueDate) && StringUtils.dateToLong(valueDate) <= StringUtils.dateToLong(buyDate)) {
                showLongToast("起息时间需大于投资时间！");
                return;
            }
            // 可选项，留空时不沿用上一次保存的值
            extraRate = null;
            extraBonus = null;
            String addrate = charge_addrate_et.getText().toString().trim();
            if (!StringUtils.isEmpty(addrate)) {
                extraRate = Double.valueOf(addrate);
            }
            String cash = charge_cash_et.getText().toString().trim();
            if (!StringUtils.isEmpty(cash)) {
                extraBonus = Double.valueOf(cash);
            }
        } catch (NumberFormatException e) {
            showLongToast("请输入正确的数字！");
            return;
        }
        loadingDialog();

        ChargeAddRequest request = new ChargeAddRequest();
        // An empty id and book number mark a new record. For an edit, the existing record's id and
        // bookSn go to the same add URL.
        request.setId(accountBook!=null?""+accountBook.getId():"");
        request.setBookSn(accountBook!=null?accountBook.getBookSn():"");
        request.setBsyAccount(shared.getString("account", ""));
        request.setPlatformName(platformName);
        request.setBidMoney(bidMoney);
        request.setBidRate(bidRate);
        request.setBidPeriod(bidPeriod);
        request.setBidUnit(bidUnit);
        request.setBuyDate(buyDate);
        request.setValueDate(valueDate);
        request.setExtraRate(extraRate);
        request.setExtraBonus(extraBonus);
        // The remark is sent untrimmed, unlike the other text fields.
        request.setRemark(charge_remark_et.getText().toString());
        String param = gson.toJson(request);
        // handleMessage processes the reply under the same handlerFlag value.
        new ChargeHandler(handler, 0,handlerFlag , AbillyUrl.accountbook_addUrl, this).submit(param);

    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // A code of "100" means success; any other code shows the server's message and keeps
            // the form as entered. A successful 5212 save sets resultCode to 1, records it with
            // setResult and closes the screen.
            case 5212:
                String content = (String) msg.obj;
                Type type = new TypeToken<SubscribeResult<String>>() {
                }.getType();
                SubscribeResult<String> result = gson.fromJson(content, type);
                if (result.getCode().equals("100")) {
                    resultCode = 1;
                    setResultAction();
                    finish();
                } else {
                    showLongToast(result.getMessage());
                }

                break;
            // The save-and-continue path also sets resultCode to 1 but keeps the screen open and
            // clears the form for the next record. The result reaches the caller only when the
            // user leaves through back.
            case 5217:
                content = (String) msg.obj;
                type = new TypeToken<SubscribeResult<String>>() {
                }.getType();
                result = gson.fromJson(content, type);
                if (result.getCode().equals("100")) {
                    resultCode = 1;
                    clearEdit();
                } else {
                    showLongToast(result.getMessage());
                }
                break;
        }
        return false;
    }

    /**
     * Only the text fields are emptied; the unit radio button and bidUnit keep their current
     * choice for the next entry.
     */
    private void clearEdit(){
        charge_name_et.setText("");
        charge_money_et.setText("");
        charge_rate_et.setText("");
        charge_period_et.setText("");
        charge_date_et.setText("");
        charge_valuedate_et.setText("");
        charge_addrate_et.setText("");
        charge_cash_et.setText("");
        charge_remark_et.setText("");
    }

    /**
     * 显示时间对话框
     */
    private void showDateDialog(String date, final View v) {
        // 获取日历对象用来获取当前时间的年月日
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date unless the field already holds a date, which
        // str2Calendar parses to preselect it.
        if(!StringUtils.isEmpty(date))
            c = StringUtils.str2Calendar(date);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. The text is year-month-day
                // without zero padding, so March 5 is written with month 3 and day 5. The log line
                // only echoes the picked date after a round trip through StringUtils.
                Log.i("onDateSet", StringUtils.dataToString(StringUtils.dateToLong(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                // The id of the view that opened the dialog decides which field receives the date.
                switch (v.getId()) {
                    case R.id.charge_date_et:
                        charge_date_et.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        break;
                    case R.id.charge_valuedate_et:
                        charge_valuedate_et.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        break;
                    default:
                        break;
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputView(View v) {
        // Called on every click and on every focus change of a date field, so the keyboard closes
        // before the picker or another action appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


}
