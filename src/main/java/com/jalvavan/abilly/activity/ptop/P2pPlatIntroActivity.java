/*
 * Shows one P2P platform's detail page: a list header with logo, background tags, cumulative
 * turnover, star rating, summary, promotions and a subscribe button, plus the platform's products
 * as list rows. onResume and pull-to-refresh both call getData, which fires a P2PHandler request
 * tagged 2123. handleMessage takes the reply, keeps the platform bean in terracebean and fills the
 * header and the adapter. The subscribe button sends a request tagged 2144. Its reply is read
 * against collectFlag, which setCollectView keeps in step with the button. init must run before
 * getData because the request URL is built from the platform code it reads from the intent.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flyco.labelview.LabelView;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.adapter.ptop.ProductAdapter;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.bean.collect.AddSubsReq;
import com.jalvavan.abilly.bean.p2p.P2PTerraceDetailsBean;
import com.jalvavan.abilly.bean.p2p.P2PTerraceDetailsMainBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.bean.p2p.PlatFavorActivityBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.jamesxu.androidspan.AndroidSpan;

/**
 * Acts as the XListView's refresh listener and row-click listener. After every handled message it
 * shows one footer at the end of the list: the no-data view when there are no products, otherwise
 * the list's own footer.
 */
public class P2pPlatIntroActivity extends BaseActivity implements XListView.IXListViewListener ,AdapterView.OnItemClickListener{
    private Context mContext;

    private TextView title_tv;
    private XListView plat_intro_lv;
    private ProductAdapter adapter;
    private View plat_intro_headerView;
    private View plat_intro_noObjectView;//没有数据的显示视图

    //header
    private ImageView plat_intro_logo_iv;
    private LinearLayout plat_bac_ll;
    private TextView plat_info_investTotalMoney;
    private RatingBar plat_intro_grade_rb;
    private TextView plat_intro_collect_tv;
    private TextView plat_intro_platinfo_tv;
    private LinearLayout plat_intro_favor_ll;
    private View intro_safe_ll;

    private SharedPreferences shared;
    private String mPlatformCode;
    private String mPlatformName;
    public P2PTerraceDetailsBean terracebean;
    /**
     * Holds -1 until setCollectView first runs, then 0 for not subscribed or 1 for subscribed. The
     * 2144 reply reads it as the state from before the request.
     */
    int collectFlag = -1;
    /**
     * Re-read from preferences on every subscribe click, so a login made elsewhere is seen without
     * recreating the activity.
     */
    private boolean isLogin = false;

