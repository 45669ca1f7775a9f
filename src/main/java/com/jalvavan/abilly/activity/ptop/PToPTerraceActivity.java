/*
 * Shows the detail screen for one lending platform, chosen by the platform code passed as an
 * intent extra. Each onResume shows a loading dialog and submits a request through P2PHandler with
 * request id 2122. The request goes to the platform's detail URL with the stored account appended.
 * The reply arrives in handleMessage, which on success hides the no-network hint and, when the
 * platform type is 1, fills the detail block through setCollectView and the init* helpers. Views
 * and the two favorite icons are looked up once in init, so they exist before any reply is
 * handled, and the favorite state lives in collectFlag.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.p2p.P2PTerraceDetailsBean;
import com.jalvavan.abilly.bean.p2p.P2PTerraceDetailsMainBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import me.jamesxu.androidspan.AndroidSpan;

/**
 * 详情
 */
public class PToPTerraceActivity extends BaseActivity {
    /**
     * Detail base URL plus the platform code, built once in onCreate; the account segment is
     * appended per request in getTerraceInfo.
     */
    private String mTerraceUrl;
    private String collectUrl;
    private String mPlatformCode;
    /**
     * Last bean taken from a successful reply with a non-null object; replaced on every such
     * reply, including on each resume.
     */
    public P2PTerraceDetailsBean terracebean;
    /**
     * Preferences file "first_start_config", read only for the stored account.
     */
    private SharedPreferences shared;
    private Context mContext;
    /**
     * No-network hint: made visible on the failure codes in handleMessage and hidden again on a
     * reply with code 1001.
     */
    private View no_net_hint_layout;

    // 合作平台详情
    private ImageView plat_detail_logo_iv;
    private TextView title_middle;
    private LinearLayout plat_bac_ll;
    private TextView plat_detail_collect_tv;
    /**
     * Icons for the not-collected and collected states; setCompoundDrawables draws with the bounds
     * already set, so init sizes them first.
     */
    private Drawable plat_intro_collect, plat_intro_collected;
    /**
     * Overall bar plus one bar per rating source; each shows a 0–100 score scaled to stars.
     */
    private RatingBar plat_detail_grade_rb, plat_detail_grade_rb1, plat_detail_grade_rb2, plat_detail_grade_rb3;
    private TextView plat_detail_grade1_tv, plat_detail_grade2_tv, plat_detail_grade3_tv;
    private TextView plat_detail_data_money_tv, plat_detail_data_invest_tv, plat_detail_data_loan_tv,
            plat_detail_data_rate_tv, plat_detail_data_term_tv;
    private TextView plat_detail_info_summary;
    private TextView plat_detail_archives_areaName_tv, plat_detail_archives_back_tv,
            plat_detail_archives_promise_tv, plat_detail_archives_onlinetime_tv,
            plat_detail_archives_registeredfund_tv, plat_detail_archives_curstom_tv,
            plat_detail_archives_address_tv, plat_detail_archives_url_tv;

