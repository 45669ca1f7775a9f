/*
 * Shows the details of one lending product loaded by id, and sends the user on to buying, coupons,
 * the income calculator, platform info or customer chat. onCreate looks up the views, then getData
 * sends a request whose reply comes back to handleMessage under the what code 2114. A reply with
 * code 1001 stores the product in the bean field, fills the product and platform sections through
 * initData, and builds the offer list through setActivityView. Buying starts in onClick: if a
 * ticket was picked in UseFavorActivity, it is reserved first (reply code 5502), and only a 1001
 * reply goes on to buyProductAction. Login state is read from the first_start_config preferences
 * on each click and compared again in onResume, so coming back from login reloads the data.
 */
package com.jalvavan.abilly.activity.ptop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flyco.labelview.LabelView;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.p2p.P2PProductDetailsBean;
import com.jalvavan.abilly.bean.p2p.P2PProductDetailsMainBean;
import com.jalvavan.abilly.bean.p2p.PlatFavorActivityBean;
import com.jalvavan.abilly.bean.redcoupon.BespeakBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.DataConfig;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import me.jamesxu.androidspan.AndroidSpan;

/**
 * The activity handles its own clicks and messages by overriding BaseActivity. The request
 * handlers receive the inherited handler, and handleMessage sorts their replies by what code.
 */
public class P2PProductDetailsActivity extends BaseActivity {
    /**
     * 列表传过来的id
     */
    private String id;
    /**
     * 详情url
     */
    public String url = null;
    /**
     * 是否立即购买
     */
    private boolean mBuyNow;
    /**
     * 产品详情数据
     */
    P2PProductDetailsBean bean;
    /**
     * 公司logo
     */
    private ImageView product_detail_logo;
    /**
     * 投资按钮
     */
    private TextView buy_tv;
    /**
     * 平台名
     */
    public TextView platformName;
    /**
     * 产品名
     */
    public TextView productname;
    /**
     * 带样式的文字
     */
    SpannableStringBuilder ssb;
    /**
     * 进度条
     */
    public ProgressBar progress_bar_two;

    /**
     * Purchase intent built in buyProductAction. It is passed either to startActivity or, together
     * with the platform codes, to Utils.saveUserAuthorizeInfo.
     */
    private Intent mIntent;

    public TextView period; //期限

    private ImageView plat_info_logo;
    private TextView plat_product_productName; //产品名称
    private TextView plat_product_rate; //产品利率
    private View plat_product_invest_ll;  //投资奖励
    private TextView plat_product_investRewardMoney; //投资奖励
    private TextView plat_product_period; //期限
    private TextView plat_product_launchMoney; //起投金额
    private ProgressBar plat_product_pb; //投标进度
    private TextView plat_product_number_progress; //投标进度百分比
    private TextView plat_product_remainingMoney; //投标可投金额
    private TextView plat_product_platformName; ///平台名称
    private LinearLayout plat_bac_ll;   //平台背书
    private LinearLayout plat_product_favor_ll;   //平台优惠
    private TextView plat_info_promise_tv; //平台承诺文字
    private TextView plat_info_rateRegion; //利率区间
    private TextView plat_info_averageDuration; //平均借款周期
    private TextView plat_info_investTotalMoney; //投资总额
    private TextView plat_info_featureRemark;  //平台特色
    private TextView plat_info_onlinetime; //平台成立时间
    private TextView plat_info_promise; //平台保证金
    private TextView plat_info_no; //平台放款排行
    private RatingBar plat_detail_grade_rb1; //平台评分
    private TextView product_detail_coupon_tv; //消耗券
    /**
     * Set to this activity in init. The helpers below use it for view creation, colors and
     * resources, so init must run before any of them.
     */
    private static Context mContext;
    private TextView plat_product_reward_tv; //现金奖励

    private TextView plat_product_new_tv; //新手标

    /**
     * Login flag as last seen. init reads it, and onResume compares it with the stored value to
     * decide whether to fetch the data again.
     */
    private boolean beforeIsLogin = false;

    /**
     * Request code for the login screen started from the coupon row. onActivityResult has no
     * branch for it, so the refresh after a login comes from onResume.
     */
    private final int LOGIN_FLAG = 0;
    /**
     * Request code for UseFavorActivity. Its result carries the chosen ticket under the key
     * BizActivityTicketVo.
     */
    private final int USEFAVOR_FLAG = 1;


    /**
     * Null until a ticket comes back from UseFavorActivity. While it is set, the buy button
     * reserves the ticket before buying and the coupon row shows the ticket's description.
     */
    private BizActivityTicketVo bizActivityTicketVo; //消耗券详情
    //产品详情
    private TextView product_detail_info_summary;
    /**
     * Wrapper of the product description section. initData hides it when the detail text is empty.
     */
    private View layout_product_detail_info;

