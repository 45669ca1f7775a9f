/*
 * Shows the details of one investment record and opens the edit form for it. init takes the
 * AccountBook extra, hides the edit link for confirmed records and calls getChargeDetailAction,
 * which posts the account name and the record's bookSn through ChargeHandler with flag 5213.
 * handleMessage parses the reply into a ChargeDetailBean, and setViewData writes it into the text
 * views. When the edit form returns with result code 1, the detail request runs again so the
 * screen shows the saved values.
 */
package com.jalvavan.abilly.activity.asset;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.ChargeHandler;
import com.jalvavan.abilly.bean.asset.ChargeDetailBean;
import com.jalvavan.abilly.bean.asset.ChargeListBean;
import com.jalvavan.abilly.bean.collect.SubscribeResult;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import me.jamesxu.androidspan.AndroidSpan;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 投资详情
 */

public class ChargeDetailActivity extends BaseActivity {

    private TextView chargedetail_plat_tv;// 平台
    private TextView chargedetail_rate_tv;// 年化利率
    private TextView chargedetail_bidmoney_tv;// 本金
    private TextView chargedetail_expectedearning_tv;// 收益

    private TextView chargedetail_buydate_tv;//投资日期
    private TextView chargedetail_bidperiod_tv;//期限
    private TextView chargedetail_valuedate_tv;//起息日期
    private TextView chargedetail_extrarate_tv;//加息
    private TextView chargedetail_extrobonus_tv;//体验金
    private TextView chargedetail_remark_tv;//备注
    private TextView chargedetail_edit_tv;

    private Context mContext;

    private SharedPreferences shared;

    /**
     * Required: init and getChargeDetailAction read it without a null check, so the caller must
     * pass the AccountBook extra.
     */
    private ChargeListBean.AccountBook accountBook;//当前记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detail);
        init();
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        // Uses the same preference file and "account" key as the edit form, so both screens send
        // the same account name.
        shared = getSharedPreferences("first_start_config",
                MODE_PRIVATE);
        Intent intent = getIntent();
        accountBook = (ChargeListBean.AccountBook) intent.getSerializableExtra("AccountBook");
        findViewById(R.id.back).setOnClickListener(this);
        chargedetail_edit_tv = (TextView) findViewById(R.id.chargedetail_edit_tv);
        chargedetail_edit_tv.setOnClickListener(this);

        // A record with isConfirm equal to 1 cannot be edited from here; any other value shows the
        // edit link.
        chargedetail_edit_tv.setVisibility(accountBook.getIsConfirm()==1?View.GONE : View.VISIBLE);

        // 头部收益信息
        chargedetail_plat_tv = (TextView)findViewById(R.id.chargedetail_plat_tv);
        chargedetail_rate_tv = (TextView)findViewById(R.id.chargedetail_rate_tv);
        chargedetail_bidmoney_tv = (TextView)findViewById(R.id.chargedetail_bidmoney_tv);
        chargedetail_expectedearning_tv = (TextView)findViewById(R.id.chargedetail_expectedearning_tv);

        // 明细
        chargedetail_buydate_tv = (TextView)findViewById(R.id.chargedetail_buydate_tv);
        chargedetail_bidperiod_tv = (TextView)findViewById(R.id.chargedetail_bidperiod_tv);
        chargedetail_valuedate_tv = (TextView)findViewById(R.id.chargedetail_valuedate_tv);
        chargedetail_extrarate_tv = (TextView)findViewById(R.id.chargedetail_extrarate_tv);
        chargedetail_extrobonus_tv = (TextView)findViewById(R.id.chargedetail_extrobonus_tv);
        chargedetail_remark_tv = (TextView)findViewById(R.id.chargedetail_remark_tv);

        getChargeDetailAction();
    }

    @Override
    public void onClick(View v) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        super.onClick(v);
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.chargedetail_edit_tv:
                    // isNoEdit is true, so the form shows only the save button that closes after
                    // saving. Request code 1 is not checked in onActivityResult.
                    Intent intent = new Intent(this,ChargeActivity.class);
                    intent.putExtra("AccountBook",accountBook);
                    intent.putExtra("isNoEdit", true);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    }

    private void getChargeDetailAction(){
        loadingDialog();
        // The detail is looked up by account name and bookSn only.
        JSONObject param = new JSONObject();
        try {
            String account = shared.getString("account", "");
            param.put("bsyAccount", account);
            param.put("bookSn",accountBook.getBookSn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Flag 5213 is the case handleMessage switches on when the reply arrives.
        new ChargeHandler(handler, 0, 5213,
                AbillyUrl.accountbook_detailUrl, this).submit(param.toString());
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5213:
                final String content = (String) msg.obj;
                Type type = new TypeToken<SubscribeResult<ChargeDetailBean>>() {
                }.getType();
                SubscribeResult<ChargeDetailBean> result = gson.fromJson(content, type);
                // Only code "100" fills the views; otherwise the server message is shown and the
                // views keep their previous text.
                if(result.getCode().equals("100")){
                    setViewData(result.getResult());
                }else{
                    showLongToast(result.getMessage());
                }
                break;
        }
        return false;
    }

    private void setViewData(ChargeDetailBean bean){
        // A null result leaves the views untouched.
        if (bean != null) {
            chargedetail_plat_tv.setText(bean.getPlatformName());
            AndroidSpan androidSpan= new AndroidSpan();
            // The rate is drawn at full size with a "%" at 0.8 of that size, so a rate of 8.5
            // shows 8.5 followed by a smaller percent sign.
            androidSpan.drawRelativeSizeSpan(String.valueOf(bean.getBidRate()),1.0f).drawRelativeSizeSpan("%",0.8f);
            chargedetail_rate_tv.setText(androidSpan.getSpanText());
            chargedetail_bidmoney_tv.setText(StringUtils.subToDecimal(bean.getBidMoney()));
            chargedetail_expectedearning_tv.setText(StringUtils.subToDecimal(bean.getExpectedEarning()));

            chargedetail_buydate_tv.setText(StringUtils.dataToString(bean.getBuyDate()));
            chargedetail_bidperiod_tv.setText(""+bean.getBidPeriod());
            chargedetail_valuedate_tv.setText(StringUtils.dataToString(bean.getValueDate()));
            // The extra rate gets a plain "%" appended, without the size span.
            chargedetail_extrarate_tv.setText(""+bean.getExtraRate()+"%");
            chargedetail_extrobonus_tv.setText(StringUtils.subToDecimal(bean.getExtraBonus()));
            chargedetail_remark_tv.setText(""+bean.getRemark());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ChargeActivity passes a non-null Intent from setResultAction, with code 1 only after at
        // least one successful save. Leaving the form without saving returns code 0, so no new
        // request is made.
        if(data != null){
            if(resultCode == 1) {
                getChargeDetailAction();
            }
        }
    }
}