    // 收藏
    int collectFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_to_p_terrace);

        // If the extra is missing this is null, and string concatenation then puts the text "null"
        // into the URL.
        mPlatformCode = getIntent().getStringExtra("platformCode");

        mTerraceUrl = AbillyUrl.p2pDetailsUrl + mPlatformCode;

        // Views are bound here, before onResume sends the first request, because handleMessage
        // writes to them directly.
        init();
        initNoNetView();
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        findViewById(R.id.left).setOnClickListener(this);
        title_middle = (TextView) findViewById(R.id.title_middle);

        // Same drawables are reused on every reload; only the one matching the favorite state is
        // attached to the label.
        plat_intro_collect = mContext.getResources().getDrawable(R.drawable.plat_subs1);
        // Bounds use the drawable's minimum size; without them setCompoundDrawables would draw
        // nothing visible.
        plat_intro_collect.setBounds(0, 0, plat_intro_collect.getMinimumWidth(), plat_intro_collect.getMinimumHeight());
        plat_intro_collected = mContext.getResources().getDrawable(R.drawable.plat_subs2);
        plat_intro_collected.setBounds(0, 0, plat_intro_collected.getMinimumWidth(), plat_intro_collected.getMinimumHeight());

        initCooperationPlatView();
    }

    private void initNoNetView() {
        no_net_hint_layout = findViewById(R.id.no_net_hint_layout);
        // Tapping reload goes through onClick to getTerraceInfo, which retries the same request.
        findViewById(R.id.reload_tv).setOnClickListener(this);
    }

    private void initCooperationPlatView() {
        plat_detail_logo_iv = (ImageView) findViewById(R.id.plat_detail_logo_iv);
        plat_bac_ll = (LinearLayout) findViewById(R.id.plat_bac_ll);
        plat_detail_collect_tv = (TextView) findViewById(R.id.plat_detail_collect_tv);
        plat_detail_collect_tv.setOnClickListener(this);
        plat_detail_grade_rb = (RatingBar) findViewById(R.id.plat_detail_grade_rb);
        plat_detail_grade_rb1 = (RatingBar) findViewById(R.id.plat_detail_grade_rb1);
        plat_detail_grade_rb2 = (RatingBar) findViewById(R.id.plat_detail_grade_rb2);
        plat_detail_grade_rb3 = (RatingBar) findViewById(R.id.plat_detail_grade_rb3);

        plat_detail_grade1_tv = (TextView) findViewById(R.id.plat_detail_grade1_tv);
        plat_detail_grade2_tv = (TextView) findViewById(R.id.plat_detail_grade2_tv);
        plat_detail_grade3_tv = (TextView) findViewById(R.id.plat_detail_grade3_tv);

        plat_detail_data_money_tv = (TextView) findViewById(R.id.plat_detail_data_money_tv);
        plat_detail_data_invest_tv = (TextView) findViewById(R.id.plat_detail_data_invest_tv);
        plat_detail_data_loan_tv = (TextView) findViewById(R.id.plat_detail_data_loan_tv);
        plat_detail_data_rate_tv = (TextView) findViewById(R.id.plat_detail_data_rate_tv);
        plat_detail_data_term_tv = (TextView) findViewById(R.id.plat_detail_data_term_tv);

        plat_detail_info_summary = (TextView) findViewById(R.id.plat_detail_info_summary);

        plat_detail_archives_areaName_tv = (TextView) findViewById(R.id.plat_detail_archives_areaName_tv);
        plat_detail_archives_back_tv = (TextView) findViewById(R.id.plat_detail_archives_back_tv);
        plat_detail_archives_promise_tv = (TextView) findViewById(R.id.plat_detail_archives_promise_tv);
        plat_detail_archives_onlinetime_tv = (TextView) findViewById(R.id.plat_detail_archives_onlinetime_tv);
        plat_detail_archives_registeredfund_tv = (TextView) findViewById(R.id.plat_detail_archives_registeredfund_tv);
        plat_detail_archives_curstom_tv = (TextView) findViewById(R.id.plat_detail_archives_curstom_tv);
        plat_detail_archives_address_tv = (TextView) findViewById(R.id.plat_detail_archives_address_tv);
        plat_detail_archives_url_tv = (TextView) findViewById(R.id.plat_detail_archives_url_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting on every resume refreshes favorite state and figures when the user comes back
        // to this screen.
        getTerraceInfo();
    }

    public void getTerraceInfo() {
        loadingDialog();
        // Falls back to "0" when no account is stored, so the request URL ends in "/0".
        String bsyAcount = shared.getString("account", "0");
        // Request id 2122 is the value handleMessage matches to read this reply; the empty string
        // is the submitted body.
        new P2PHandler(handler, 1, 2122, mTerraceUrl + "/" + bsyAcount, this).submit("");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.reload_tv:
                getTerraceInfo();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Base class sees the message first.
        super.handleMessage(msg);
        switch (msg.what) {
            case 2122:
                // Cast relies on the handler putting a P2PTerraceDetailsMainBean in obj for id
                // 2122.
                P2PTerraceDetailsMainBean result = (P2PTerraceDetailsMainBean) msg.obj;
                // Only code "1001" counts as success; any other code shows the server's message as
                // a toast and leaves the screen as it was.
                if (result.getCode().equals("1001")) {
                    if (no_net_hint_layout.getVisibility() == View.VISIBLE) {
                        no_net_hint_layout.setVisibility(View.GONE);
                    }
                    if (result.getObject() != null) {
                        terracebean = result.getObject();
                        // Null check comes before the comparison so a missing type does not unbox
                        // null; only type 1 shows and fills the block, any other type hides it.
                        if (terracebean.getPlatType() != null && terracebean.getPlatType() == 1) {
                            findViewById(R.id.layout_cooperation_plat_detail).setVisibility(View.VISIBLE);

                            setCooperationPlatDetailData(terracebean);
                        } else {
                            findViewById(R.id.layout_cooperation_plat_detail).setVisibility(View.GONE);
                        }
                    } else {
                        // Success with no object keeps the previously shown data and only shows a
                        // toast.
                        showLongToast("没有数据");
                    }
                } else {
                    showLongToast(result.getMessage());
                }
                break;
            // Each of these ids shows the no-network hint, whose reload button retries the
            // request.
            case 1000:
            case 9999:
            case 20160421:
                no_net_hint_layout.setVisibility(View.VISIBLE);
                break;
        }
        // Returns false after handling.
        return false;
    }

    /**
     * Fills the detail block from one loaded bean: logo, favorite state, title, tags, overall
     * score, then the three sources' scores, data, summary and archive sections.
     */
    private void setCooperationPlatDetailData(P2PTerraceDetailsBean terracebean) {
        // 平台logo
        if (terracebean.getLogoPath() != null) {
            // Logo URL is the image base URL plus the bean's relative path; a null path leaves the
            // old image.
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + terracebean.getLogoPath(), plat_detail_logo_iv);
        }

        // 收藏
        if (terracebean.getIsFavorite() == 0) {
            // 未收藏
            setCollectView(0);
        } else {
            // 已收藏
            setCollectView(1);
        }

        // 平台名称
        if (terracebean.getPlatformName() != null) {
            title_middle.setText(terracebean.getPlatformName());
        }

        // 标签
        if (terracebean.getBackList() != null) {
            // Clearing first keeps repeated loads (every resume) from stacking duplicate tags.
            plat_bac_ll.removeAllViews();
            for (int j = 0; j < terracebean.getBackList().size(); j++) {
                // Each tag adds two children: the styled label and a blank 5 dp wide TextView used
                // as a spacer, so three tags give six children.
                TextView tv_bac = new TextView(mContext);
                TextView divider_line = new TextView(mContext);
                tv_bac.setBackground(ContextCompat.getDrawable(mContext, R.drawable.text_shape_orange_store));
                tv_bac.setTextColor(ContextCompat.getColor(mContext, R.color.lift_line));
                tv_bac.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tv_bac.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Spacer width is converted from dp with DisplayUtil so the gap scales with screen
                // density.
                divider_line.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bac.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5));
                tv_bac.offsetLeftAndRight(5);
                tv_bac.setText(terracebean.getBackList().get(j));
                plat_bac_ll.addView(tv_bac);
                plat_bac_ll.addView(divider_line);
            }
        }

        // 综合得分
        double bsyRate = 0;
        // Null or negative scores show as zero stars instead of failing on unboxing.
        if (terracebean.getBsyRate() != null && terracebean.getBsyRate() >= 0) {
            bsyRate = terracebean.getBsyRate();
        }
        // Score is read as a value out of 100 and mapped to five stars, e.g. 80 gives 0.8 and then
        // 4.0 stars.
        float rb1 = (float) bsyRate / 100;
        plat_detail_grade_rb.setRating(5 * rb1);

        // The helpers each read their own fields from the same bean.
        initGrade(terracebean);
        initData(terracebean);
        initInfo(terracebean);
        initArchives(terracebean);
    }

    private void initGrade(P2PTerraceDetailsBean terracebean) {
        double lendingHouseRate = 0.0;
        // Null or non-positive scores fall back to 0.0 for both the bar and the text.
        if (terracebean.getLendingHouseRate() != null && terracebean.getLendingHouseRate() > 0) {
            lendingHouseRate = terracebean.getLendingHouseRate();
        }

        double lendingEyeRate = 0.0;
        if (terracebean.getLendingEyeRate() != null && terracebean.getLendingEyeRate() > 0) {
            lendingEyeRate = terracebean.getLendingEyeRate();
        }

        double ron360Rate = 0.0;
        if (terracebean.getRon360Rate() != null && terracebean.getRon360Rate() > 0) {
            ron360Rate = terracebean.getRon360Rate();
        }

        DecimalFormat dec_score = new DecimalFormat("#.0");
        // Same 0–100 to five-star mapping as the overall score, e.g. 65 gives 3.25 stars.
        float rb1 = (float) lendingHouseRate / 100;
        plat_detail_grade_rb1.setRating(5 * rb1);
        float rb2 = (float) lendingEyeRate / 100;
        plat_detail_grade_rb2.setRating(5 * rb2);
        float rb3 = (float) ron360Rate / 100;
        plat_detail_grade_rb3.setRating(5 * rb3);

        plat_detail_grade1_tv.setText(String.format("%.2f",lendingHouseRate) + "分");
        plat_detail_grade2_tv.setText(String.format("%.2f",lendingEyeRate) + "分");
        plat_detail_grade3_tv.setText(String.format("%.2f",ron360Rate) + "分");

        // These calls set the text that stays on screen, two decimals with a prefix, e.g. 87.5
        // becomes 评分:87.50分.
        plat_detail_grade1_tv.setText("评分:" + String.format("%.2f",lendingHouseRate) + "分");
        plat_detail_grade2_tv.setText("评分:" + String.format("%.2f",lendingEyeRate) + "分");
        plat_detail_grade3_tv.setText("评分:" + String.format("%.2f",ron360Rate) + "分");
    }

    private void initData(P2PTerraceDetailsBean terracebean) {
        // 累计成交
        double investTotalMoney = 0;
        // Null or non-positive totals stay at 0 and show as 0.0元.
        if (terracebean.getInvestTotalMoney() != null && !"".equals(terracebean.getInvestTotalMoney()) && terracebean.getInvestTotalMoney() > 0) {
            investTotalMoney = Double.valueOf(terracebean.getInvestTotalMoney());
        }
        AndroidSpan androidSpan = new AndroidSpan();
        // Totals above 100,000,000 are shown in 亿元 and above 10,000 in 万元. For example,
        // 250,000,000 gives 2.5亿元 and 15,000 gives 1.5万元. Exactly 10,000 falls through to
        // 10000.0元.
        if (investTotalMoney > 10000 * 10000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney / (10000 * 10000)), 1.0f)
                    .drawRelativeSizeSpan("亿元", 1.0f);
        } else if (investTotalMoney > 10000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney / 10000), 1.0f)
                    .drawRelativeSizeSpan("万元", 1.0f);
        } else {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney), 1.0f)
                    .drawRelativeSizeSpan("元", 1.0f);
        }
        // AndroidSpan joins the number and unit parts into one text.
        plat_detail_data_money_tv.setText(androidSpan.getSpanText());

        // 累计投资人
        if (terracebean.getInvestTotalPeople() != null && terracebean.getInvestTotalPeople() > 0) {
            // Counts above 10,000 are divided by 10,000 and suffixed 万人; null, zero or negative
            // counts show 0人.
            if (terracebean.getInvestTotalPeople() > 10000) {
                plat_detail_data_invest_tv.setText(terracebean.getInvestTotalPeople() / 10000 + "万人");
            } else {
                plat_detail_data_invest_tv.setText(terracebean.getInvestTotalPeople() + "人");
            }
        } else {
            plat_detail_data_invest_tv.setText("0人");
        }

        // 累计借款人
        if (terracebean.getBorrowTotalPeople() != null && terracebean.getBorrowTotalPeople() > 0) {
            // Same rule as the investor count, applied to borrowers.
            if (terracebean.getBorrowTotalPeople() > 10000) {
                plat_detail_data_loan_tv.setText(terracebean.getBorrowTotalPeople() / 10000 + "万人");
            } else {
                plat_detail_data_loan_tv.setText(terracebean.getBorrowTotalPeople() + "人");
            }
        } else {
            plat_detail_data_loan_tv.setText("0人");
        }

        // 利率区间
        plat_detail_data_rate_tv.setText(terracebean.getRateRegion());

        // 平均期限
        if (terracebean.getAverageDuration() != null) {
            // Missing duration shows 不限 instead of a day count.
            plat_detail_data_term_tv.setText(terracebean.getAverageDuration() + "天");
        } else {
            plat_detail_data_term_tv.setText("不限");
        }
    }

    private void initInfo(P2PTerraceDetailsBean terracebean) {
        // 简介
        if (terracebean.getSummary() != null && !"".equals(terracebean.getSummary())) {
            // Null and empty summaries both fall back to 暂无介绍.
            plat_detail_info_summary.setText(terracebean.getSummary());
        } else {
            plat_detail_info_summary.setText("暂无介绍");
        }
    }

    private void initArchives(P2PTerraceDetailsBean terracebean) {
        // 注册地区域
        if (terracebean.getAreaName() != null) {
            plat_detail_archives_areaName_tv.setText(terracebean.getAreaName());
        }

        // 平台背景
        if (terracebean.getBackList() != null) {
            // Tags are joined with 、 between items, e.g. [A, B, C] gives A、B、C; an empty list
            // gives empty text.
            StringBuilder backers = new StringBuilder();
            for (int i = 0; i < terracebean.getBackList().size(); i++) {
                if (i > 0) {
                    backers.append("、" + terracebean.getBackList().get(i));
                } else {
                    backers.append(terracebean.getBackList().get(i));
                }
            }
            plat_detail_archives_back_tv.setText(backers);
        }

        // 平台保证金

        if (StringUtils.isEmpty(terracebean.getPlatGuarantyMoney())) {
            plat_detail_archives_promise_tv.setText("");
        } else {
            plat_detail_archives_promise_tv.setText(terracebean.getPlatGuarantyMoney());
        }

        // 上线时间
        plat_detail_archives_onlinetime_tv.setText(StringUtils.dataToString(terracebean.getOnlinetime()));

        // 注册资本
        if (terracebean.getRegisteredFund() != null) {
            plat_detail_archives_registeredfund_tv.setText(terracebean.getRegisteredFund());
        }

        // 客服电话
        if (terracebean.getHotline() != null) {
            plat_detail_archives_curstom_tv.setText(terracebean.getHotline());
        }

        // 公司地址
        if (terracebean.getOfficeAddress() != null) {
            plat_detail_archives_address_tv.setText(terracebean.getOfficeAddress());
        }

        // 公司主页
        if (terracebean.getOfficeUrl() != null) {
            plat_detail_archives_url_tv.setText(terracebean.getOfficeUrl());
        }
    }

    /**
     * Flag 0 means not collected; any other value is treated as collected, keeping collectFlag,
     * label and icon in step.
     */
    private void setCollectView(int flag) {
        if (flag == 0) {
            collectFlag = 0;
            plat_detail_collect_tv.setText(getResources().getString(R.string.plat_subscribe));
            plat_detail_collect_tv.setCompoundDrawables(plat_intro_collect, null, null, null);
        } else {
            collectFlag = 1;
            plat_detail_collect_tv.setText(getResources().getString(R.string.plat_subscribed));
            plat_detail_collect_tv.setCompoundDrawables(plat_intro_collected, null, null, null);
        }
    }
}
