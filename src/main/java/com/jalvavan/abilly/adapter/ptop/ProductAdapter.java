/*
 * Binds P2P product beans to rows of R.layout.listview_p2p_product_item, with the views cached in
 * a Holder in each row's tag. Each bind loads the platform logo and fills the name, the rate with
 * a small "%", the period converted from days into days, months or years, the buy button state,
 * the guarantee text and the progress ring with its label. It then resolves the badges: a new-user
 * tag, an offer for a first investment, or a separate reward block. The span builders ssb and
 * ssbProgress are fields that each bind rebuilds. The right-item listener is kept through
 * setOnRightItemClickListener.
 */
package com.jalvavan.abilly.adapter.ptop;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.RoundProgressBar;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * P2产品适配器
 */
public class ProductAdapter extends ArrayAdapter<P2PlistProductBean> {
    /**
     * Reused by each bind for the rate and the period; a new builder is assigned before every use,
     * so no text carries over between rows.
     */
    SpannableStringBuilder ssb = null;
    /**
     * Rebuilt for every row whose progress is not negative.
     */
    SpannableStringBuilder ssbProgress = null;

    private Context context ;
    public ProductAdapter(Context context) {
        super(context,0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_p2p_product_item,null);
            holder.listbreak_even = (TextView) convertView.findViewById(R.id.listbreak_even);
            holder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
            holder.nianlilvhua = (TextView) convertView.findViewById(R.id.nianlilvhua);
            holder.period = (TextView) convertView.findViewById(R.id.period);
            holder.number_progress = (TextView) convertView.findViewById(R.id.number_progress);
            holder.logo_plat =  (ImageView) convertView.findViewById(R.id.logo_plat);
            holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
            holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.item_product_new_tv = (TextView) convertView.findViewById(R.id.item_product_new_tv);
            holder.plat_product_invest_ll = convertView.findViewById(R.id.plat_product_invest_ll);
            holder.plat_product_investRewardMoney = (TextView) convertView.findViewById(R.id.plat_product_investRewardMoney);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        P2PlistProductBean p2PlistProductBean = getItem(position);

        // A logo path gives p2pimgurl plus the path. With no path, the image loader is given a
        // null address so a recycled row drops the previous logo.
        if(!StringUtils.isEmpty(p2PlistProductBean.getLogoPath())){
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl+p2PlistProductBean.getLogoPath(),holder.logo_plat );
        }else{
            // No address: the recycled row's load is cancelled and the empty-address logo shown.
            ImageLoader.getInstance().displayImage(null, holder.logo_plat);
        }
        p2PlistProductBean.getPlatformName().trim();