    /**
     * Both icons get their bounds once in init because setCompoundDrawables draws a drawable using
     * the bounds already set on it.
     */
    private Drawable plat_intro_collect;
    private Drawable plat_intro_collected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_plat_intro);
        init();
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        // This preferences file supplies the login flag and the account used by both requests.
        shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        findViewById(R.id.back).setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        plat_intro_collect = ContextCompat.getDrawable(mContext, R.drawable.plat_subs1);
        plat_intro_collect.setBounds(0, 0, plat_intro_collect.getMinimumWidth(), plat_intro_collect.getMinimumHeight());
        plat_intro_collected = ContextCompat.getDrawable(mContext, R.drawable.plat_subs2);
        plat_intro_collected.setBounds(0, 0, plat_intro_collected.getMinimumWidth(), plat_intro_collected.getMinimumHeight());


        plat_intro_lv= (XListView) findViewById(R.id.p2p_plat_intro_lv);
        plat_intro_lv.setXListViewListener(this);
        plat_intro_lv.setPullRefreshEnable(true);
        // Pull-up loading is off because one response carries the whole product list, which is
        // also why onLoadMore is empty.
        plat_intro_lv.setPullLoadEnable(false);
        plat_intro_lv.setOnItemClickListener(this);


        plat_intro_headerView=getLayoutInflater().inflate(R.layout.layout_plat_intro_header,null);
        plat_intro_noObjectView=getLayoutInflater().inflate(R.layout.layout_plat_intro_noobject,null);

        // The header is added before setAdapter, the order older ListView versions require.
        plat_intro_lv.addHeaderView(plat_intro_headerView);
        initHeaderView();

        adapter=new ProductAdapter(mContext);
        plat_intro_lv.setAdapter(adapter);

        // The code goes into the detail URL and is passed on to the platform info screen. The name
        // is used as the title and in each promotion's footnote.
        mPlatformCode=getIntent().getStringExtra("mPlatformCode");
        mPlatformName=getIntent().getStringExtra("mPlatformName");
        title_tv.setText(mPlatformName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a return from LoginActivity builds the request with the
        // newly stored account and refreshes the subscribe state.
        getData();
    }

    private void initHeaderView() {
        plat_intro_logo_iv= (ImageView) findViewById(R.id.plat_intro_logo_iv);
        plat_bac_ll= (LinearLayout) findViewById(R.id.plat_bac_ll);//背景
        plat_info_investTotalMoney= (TextView) findViewById(R.id.plat_info_investTotalMoney);//累计成交


        plat_intro_grade_rb= (RatingBar) findViewById(R.id.plat_intro_grade_rb);//收益等级
        plat_intro_collect_tv= (TextView) findViewById(R.id.plat_intro_collect_tv);//收藏
        plat_intro_collect_tv.setOnClickListener(this);
        plat_intro_platinfo_tv= (TextView) findViewById(R.id.plat_intro_platinfo_tv);//平台简介
        plat_intro_platinfo_tv.setOnClickListener(this);
        // LinkMovementMethod makes the summary text tappable, and the transparent highlight hides
        // the press colour. A tap is still handled by onClick, which opens the platform info
        // screen.
        plat_intro_platinfo_tv.setHighlightColor(Color.TRANSPARENT);
        plat_intro_platinfo_tv.setMovementMethod(LinkMovementMethod.getInstance());
        plat_intro_favor_ll= (LinearLayout) findViewById(R.id.plat_intro_favor_ll);//优惠活动
        intro_safe_ll=findViewById(R.id.intro_safe_ll);
        intro_safe_ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // 收藏
            case R.id.plat_intro_collect_tv:
                // Not logged in sends the user to login and returns early. When logged in, the
                // click does nothing until a 2123 reply has set terracebean.
                isLogin=shared.getBoolean("isLogin", false);
                if (!isLogin) {
                    gotoActivity(LoginActivity.class, false);
                    return;
                } else if (terracebean != null) {
                    addOrCancelSubsAction();
                }

                break;
            case R.id.plat_intro_platinfo_tv:

                //跳转到平台信息
                Intent intent=new Intent(this,PToPTerraceActivity.class);
                intent.putExtra("platformCode",mPlatformCode);
                startActivity(intent);

                break;
            case R.id.intro_safe_ll:
                if (terracebean == null) {
                    break;
                }
                String url=terracebean.getYiDongUrl();
                int joinedYiDong= terracebean.getJoinedYiDong();
                if (joinedYiDong ==1 && url!=null) {
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    Intent intent1 = new Intent(mContext, HomeAdvWebview.class);
                    intent1.putExtra("advUrl", url);
                    intent1.putExtra("adname", "益盾计划");
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    //-------------------------获取netData--------集中------------------------
    public void getData() {
        loadingDialog();
        // The final URL is p2pIntroUrl + platform code + "/" + account + "/49999". When no account
        // is stored, "0" is sent in its place. The reply comes back to handleMessage as message
        // 2123.
        String mTerraceUrl = AbillyUrl.p2pIntroUrl+ mPlatformCode;
        String bsyAcount=shared.getString("account", "0");
        new P2PHandler(handler, 1, 2123, mTerraceUrl +"/"+bsyAcount+"/49999", this)
                .submit("");
    }


    /**
     * 收藏或取消收藏
     */
    private void addOrCancelSubsAction() {
        AddSubsReq req = new AddSubsReq();
        // Unlike getData, a missing account defaults to an empty string here.
        req.setBsyaccount(shared.getString("account", ""));
        // The platform's orgCode is sent as both orgid and orgcode.
        req.setOrgid(terracebean.getOrgCode());
        req.setOrgcode(terracebean.getOrgCode());
        String params = gson.toJson(req);
        // The request is sent as the JSON of req, and the reply arrives as message 2144.
        new P2PHandler(handler, 0, 2144, AbillyUrl.member_addCrmSubscripUrl,
                mContext).submit(params);

    }


    //-----------------handle 集中-------------
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both footers are removed before the switch so that the block at the end adds back
        // exactly one. Without this, repeated replies would stack footers.
        plat_intro_lv.stopRefresh();
        plat_intro_lv.stopLoadMore();
        plat_intro_lv.removeFooterView(plat_intro_lv.getmFooterView());
        plat_intro_lv.removeFooterView(plat_intro_noObjectView);
        switch (msg.what) {
            case 2123:
                // 平台详情与平台产品
                P2PTerraceDetailsMainBean result = (P2PTerraceDetailsMainBean) msg.obj;
                // The detail endpoint reports success as "1001", while the subscribe endpoint
                // below uses "100".
                if (result.getCode().equals("1001")) {
                    if (result.getObject() != null) {
                        terracebean=result.getObject();

                        //header
                        setCooperationPlatDetailData(terracebean);
                        setActivityView(result.getActivity());
                        // 产品
                        setListView(result);
                    } else {
                        showLongToast("没有数据");
                    }
                } else {
                    showLongToast(result.getMessage());
                }
                break;
            case 2144:
                BaseBean baseBean = (BaseBean) msg.obj;
                if (baseBean.getCode().equals("100")) {
                    // collectFlag still holds the pre-request state. A flag of 1 means the
                    // platform was subscribed, so success now means it was cancelled and the
                    // button flips to 0; otherwise it flips to 1.
                    if (collectFlag == 1) {

                        showLongToast(getResources().getString(R.string.tip_cancle_collect));
                        setCollectView(0);
                    } else {
                        showLongToast(getResources().getString(R.string.tip_collect));

                        setCollectView(1);
                    }
                } else {
                    showLongToast(baseBean.getMessage());
                }
                break;
        }

        // getCount counts only products, not the header, so an empty or missing product list shows
        // the no-data view.
        if(adapter.getCount()==0){
            plat_intro_lv.addFooterView(plat_intro_noObjectView);

        }else{
            plat_intro_lv.addFooterView(plat_intro_lv.getmFooterView());
        }
        return true;
    }

    private void setCooperationPlatDetailData(P2PTerraceDetailsBean terracebean){
        //header
        if(terracebean.getLogoPath()!=null){
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl+terracebean.getLogoPath(),plat_intro_logo_iv);
        }
        // Only 0 counts as not subscribed; any other value shows the subscribed state.
        if(terracebean.getIsFavorite()==0){
            //收藏
            setCollectView(0);
        }else{
            setCollectView(1);
        }
        //平台背景
        if (terracebean.getBackList() != null) {
            // Clearing first stops a refresh from duplicating the tags. Each tag is followed by a
            // 5dp-wide empty TextView used as a spacer, including after the last tag.
            plat_bac_ll.removeAllViews();
            for (int j = 0; j < terracebean.getBackList().size(); j++) {
                TextView tv_bac = new TextView(mContext);
                TextView divider_line = new TextView(mContext);

                tv_bac.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.text_shape_orange_store));
                tv_bac.setTextColor(ContextCompat.getColor(mContext,
                        R.color.lift_line));
                tv_bac.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                tv_bac.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                divider_line.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bac.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5),
                        DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5));
                tv_bac.offsetLeftAndRight(5);
                // 设置tv_bac上的文字
                tv_bac.setText(terracebean.getBackList().get(j));
                plat_bac_ll.addView(tv_bac);
                plat_bac_ll.addView(divider_line);
            }
        }
        //累计投资
        double investTotalMoney=0.0;
        // Only a positive turnover is used; null or non-positive shows 0.
        if(terracebean.getInvestTotalMoney()!=null &&!"".equals(terracebean.getInvestTotalMoney())&&terracebean.getInvestTotalMoney()>0){
            investTotalMoney=Double.valueOf(terracebean.getInvestTotalMoney());
        }
        AndroidSpan androidSpan = new AndroidSpan();
        // The unit is picked by size. 250000000 shows "2.5亿元", 35000 shows "3.5万元" and 8000 shows
        // "8000.0元". Exactly 100000000 is not greater than the threshold, so it shows "10000.0万元".
        // Relative size 1 keeps both parts at normal size.
        if (investTotalMoney> 100000000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney/100000000),1).drawRelativeSizeSpan("亿元", 1);
        } else if (investTotalMoney > 10000) {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney/ 10000),1).drawRelativeSizeSpan("万元", 1);
        } else {
            androidSpan.drawRelativeSizeSpan(String.valueOf(investTotalMoney),1).drawRelativeSizeSpan("元", 1);
        }
        plat_info_investTotalMoney.setText(androidSpan.getSpanText());

        //平台星级
        double bsyRate=0.0;
        // bsyRate is read as a percentage and null or negative counts as 0. For example, 80
        // becomes 0.8 and a rating of 4.0.
        if(terracebean.getBsyRate()!=null &&terracebean.getBsyRate()>=0 ){
            bsyRate=terracebean.getBsyRate();
        }
        float rb1=(float)bsyRate/100;
        plat_intro_grade_rb.setRating(5*rb1);

        //简介
        plat_intro_platinfo_tv.setText(getClickableSpan(terracebean.getSummary()));
        //益盾计划
        int isYidun =0;
        // A null joinedYiDong counts as 0, so the section is visible only for exactly 1.
        if(terracebean.getJoinedYiDong()!=null){
            isYidun=terracebean.getJoinedYiDong();
        }
        intro_safe_ll.setVisibility(isYidun==1?View.VISIBLE:View.GONE);

    }

    //活动
    private void setActivityView(List<PlatFavorActivityBean> activity){
        // A null list leaves earlier promotion views in place. A non-null list, even an empty one,
        // clears them and rebuilds one row per promotion.
        if(activity!=null){
            plat_intro_favor_ll.removeAllViews();
            for(int i=0;i<activity.size();i++){
                PlatFavorActivityBean bean=activity.get(i);
                View view=getLayoutInflater().inflate(R.layout.layout_jiaxi_mark,null);
                ImageView layout_jiaxi_iv= (ImageView) view.findViewById(R.id.layout_jiaxi_iv);
                TextView layout_jiaxi_acname= (TextView) view.findViewById(R.id.layout_jiaxi_acname);
                TextView layout_jiaxi_acplat= (TextView) view.findViewById(R.id.layout_jiaxi_acplat);
                LabelView lable_view_txt=(LabelView)view.findViewById(R.id.lable_view_txt);

                // Concatenating with "" always passes a String, so a null name shows as "null".
                layout_jiaxi_acname.setText(""+bean.getAcName());
                layout_jiaxi_acplat.setText("此处官方公布为准，该礼品由"+mPlatformName+"平台提供");
                // Code 2 gets the partner-platform label and rate icon. Every other code gets the
                // other label and the bag icon.
                if(bean.getCode()==2){
                    lable_view_txt.setText("合作平台");
                    layout_jiaxi_iv.setImageResource(R.drawable.plat_intro_rate);
                }else{
                    lable_view_txt.setText("比搜益");
                    layout_jiaxi_iv.setImageResource(R.drawable.product_detail_bag);
                }
                plat_intro_favor_ll.addView(view);
            }
        }
    }
    // -----------------------集中—set方法--------------------------
    private void setListView(P2PTerraceDetailsMainBean mainBean) {
        // The adapter is cleared even when the reply has no products, so old rows never outlive a
        // refresh. An empty adapter then triggers the no-data footer.
        adapter.clear();
        if (mainBean.getProduct() != null) {
            if (!mainBean.getProduct().isEmpty()) {
                adapter.addAll(mainBean.getProduct());
            }
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for header and footer rows, so taps on them are ignored. position
        // counts the header, so the item is read from parent's wrapping adapter rather than from
        // adapter, which keeps the index aligned.
        if (id != -1) {
            Intent intent = new Intent(mContext, P2PProductDetailsActivity.class);

            P2PlistProductBean p2PlistProductBean = (P2PlistProductBean) parent.getAdapter().getItem(position);
            // Both ids are passed as strings.
            intent.putExtra("id", "" + p2PlistProductBean.getProdTimelinessId());
            intent.putExtra("ProductId", "" +p2PlistProductBean.getProductId());
            mContext.startActivity(intent);
        }
    }

    // 返回SpannableString
    private SpannableString getClickableSpan(String summary) {

        // 当字符串的长度大于等于35的时候截取字符串
        String text = "";
        // A summary of 35 or more characters keeps its first 35 and then gets "……" and " 更多>". A
        // 50-character summary becomes 35 + 2 + 4 = 41 characters. A shorter summary is kept
        // whole, and a null one becomes empty, so the marker is always present.
        if (!StringUtils.isEmpty(summary) && summary.length() >= 35) {
            text = summary.substring(0, 35) + "……" + " 更多" + ">";
        } else {
            text = (summary == null ? "" : summary) + "……" + " 更多" + ">";
        }
        SpannableString span = new SpannableString(text);

        //设置更多的颜色
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_more_color)), span.length() - 3,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 0 shows the not-subscribed text and icon; any other value shows the subscribed ones. The
     * flag is stored for the next 2144 reply to read.
     */
    private void setCollectView(int flag) {
        if (flag == 0) {
            collectFlag = 0;
            plat_intro_collect_tv.setText(getResources().getString(R.string.plat_subscribe));
            plat_intro_collect_tv.setCompoundDrawables(plat_intro_collect, null,
                    null, null);
        } else {
            collectFlag = 1;
            plat_intro_collect_tv.setText(getResources().getString(R.string.plat_subscribed));
            plat_intro_collect_tv.setCompoundDrawables(plat_intro_collected, null,
                    null, null);

        }
    }
}