    /**
     * Retry panel. handleMessage shows it for the failure codes and hides it on a 1001 product
     * reply.
     */
    private View no_net_hint_layout;

    /**
     * Preferences named first_start_config, holding the keys isLogin, mobile and account that are
     * read throughout this class.
     */
    private SharedPreferences shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init must set shared before getData reads the account from it, and
        // initNoNetView must find the retry panel before any reply can reach handleMessage.
        // Without an id extra, id stays null, and string concatenation puts the text null into the
        // request path.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_product_detail);
        // 获取intent跳转传递的值
        if (this.getIntent().getStringExtra("id") != null) {
            id = this.getIntent().getStringExtra("id");
        }
        // 初始化页面
        url = AbillyUrl.p2pproductdetailurl + id;
        init();
        initNoNetView();
        getData(); // 数据
    }

    private void initNoNetView() {
        // The reload button is handled by the reload_tv case of onClick, which calls getData
        // again.
        no_net_hint_layout = findViewById(R.id.no_net_hint_layout);
        View reload_tv = findViewById(R.id.reload_tv);
        reload_tv.setOnClickListener(this);
    }

    @Override
    public void init() {
        // Reads the login flag before any click can check it, wires the top-bar and buy buttons to
        // onClick, then looks up all product and platform views. The base init runs first.
        super.init();
        mContext = this;
        // This store is read again on each click, so a login made in another screen is seen
        // without restarting this one.
        shared = this.getSharedPreferences("first_start_config", Activity.MODE_PRIVATE);
        beforeIsLogin = shared.getBoolean("isLogin", false);

        View left = findViewById(R.id.left);
        left.setOnClickListener(this);
        View computer = findViewById(R.id.computer);
        computer.setOnClickListener(this);
        View kefu = findViewById(R.id.kefu);
        kefu.setOnClickListener(this);
        buy_tv = (TextView) findViewById(R.id.buy_tv);

        // Clicks can reach onClick before any data arrives, so each branch there checks bean or
        // the login flag first.
        buy_tv.setOnClickListener(this); //立即购买

        initCooperationProductDetailView();

    }

    private void initCooperationProductDetailView() {
        product_detail_logo = (ImageView) findViewById(R.id.product_detail_logo);
        plat_product_productName = (TextView) findViewById(R.id.plat_product_productName);
        plat_product_platformName = (TextView) findViewById(R.id.plat_product_platformName);
        plat_product_rate = (TextView) findViewById(R.id.plat_product_rate);
        plat_product_invest_ll = findViewById(R.id.plat_product_invest_ll);
        plat_product_investRewardMoney = (TextView) findViewById(R.id.plat_product_investRewardMoney);

        plat_product_period = (TextView) findViewById(R.id.plat_product_period);
        plat_product_launchMoney = (TextView) findViewById(R.id.plat_product_launchMoney);
        plat_product_pb = (ProgressBar) findViewById(R.id.plat_product_pb);
        plat_product_number_progress = (TextView) findViewById(R.id.plat_product_number_progress);
        plat_product_remainingMoney = (TextView) findViewById(R.id.plat_product_remainingMoney);
        product_detail_coupon_tv = (TextView) findViewById(R.id.product_detail_coupon_tv);
        // The coupon row works as a button, handled by the product_detail_coupon_tv case of
        // onClick.
        product_detail_coupon_tv.setOnClickListener(this);

        // The whole platform block is clickable and opens PToPTerraceActivity once the product has
        // loaded.
        findViewById(R.id.layout_plat_info).setOnClickListener(this);


        plat_info_logo = (ImageView) findViewById(R.id.plat_info_logo);
        plat_info_promise_tv = (TextView) findViewById(R.id.plat_info_promise_tv);
        plat_info_rateRegion = (TextView) findViewById(R.id.plat_info_rateRegion);
        plat_info_averageDuration = (TextView) findViewById(R.id.plat_info_averageDuration);
        plat_info_investTotalMoney = (TextView) findViewById(R.id.plat_info_investTotalMoney);
        plat_info_featureRemark = (TextView) findViewById(R.id.plat_info_featureRemark);
        plat_info_onlinetime = (TextView) findViewById(R.id.plat_info_onlinetime);
        plat_info_promise = (TextView) findViewById(R.id.plat_info_promise);
        plat_info_no = (TextView) findViewById(R.id.plat_info_no);
        plat_bac_ll = (LinearLayout) findViewById(R.id.plat_bac_ll);
        plat_detail_grade_rb1 = (RatingBar) findViewById(R.id.plat_detail_grade_rb1);

        layout_product_detail_info = findViewById(R.id.layout_product_detail_info);
        product_detail_info_summary = (TextView) findViewById(R.id.product_detail_info_summary);
        plat_product_new_tv = (TextView) findViewById(R.id.plat_product_new_tv); //新手专享标
        plat_product_reward_tv = (TextView) findViewById(R.id.plat_product_reward_tv); //现金奖励

        // Container that setActivityView empties and refills with one inflated row per offer.
        plat_product_favor_ll = (LinearLayout) findViewById(R.id.plat_product_favor_ll); //优惠

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Branches that need the product do nothing while bean is
        // still null, and branches that need a login send the user to LoginActivity instead.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.left://左箭头
                finish();
                break;
            case R.id.computer://计算器
                // The calculator receives the product's rate and period as extras, so it needs a
                // loaded product.
                if (bean != null) {
                    intent = new Intent(this, P2PInComeComputerActivity.class);
                    intent.putExtra("rate", bean.getRate());
                    intent.putExtra("period", bean.getPeriod());
                    startActivity(intent);
                }
                break;
            case R.id.kefu://客服
                // Chat requires a login. The stored mobile number, or an empty string when none is
                // stored, is passed as client info to the intent built by MQIntentBuilder.
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class, false);
                } else {
                    Utils.eventStatistic(mContext, "event_my_service");
                    HashMap<String, String> clientInfo = new HashMap<String, String>();
                    clientInfo.put("tel", shared.getString("mobile",""));
                    intent = new MQIntentBuilder(mContext).setClientInfo(clientInfo).build();
                    startActivity(intent);
                }
                break;
            case R.id.buy_tv://立即购买
                // With a ticket chosen, buying waits for the reservation reply in handleMessage.
                // Without one, it goes straight to buyProductAction. initData leaves this button
                // disabled unless the product has a transaction url and status 2.
                if (!shared.getBoolean("isLogin", false)) {
                    gotoActivity(LoginActivity.class, false);
                } else {
                    if (bizActivityTicketVo != null) {
                        bespeakTicketAction();
                    } else if (bean != null) {
                        buyProductAction();
                    }
                }

                break;
            case R.id.product_detail_coupon_tv: //券
                // The login screen is started for a result with LOGIN_FLAG. A count of zero or
                // less stops at a toast, while a null count still opens the coupon screen. That
                // screen receives the product and the current ticket, which may be null.
                if (!shared.getBoolean("isLogin", false)) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_FLAG);
                } else {
                    if (bean != null) {
                        if (bean.getCount() != null && bean.getCount() <= 0) {
                            showLongToast("您无可用优惠券");
                        } else {
                            intent = new Intent(this, UseFavorActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ProductBean", bean);
                            bundle.putSerializable("BizActivityTicketVo", bizActivityTicketVo);

                            intent.putExtras(bundle);
                            startActivityForResult(intent, USEFAVOR_FLAG);
                        }
                    }
                }
                break;
            case R.id.layout_plat_info:
                if (bean != null) {
                    intent = new Intent(mContext, PToPTerraceActivity.class);
                    // The platform id and code are passed as strings under the keys id and
                    // platformCode.
                    intent.putExtra("id", bean.getPlatformId().toString());
                    intent.putExtra("platformCode", String.valueOf(bean.getPlatformCode()));
                    startActivity(intent);
                }

                break;
            case R.id.reload_tv:
                // Retry from the no-network panel repeats the full product request.
                getData();
                break;
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public boolean handleMessage(Message msg) {
        // Handles replies from the requests started in getData and bespeakTicketAction. It always
        // returns true once the base class has seen the message.
        super.handleMessage(msg);
        switch (msg.what) {
            // These three codes are all treated as a failed request, and the only action is to
            // show the retry panel.
            case 1000:
            case 9999:
            case 20160421:
                // 请求失败，显示重新加载
                no_net_hint_layout.setVisibility(View.VISIBLE);
                break;

            case 2114:
                // 产品详情
                P2PProductDetailsMainBean response = (P2PProductDetailsMainBean) msg.obj;
                // Only code 1001 hides the retry panel and uses the reply; any other code shows
                // the server's message. The offer list is built even when the reply has no product
                // object.
                if (response.getCode().equals("1001")) {
                    no_net_hint_layout.setVisibility(View.GONE);
                    if (response.getObject() != null) {
                        bean = response.getObject();
                        // Only a platType of 1 shows and fills the product section. Otherwise the
                        // section is hidden, but bean still holds the product for the buttons.
                        if (bean.getPlatType() != null && bean.getPlatType() == 1) { //判断是否网贷
                            findViewById(R.id.layout_cooperation_plat_product_detail).setVisibility(View.VISIBLE);
                            initData(bean);

                        } else {
                            findViewById(R.id.layout_cooperation_plat_product_detail).setVisibility(View.GONE);
                        }
                    } else {
                        showLongToast("没有数据");
                    }
                    // Runs after bean has been assigned, so the offer rows can include the
                    // product's platform name.
                    setActivityView(response.getActivity());
                } else {
                    showLongToast(response.getMessage());
                }
                break;
            case 5502:
                // 预定券
                BespeakBean bespeakBean = (BespeakBean) msg.obj;
                // A 1001 reply to the ticket reservation goes on to the purchase. Any other reply
                // shows its message, and the purchase stops there.
                if ("1001".equals(bespeakBean.getCode())) {
                    buyProductAction();
                } else {
                    showLongToast("" + bespeakBean.getMessage());
                }
                break;
        }
        return true;
    }

    public void getData() {
        // Shows the loading dialog, rebuilds the request path and submits the request. The reply
        // arrives in handleMessage as 2114. Example: with id 7 and stored account abc, the path is
        // the detail base url followed by 7/abc/49999; with no stored account, the account part is
        // 0.
        loadingDialog();
        url = AbillyUrl.p2pproductdetailurl + id;
        String bsyAcount = shared.getString("account", "0");
        String channelCode="49999";
        new P2PHandler(handler, 1, 2114, url + "/" + bsyAcount+"/"+channelCode, this).submit("");
    }


    /**
     * 整合数据
     *
     * @param bean
     */
    private void initData(P2PProductDetailsBean bean) {
        // Fills the product section from the bean, then the coupon row and the platform section at
        // the end. Only handleMessage calls it, and only for platType 1.
        if (bean.getLogoPath() != null) {
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + bean.getLogoPath(), product_detail_logo);
        }

        // Status 2 is the only value that sets mBuyNow, and status 1 triggers nothing here. No
        // code in this class sets mBuyNow back to false.
        if (bean.getTransactionStatus() == 2) {
            mBuyNow = true;
        } else if (bean.getTransactionStatus() == 1) {
            //预热：即将上线
        }
        // The buy button is enabled only when a transaction url exists and the status is 2.
        // Otherwise it is greyed out, and neither clickable nor enabled.
        if (bean.getTransactionUrl() != null && bean.getTransactionStatus() == 2) {
            buy_tv.setBackgroundColor(getResources().getColor(R.color.lift_line));
            buy_tv.setClickable(true);
            buy_tv.setEnabled(true);
        } else {
            buy_tv.setBackgroundColor(getResources().getColor(R.color.mycollect_gray_color));
            buy_tv.setClickable(false);
            buy_tv.setEnabled(false);
        }
        if (bean.getProductName() != null) {
            plat_product_productName.setText(bean.getProductName());
        }
        if (bean.getPlatformName() != null) {
            plat_product_platformName.setText(bean.getPlatformName());
        }
        // A rate of -1 shows --. Otherwise the formatted rate is cut to at most two decimals and a
        // percent sign is drawn at half size. For 12.345 the dot is at index 2 and the length 6
        // exceeds 5, so it becomes 12.34%; 12.5 simply becomes 12.5%.
        if (bean.getRate() == -1) {
            plat_product_rate.setText("--");
        } else {
            String ratestr = StringUtils.subToDecimal((double) bean.getRate()) + "";
            //计算小数位数
            int dotIndex = ratestr.indexOf(".");
            if (dotIndex != -1) {
                if (ratestr.length() > (dotIndex + 3)) {
                    ratestr = ratestr.substring(0, dotIndex + 3) + "%";
                } else {
                    ratestr = ratestr + "%";
                }
            } else {
                ratestr = ratestr + "%";
            }
            ssb = new SpannableStringBuilder(ratestr);
            //设计相对字体大小为1.0
            ssb.setSpan(new RelativeSizeSpan(1.0f), 0, ratestr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            //设计相对字体大小为0.5
            ssb.setSpan(new RelativeSizeSpan(0.5f), ratestr.length() - 1, ratestr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            plat_product_rate.setText(ssb);
        }
        // Hides and then conditionally shows the new-user label and reward next to the rate.
        setNewRateViewData(bean);

        // The period is treated as days and formatted by unit. Unit 1 gives, for example, 30天,
        // with the last character small and grey. A null value, a zero period or unit, or any unit
        // other than 1 to 3 shows 不限.
        if (bean.getPeriod() != null && bean.getUnit() != null && bean.getPeriod() != null) {
            if (bean.getUnit() != 0 && bean.getPeriod() != 0) {
                if (bean.getUnit() == 1) {

                    String peroidStr = bean.getPeriod() + "";
                    peroidStr = peroidStr + "天";
                    ssb = new SpannableStringBuilder(peroidStr);
                    //设计相对字体大小为1.0
                    ssb.setSpan(new RelativeSizeSpan(1.0f), 0, peroidStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    //设计相对字体大小为0.5
                    ssb.setSpan(new RelativeSizeSpan(0.5f), peroidStr.length() - 1, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.user_91_text_color)), peroidStr.length() - 1, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plat_product_period.setText(ssb);

                } else if (bean.getUnit() == 2) {
                    // Months are days divided by 30 and rounded: 90 gives 3个月 and 45 gives 2个月.
                    // The unit here is two characters long, so the spans start at length minus 2.
                    String peroidStr = Math.round(bean.getPeriod() / 30.0) + "个月";
                    ssb = new SpannableStringBuilder(peroidStr);

                    //设计相对字体大小为1.0
                    ssb.setSpan(new RelativeSizeSpan(1.0f), 0, peroidStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    //设计相对字体大小为0.5
                    ssb.setSpan(new RelativeSizeSpan(0.5f), peroidStr.length() - 2, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.user_91_text_color)), peroidStr.length() - 2, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plat_product_period.setText(ssb);
                } else if (bean.getUnit() == 3) {
                    // Years are days divided by 360 and rounded: 720 gives 2年, and a period under
                    // 180 days gives 0年.
                    String peroidStr = Math.round(bean.getPeriod() / 360.0) + "年";
                    ssb = new SpannableStringBuilder(peroidStr);
                    //设计相对字体大小为1.0
                    ssb.setSpan(new RelativeSizeSpan(1.0f), 0, peroidStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    //设计相对字体大小为0.5
                    ssb.setSpan(new RelativeSizeSpan(0.5f), peroidStr.length() - 1, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.user_91_text_color)), peroidStr.length() - 1, peroidStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plat_product_period.setText(ssb);
                } else {
                    plat_product_period.setText("不限");
                }

            } else {
                plat_product_period.setText("不限");
            }
        } else {
            plat_product_period.setText("不限");
        }
        // A negative start amount shows 不限. Above 10000, the amount is shown in units of ten
        // thousand and truncated: 25000 gives 2万元, while exactly 10000 stays 10000元.
        if (bean.getLaunchMoney() >= 0) {
            int launchMoney = (int) bean.getLaunchMoney();

            if (launchMoney > 10000) {
                long tenThousands = (long) ((int) bean.getLaunchMoney()) / 10000; //向下取整
                String bidmoneystr = tenThousands + "万元";
                ssb = new SpannableStringBuilder(bidmoneystr);
                //设计相对字体大小为1.0
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, bidmoneystr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                //设计相对字体大小为0.6
                ssb.setSpan(new RelativeSizeSpan(0.6f), bidmoneystr.length() - 2, bidmoneystr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                plat_product_launchMoney.setText(ssb);
            } else {
                String bidmoneystr = (int) bean.getLaunchMoney() + "元";
                ssb = new SpannableStringBuilder(bidmoneystr);
                //设计相对字体大小为1.0
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, bidmoneystr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                //设计相对字体大小为0.6
                ssb.setSpan(new RelativeSizeSpan(0.6f), bidmoneystr.length() - 1, bidmoneystr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                plat_product_launchMoney.setText(ssb);
            }
        } else {
            plat_product_launchMoney.setText("不限");
        }

        // A negative progress hides the bar. Otherwise both the bar and the label use the
        // one-decimal text from StringUtils.subOneDecimal.
        if (bean.getProgress() >= 0.0) {
            plat_product_pb.setVisibility(View.VISIBLE);
            plat_product_pb.setProgress(Integer.valueOf(StringUtils.subOneDecimal(bean.getProgress())));
            plat_product_number_progress.setText(StringUtils.subOneDecimal(bean.getProgress()) + "%");
        } else { //获取不到投标进度的进度条隐藏不显示
            plat_product_pb.setVisibility(View.GONE);
            plat_product_number_progress.setText("");
        }

        // The remaining amount stays 不限, with no unit, when negative. Above 10000 it is divided by
        // 10000 and labelled 万元. Otherwise the double is printed as is, so 5000 shows 5000.0元.
        String remainMoneyStr = "不限";
        String remainMoneyUnit = "";
        if (bean.getRemainingMoney() >= 0) {
            double money = bean.getRemainingMoney();
            if (money > 10000) {
                remainMoneyStr = StringUtils.subToDecimal(money / 10000) + "";
                remainMoneyUnit = "万元";
            } else {
                remainMoneyStr = money + "";
                remainMoneyUnit = "元";
            }
        }
        AndroidSpan androidSpan = new AndroidSpan();
        androidSpan.drawRelativeSizeSpan(remainMoneyStr, (float) 1.0)
                .drawRelativeSizeSpan(remainMoneyUnit, (float) 0.6);
        // The number is drawn at full size and the unit at 0.6 size; for 不限 the unit part is
        // empty.
        plat_product_remainingMoney.setText(androidSpan.getSpanText());
        //现金奖励
        plat_product_reward_tv.setText(bean.getEarnings() + "");

        // The description section is shown only when the detail text is non-empty.
        if(!StringUtils.isEmpty(bean.getDetail())){
            layout_product_detail_info.setVisibility(View.VISIBLE);
            product_detail_info_summary.setText(bean.getDetail());
        }else{
            layout_product_detail_info.setVisibility(View.GONE);
        }
        // Flag 1 shows only the ticket count. The chosen ticket's description is written only by
        // the flag 2 call from onActivityResult.
        setCouponText(bean,1);
        initPlatInfoData(bean);

    }

    private void initPlatInfoData(P2PProductDetailsBean bean){
        // Fills the platform section from the same product bean, using the same logo path as the
        // product header.
        if (bean.getLogoPath() != null) {
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + bean.getLogoPath(), plat_info_logo);
        }

        // Backing labels are rebuilt from scratch, so a reload does not duplicate them. Each label
        // is followed by an empty TextView 5 dp wide that spaces it from the next.
        if (bean.getBackList() != null) {
            //动态添加view
            plat_bac_ll.removeAllViews();
            for (int j = 0; j < bean.getBackList().size(); j++) {
                TextView tv_bac = new TextView(mContext);
                TextView divider_line = new TextView(mContext);
                tv_bac.setBackground(ContextCompat.getDrawable(mContext, R.drawable.text_shape_orange_store));
                tv_bac.setTextColor(ContextCompat.getColor(mContext, R.color.lift_line));
                tv_bac.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                tv_bac.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                divider_line.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 5),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bac.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5));
                tv_bac.offsetLeftAndRight(5);
                tv_bac.setText(bean.getBackList().get(j));
                plat_bac_ll.addView(tv_bac);
                plat_bac_ll.addView(divider_line);
            }
        }
        if (bean.getRateRegion() != null) {
            plat_info_rateRegion.setText(bean.getRateRegion());
        } else {
            plat_info_rateRegion.setText("--");
        }

        // The average duration is shown as given plus 天, with the unit small and grey; null shows
        // 不限.
        String averageDuration = bean.getAverageDuration();

        if (averageDuration != null) {
            averageDuration = averageDuration + "天";
            ssb = new SpannableStringBuilder(averageDuration);
            ssb.setSpan(new RelativeSizeSpan(1.0f), 0, averageDuration.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            //设计相对字体大小为0.6
            ssb.setSpan(new RelativeSizeSpan(0.6f), averageDuration.length() - 1, averageDuration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.user_91_text_color)), averageDuration.length() - 1, averageDuration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plat_info_averageDuration.setText(ssb);
        } else {
            plat_info_averageDuration.setText("不限");
        }


        // The total invested amount arrives as a string, and null or empty counts as 0. Above
        // 100000000 it is shown in 亿元, and above 10000 in 万元: 250000000 gives 2.5亿元, 50000 gives
        // 5.0万元, and 0 gives 0.0元.
        double investTotalMoney = 0;
        if (bean.getInvestTotalMoney() != null && !"".equals(bean.getInvestTotalMoney())) {
            investTotalMoney = Double.valueOf(bean.getInvestTotalMoney());
        }
        AndroidSpan androidSpan = new AndroidSpan();
        if (investTotalMoney > 100000000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney / 100000000), (float) 1.0)
                    .drawRelativeSizeSpan("亿元", (float) 0.6);

        } else if (investTotalMoney > 10000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney / 10000), (float) 1.0)
                    .drawRelativeSizeSpan("万元", (float) 0.6);
        } else {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney), (float) 1.0)
                    .drawRelativeSizeSpan("元", (float) 0.6);
        }
        plat_info_investTotalMoney.setText(androidSpan.getSpanText());


        if (bean.getFeatureRemark() != null) {
            plat_info_featureRemark.setText(bean.getFeatureRemark());
        }
        // A positive online time is formatted by StringUtils.dataToString; zero or less shows --.
        if (bean.getOnlinetime() > 0) {
            plat_info_onlinetime.setText(StringUtils.dataToString(bean.getOnlinetime()));
        } else {
            plat_info_onlinetime.setText("--");
        }
        if (StringUtils.isEmpty(bean.getPlatGuarantyMoney())) {
            plat_info_promise.setText("");
        } else {
            plat_info_promise.setText(bean.getPlatGuarantyMoney());
        }
        // The ranking text is NO., then the ranking, then the lendingrank_str resource.
        if (bean.getLendingRanking() != null) {
            plat_info_no.setText("NO." + bean.getLendingRanking() + getString(R.string.lendingrank_str));
        } else {
            plat_info_no.setText("--");
        }
        // The score is taken on a 0 to 100 scale and mapped to five stars: 80 becomes 0.8 times 5,
        // so 4 stars. Null or negative gives 0 stars.
        double bsyRate = 0;
        if (bean.getBsyRate() != null) {
            if(bean.getBsyRate() >= 0){
                bsyRate = bean.getBsyRate();
            }
        }
        float rb1 = (float)bsyRate / 100f;
        plat_detail_grade_rb1.setRating(5f * rb1);

    }


    /**
     * @param activity 活动内容
     */
    private void setActivityView(List<PlatFavorActivityBean> activity) {
        // A null list leaves any earlier rows in place. Otherwise the container is cleared and one
        // row is inflated per offer.
        if (activity != null) {
            plat_product_favor_ll.removeAllViews();
            for (int i = 0; i < activity.size(); i++) {
                // This local bean shadows the field; this.bean below is the product and supplies
                // the platform name, which is left out while no product has arrived yet.
                PlatFavorActivityBean bean = activity.get(i);
                View view = getLayoutInflater().inflate(R.layout.layout_jiaxi_mark, null);
                ImageView layout_jiaxi_iv = (ImageView) view.findViewById(R.id.layout_jiaxi_iv);
                TextView layout_jiaxi_acname = (TextView) view.findViewById(R.id.layout_jiaxi_acname);
                TextView layout_jiaxi_acplat = (TextView) view.findViewById(R.id.layout_jiaxi_acplat);
                LabelView lable_view_txt = (LabelView) view.findViewById(R.id.lable_view_txt);
                layout_jiaxi_acname.setText(bean.getAcName() + "");
                layout_jiaxi_acplat.setText("此处官方公布为准，该礼品由" + (this.bean == null ? "" : this.bean.getPlatformName()) + "平台提供");
                // Code 2 gets the partner-platform label and icon; any other code gets the other
                // label and the bag icon.
                if (bean.getCode() == 2) {
                    lable_view_txt.setText("合作平台");
                    layout_jiaxi_iv.setImageResource(R.drawable.plat_intro_rate);
                } else {
                    lable_view_txt.setText("比搜益");
                    layout_jiaxi_iv.setImageResource(R.drawable.product_detail_bag);
                }
                plat_product_favor_ll.addView(view);
            }
        }
    }

    private void setNewRateViewData(P2PProductDetailsBean bean){
        // Both views are hidden first, so a reload with different data does not leave old labels
        // visible. Null or negative reward and limit values count as 0.
        plat_product_new_tv.setVisibility(View.GONE);
        plat_product_invest_ll.setVisibility(View.GONE);
        //购买奖励
        double investRewardMoney = 0;
        if (bean.getInvestRewardMoney() != null && bean.getInvestRewardMoney() >= 0) {
            investRewardMoney = bean.getInvestRewardMoney();
        }
        double investLimitMoney = 0;
        if(bean.getInvestLimitMoney() != null && bean.getInvestLimitMoney() >= 0){
            investLimitMoney = bean.getInvestLimitMoney();
        }
        // Bid type 1 shows the white new-user label on its own background.
        if(bean.getBidType() == 1) { //标签 新手标
            plat_product_new_tv.setVisibility(View.VISIBLE);
            plat_product_new_tv.setText("新手专享标");
            plat_product_new_tv.setTextColor(getResources().getColor(R.color.white));
            plat_product_new_tv.setBackgroundResource(R.drawable.product_item_new_bg);
        }
        // The reward shows only for app region 2 with a positive reward: 1.5 gives +1.5%.
        if(bean.getAppRegion() == 2){ //周周盈
            if(investRewardMoney > 0) {
                plat_product_invest_ll.setVisibility(View.VISIBLE);
                plat_product_investRewardMoney.setText("+" + investRewardMoney+"%");
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result for USEFAVOR_FLAG is handled. The returned ticket replaces the
        // field, even when it is null, and the coupon row is redrawn with flag 2. bean is non-null
        // here, because the coupon screen opens only after the product has loaded.
        if (data != null){
            switch (requestCode){
                case USEFAVOR_FLAG:
                    bizActivityTicketVo = (BizActivityTicketVo) data.getSerializableExtra("BizActivityTicketVo");
                    setCouponText(bean,2);

                    break;
            }
        }
    }

    /**
     * 设置消耗券文字
     */
    private void setCouponText(P2PProductDetailsBean bean,int flag){
        // A null, zero or negative count gives 0张; otherwise the count plus 张 is shown, coloured
        // differently from the grey text around it.
        String countStr = "0张";
        if(bean.getCount() != null && bean.getCount() > 0){
            countStr = bean.getCount()+"张";
        }
        AndroidSpan androidSpan = new AndroidSpan();
        androidSpan.drawForegroundColor("您有",ContextCompat.getColor(mContext,R.color.user_67_text_color))
                .drawForegroundColor(countStr,ContextCompat.getColor(mContext,R.color.lift_line))
                .drawForegroundColor("可用的券",ContextCompat.getColor(mContext,R.color.user_67_text_color));
        product_detail_coupon_tv.setText(androidSpan.getSpanText());

        // With flag 2 and a ticket, the count text is replaced by the ticket's description. A
        // whole amount drops its decimals: 5.0 % 5 is 0, so 5 is shown, while 5.5 % 5 is 0.5, so
        // 5.5 stays. With 0 the remainder is NaN, so 0.0 stays. Type 1 gives, for example, 5元返利券,
        // type 2 5%加息券 and type 3 组合券; any other type gives empty text.
        if(flag == 2 && bizActivityTicketVo != null){
            String describe = "";
            // A combo ticket (type 3) carries no amount.
            double rewardMoney = bizActivityTicketVo.getInvestRewardMoney() == null ? 0 : bizActivityTicketVo.getInvestRewardMoney();
            String money = Double.toString(rewardMoney);
            if(rewardMoney % (int)rewardMoney == 0.0){
                money = String.valueOf((int)rewardMoney);
            }
            if(bizActivityTicketVo.getTicketType() == 1){
                describe = money+"元返利券";
            }else if(bizActivityTicketVo.getTicketType() == 2){
                describe = money+"%加息券";
            }else if(bizActivityTicketVo.getTicketType() == 3){
                describe = "组合券";
            }
            product_detail_coupon_tv.setText(describe);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // When the stored login flag differs from the one last seen, the new flag is kept and the
        // data is fetched again, because the request path carries the account. On the first resume
        // the two flags match, since init just read the flag, so onCreate's request is not
        // repeated.
        if(shared.getBoolean("isLogin", false)!= beforeIsLogin){
            //当上次登录记录不一样时
            beforeIsLogin = shared.getBoolean("isLogin", false);
            getData();
        }

    }

    /**
     * 购买动作执行
     */
    private void buyProductAction(){
        // Both callers reach this only after a product has loaded: directly when bean is set, or
        // after a ticket reservation, and a ticket can only be chosen once bean exists. A click
        // statistic is recorded first.
        Utils.p2pBuyClickStatistic(mContext);
        // Platform code 10079 does not check mBuyNow. Without a transaction url it shows a
        // message. With one, it opens HpdWebview directly when a token is stored, and otherwise
        // hands the intent to Utils.saveUserAuthorizeInfo.
        if("10079".equals(bean.getPlatformCode())){
            if (StringUtils.isEmpty(bean.getTransactionUrl())){
                showLongToast(getResources().getString(R.string.no_transaction_url));
            }else{
                Intent intent = new Intent();
                intent.setClass(mContext, HpdWebview.class);
                intent.putExtra("TransactionUrl",bean.getTransactionUrl() );
                DataConfig dConfig = new DataConfig(mContext);
                if (dConfig.getHpdToken() == null) {
                    Utils.saveUserAuthorizeInfo(mContext,bean.getOrgCode(),bean.getPlatformCode(),intent,true,bean.getPlatformName());
                } else {
                    startActivity(intent);
                }
            }
        }else{
            // Other platforms go on only when mBuyNow is set. Code 10123 opens the purchase page
            // marked as authorized without checking. Other platforms with stored authorization
            // open it unless that authorization is overdue; in that case, as when there is no
            // authorization, the intent goes to saveUserAuthorizeInfo.
            if (mBuyNow == true) {
                mIntent = new Intent();
                mIntent.setClass(mContext, P2pAllBuyWebActivity.class);
                mIntent.putExtra("TransactionUrl", bean.getTransactionUrl());
                mIntent.putExtra("mPlatformCode",bean.getPlatformCode());
                mIntent.putExtra("mPlatformName",bean.getPlatformName());
                mIntent.putExtra(P2pAllBuyWebActivity.ORIGINAL_CODE, bean.getOriginalCode());
                if("10123".equals(bean.getPlatformCode())) {
                    mIntent.putExtra("IS_AUTHORIZE", true);
                    startActivity(mIntent);
                } else if(Utils.isAuthorize(mContext,bean.getPlatformCode())){
                    //已经授权过
                    mIntent.putExtra("IS_AUTHORIZE", true);
                    if (Utils.isOverDue(Utils.getApproveInfo(mContext,bean.getPlatformCode())) ) {
                        //存储的授权信息过期 重新授权
                        Utils.saveUserAuthorizeInfo(mContext,bean.getOrgCode(),bean.getPlatformCode(),mIntent,true,bean.getPlatformName());
                    } else {
                        //存储的信息未过期 不用重新授权
                        startActivity(mIntent);
                    }
                }else{
                    //没有授权过 直接授权
                    Utils.saveUserAuthorizeInfo(mContext, bean.getOrgCode(), bean.getPlatformCode(), mIntent, true,bean.getPlatformName());
                }
            }
        }
    }

    /**
     * 预定券
     */
    private void bespeakTicketAction() {
        // Reserves the chosen ticket by its sequence number; the reply arrives in handleMessage as
        // 5502. The buy branch of onClick calls this only when bizActivityTicketVo is non-null.
        loadingDialog();
        String url = AbillyUrl.bespeakTicketUrl+"?ticketSeqNo="+bizActivityTicketVo.getTicketSeqNo();
        new RewardHandler(handler, 1, 5502, url, mContext).submit("");
    }

}