        String product_name = p2PlistProductBean.getProductName().trim();
        holder.pro_name.setText(product_name);
        // A rate of exactly -1.0 stands for no value and is shown as "--".
        if(p2PlistProductBean.getRate()==-1.0f){
            holder.nianlilvhua.setText("--");
        }else{
            String nianlilvhua = ""+StringUtils.subToDecimal((double) p2PlistProductBean.getRate());
            //截取小数
            int dotIndex = nianlilvhua.indexOf(".");
            // The rate text is cut to at most two digits after the dot and "%" is appended, e.g.
            // "8.125" becomes "8.12%", "8.5" becomes "8.5%" and "8" becomes "8%".
            if (dotIndex != -1){
                if(nianlilvhua.length() > dotIndex+3){
                    nianlilvhua = nianlilvhua.substring(0,dotIndex+3)+"%";
                }else{
                    nianlilvhua = nianlilvhua+"%";
                }
            }else {
                nianlilvhua = nianlilvhua + "%";
            }
            // Every character but the last is drawn at 1.1 size and the trailing "%" at half size.
            ssb = new SpannableStringBuilder(nianlilvhua);
            ssb.setSpan(new RelativeSizeSpan(1.1f), 0, (nianlilvhua.length() - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.5f), (nianlilvhua.length() - 1), nianlilvhua.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.nianlilvhua.setText(ssb);
        }


        // The period is kept in days and the unit decides how it is shown: 1 means days, 2 means
        // months and 3 means years. Any other unit, and any period of 0 or less, shows "不限".
        if (p2PlistProductBean.getPeriod()>0){
            if (p2PlistProductBean.getUnit()==1){
                String period = p2PlistProductBean.getPeriod()+"天" ;
                ssb = new SpannableStringBuilder(period);
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, (period.length() - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(0.5f), (period.length() - 1), period.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.period.setText(ssb);
            }else if (p2PlistProductBean.getUnit()==2){
                // Months are days divided by 30 and rounded, e.g. 45 days gives 1.5, which rounds
                // to "2个月". The last two characters, "个月", are drawn at half size.
                double months = p2PlistProductBean.getPeriod().longValue() / (double)30;
                String period = Math.round(months)+"个月" ;
                ssb = new SpannableStringBuilder(period);
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, (period.length() - 2), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(0.5f), (period.length() - 2), period.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.period.setText(ssb);
            }else if (p2PlistProductBean.getUnit()==3){
                // Years are days divided by 360 and rounded, e.g. 540 days gives 1.5, which
                // becomes "2年".
                double years = p2PlistProductBean.getPeriod().longValue() / (double)360;
                String period = Math.round(years)+"年" ;
                ssb = new SpannableStringBuilder(period);
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, (period.length() - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(0.5f), (period.length() - 1), period.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.period.setText(ssb);
            }else{
                ssb = new SpannableStringBuilder("不限");
                ssb.setSpan(new RelativeSizeSpan(1.0f), 0, (ssb.length() - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.period.setText("不限");
            }
        }else{
            ssb = new SpannableStringBuilder("不限");
            ssb.setSpan(new RelativeSizeSpan(1.0f), 0, (ssb.length() - 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.period.setText("不限");
        }

        // The buy button is shown only when the transaction status is 2; every other status hides
        // it.
        if (2 == p2PlistProductBean.getTransactionStatus()) {
            holder.buy_tv.setVisibility(View.VISIBLE);
        } else {
            holder.buy_tv.setVisibility(View.GONE);
        }

        // An empty guarantee value is shown as "--" after the fixed label.
        if (StringUtils.isEmpty(p2PlistProductBean.getPlatGuarantyMoney())){
            holder.listbreak_even.setText("保障模式：--");
        }else {
            holder.listbreak_even.setText("保障模式："+p2PlistProductBean.getPlatGuarantyMoney());
        }
        // The ring's text size is converted from 14sp to pixels on every bind.
        holder.roundProgressBar.setTextSize(DisplayUtil.sp2px(context,14));
        // A negative progress clears the label and empties the ring.
        if (p2PlistProductBean.getProgress() < 0) {
            holder.number_progress.setText("");
            holder.roundProgressBar.setProgress(0);
        } else {
            // The label starts with "进度" in the grey user_99_text_color, then shows the
            // one-decimal progress text from subOneDecimal and "%". The ring takes the same text,
            // parsed as an Integer.
            ssbProgress = new SpannableStringBuilder("进度");
            holder.number_progress.setVisibility(View.VISIBLE);
            ssbProgress.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_99_text_color)), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbProgress.append(StringUtils.subOneDecimal(p2PlistProductBean.getProgress())).append("%");
            holder.number_progress.setText(ssbProgress);
            holder.roundProgressBar.setProgress(Integer.valueOf(StringUtils.subOneDecimal(p2PlistProductBean.getProgress())));
        }
        holder.buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener != null) {
                }
            }
        });


        // Both badges are hidden first, so a recycled row shows only the badges that this product
        // qualifies for.
        holder.item_product_new_tv.setVisibility(View.GONE);
        holder.plat_product_invest_ll.setVisibility(View.GONE);
        // A null or negative reward counts as 0, so the checks below that need a reward above 0 do
        // not pass.
        double  investRewardMoney = 0.0;
        //奖励金额
        if(p2PlistProductBean.getInvestRewardMoney() != null && p2PlistProductBean.getInvestRewardMoney() >= 0.0){
            investRewardMoney = p2PlistProductBean.getInvestRewardMoney();
        }
        double investLimitMoney = 0.0;
        //首投金额
        if(p2PlistProductBean.getInvestLimitMoney() != null && p2PlistProductBean.getInvestLimitMoney() >= 0.0) {
            investLimitMoney = p2PlistProductBean.getInvestLimitMoney();
        }
        //1 新手标
        if(p2PlistProductBean.getBidType() == 1){
            // Bid type 1 shows the new-user badge in white on the new-user background.
            holder.item_product_new_tv.setVisibility(View.VISIBLE);
            holder.item_product_new_tv.setText("新手专享标");
            holder.item_product_new_tv.setTextColor(context.getResources().getColor(R.color.white));
            holder.item_product_new_tv.setBackgroundResource(R.drawable.product_item_new_bg);
        }
        //新手处理完后，显示首投送现金活动
        if(p2PlistProductBean.getAppRegion() == 1 && investRewardMoney > 0.0 && investLimitMoney > 0.0 ){
            // Runs after the new-user check, so with app region 1 and a positive reward and limit
            // it replaces that badge's text and colours, e.g. limit 100.0 and reward 10.0 give
            // "首投100.0元送10.0元现金".
            holder.item_product_new_tv.setVisibility(View.VISIBLE);
            holder.item_product_new_tv.setText("首投" + investLimitMoney + "元送" + investRewardMoney+"元现金");
            holder.item_product_new_tv.setTextColor(context.getResources().getColor(R.color.item_award_red_color));
            holder.item_product_new_tv.setBackgroundResource(R.drawable.product_item_award_bg);
        }
        //显示单独提成总区
        if(p2PlistProductBean.getAppRegion() == 2 && investRewardMoney > 0.0 ) {
            // App region 2 with a positive reward shows the separate reward block instead, e.g.
            // "+10.0%".
            holder.plat_product_invest_ll.setVisibility(View.VISIBLE);
            holder.plat_product_investRewardMoney.setText("+"+investRewardMoney + "%");
        }

        convertView.setTag(holder);
        return convertView;
    }



    /**
     * Set through setOnRightItemClickListener and checked by the buy button's click handler.
     */
    private onRightItemClickListener mListener = null;
    /**
     * Caches the row's views, so findViewById runs once per inflated row.
     */
    class Holder{
        TextView listbreak_even,pro_name,nianlilvhua,period,number_progress,buy_tv,item_product_new_tv,plat_product_investRewardMoney;
        ImageView logo_plat;
        RoundProgressBar roundProgressBar;
        View plat_product_invest_ll;
    }

    /**
     * The callback carries the clicked view, the row position and that row's product bean.
     */
    public interface onRightItemClickListener{
        void onRightItemClick(View v, int position,P2PlistProductBean p2PlistProductBean);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnRightItemClickListener (onRightItemClickListener listener){
        mListener = listener;
    }
}
