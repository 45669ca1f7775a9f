/*
 * Shows the details of one P2P investment record, passed in the intent as a serializable
 * AssetP2PRecordBean under the key "InvestRecorItem". onCreate binds the views in initView before
 * initData fills them, and that order matters because initData reads mContext, which initView
 * sets. Numeric status and period-unit codes are turned into labels and icons, and the amount is
 * coloured. Non-positive amounts and dates equal to -28800000 are shown as "--". The only click
 * handled is the back arrow, which finishes the activity.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.utils.StringUtils;

/**
 * P2P交易详情
 */

public class P2pInvestDetailActivity  extends BaseActivity {

    private TextView bid_status;
    private ImageView statu_iv;
    private TextView plateform_name;
    private TextView bid_money;
    private TextView buy_date;
    private TextView bid_period;
    private TextView bid_rate;

    private TextView earning_mode;  // 收益方式
    private TextView due_date;  // 到期日
    private TextView value_date;    // 起息日
    private TextView pro_name;

    /**
     * The activity itself, set in initView and used by initData to read colour resources.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_trade_detail);
        initView();
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            AssetP2PRecordBean investRecordBean = (AssetP2PRecordBean) getIntent().getSerializableExtra("InvestRecorItem");
            // Status codes 1 to 4 each set a label and a matching icon; any other value leaves the
            // layout's default text and image.
            if (investRecordBean.getBidStatus() == 1) {
                bid_status.setText("待回款");
                statu_iv.setImageDrawable(getResources().getDrawable(R.drawable.invest_detail_icon_1));    // 待回款
            } else if (investRecordBean.getBidStatus() == 2) {
                bid_status.setText("回款中");
                statu_iv.setImageDrawable(getResources().getDrawable(R.drawable.invest_detail_icon_3));    // 回款中
            } else if (investRecordBean.getBidStatus() == 3) {
                bid_status.setText("逾期中");
                statu_iv.setImageDrawable(getResources().getDrawable(R.drawable.invest_detail_icon_4));    // 逾期中
            } else if (investRecordBean.getBidStatus() == 4) {
                bid_status.setText("已结束");
                statu_iv.setImageDrawable(getResources().getDrawable(R.drawable.invest_detail_icon_5));    // 已结束
            }
            plateform_name.setText(investRecordBean.getPlatformName());
            if (investRecordBean.getBidMoney() > 0) {
                // The colour span covers only the number; because the span is exclusive at both
                // ends, the appended 元 stays in the default colour.
                SpannableStringBuilder ssbBidRate = new SpannableStringBuilder(String.valueOf(investRecordBean.getBidMoney()));
                ForegroundColorSpan fcsCurrentPastAmount = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange));
                ssbBidRate.setSpan(fcsCurrentPastAmount, 0, ssbBidRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbBidRate.append("元");
                bid_money.setText(ssbBidRate);
            } else {
                bid_money.setText("--");
            }
            // dataToString1 formats the timestamp; a value of -28800000 is shown as "--" instead
            // of being formatted.
            if (investRecordBean.getBuyDate() != -28800000) {
                buy_date.setText(StringUtils.dataToString1(investRecordBean.getBuyDate()));
            } else {
                buy_date.setText("--");
            }
            // The period is treated as days and converted by unit: code 2 divides by 30 and rounds
            // (45 gives Math.round(1.5) = 2月), code 3 divides by 360 (720 gives 2年), and any other
            // code shows "--".
            if (investRecordBean.getBidUnit() == 1) {
                bid_period.setText(investRecordBean.getBidPeriod() + "天");
            } else if (investRecordBean.getBidUnit() == 2) {
                bid_period.setText(Math.round(investRecordBean.getBidPeriod() / 30.0) + "月");
            } else if (investRecordBean.getBidUnit() == 3) {
                bid_period.setText(Math.round(investRecordBean.getBidPeriod() / 360.0) + "年");
            } else {
                bid_period.setText("--");
            }
            pro_name.setText("" + investRecordBean.getBidName());
            // The rate is shown as stored, with only a percent sign appended.
            bid_rate.setText(investRecordBean.getBidRate() + "%");
            earning_mode.setText("" + investRecordBean.getEarningMode());
            if (investRecordBean.getValueDate() != -28800000) {
                value_date.setText(StringUtils.dataToString1(investRecordBean.getValueDate()));
            } else {
                value_date.setText("--");
            }
            if (investRecordBean.getDueDate() != -28800000) {
                due_date.setText(StringUtils.dataToString1(investRecordBean.getDueDate()));
            } else {
                due_date.setText("--");
            }
        }
    }

    /**
     * Must run after setContentView so that findViewById finds the inflated views.
     */
    private void initView() {
        mContext = this;
        findViewById(R.id.left).setOnClickListener(this);
        bid_status = (TextView) findViewById(R.id.bid_status);
        plateform_name = (TextView) findViewById(R.id.plateform_name);
        bid_money = (TextView) findViewById(R.id.bid_money);
        buy_date = (TextView) findViewById(R.id.buy_date);
        bid_period = (TextView) findViewById(R.id.bid_period);
        bid_rate = (TextView) findViewById(R.id.bid_rate);
        earning_mode = (TextView) findViewById(R.id.earning_mode);
        value_date = (TextView) findViewById(R.id.value_date);
        due_date = (TextView) findViewById(R.id.due_date);
        statu_iv = (ImageView) findViewById(R.id.statu_iv);
        pro_name = (TextView) findViewById(R.id.pro_name);
    }

    @Override
    public void onClick(View v) {   // 按钮点击事件
        // The base class handles its own clicks first; this switch then adds back navigation.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
        }
    }
}
