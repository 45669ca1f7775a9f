/*
 * Binds cooperating-platform entries to items of R.layout.cooperation_platform_gridview_item.
 * Views are cached in a Holder stored in the item's tag. Each bind loads the logo from p2pimgurl
 * plus the item's path, and then fills the rate range, the average duration, the backers (joined
 * as text and drawn again as tag chips), the ranking, the feature text, the total investment
 * scaled to a unit, the guarantee label and text, and a five-star rating. Absent values show "--"
 * or blank text, so a recycled item carries nothing over from an earlier entry.
 */
package com.jalvavan.abilly.adapter.ptop;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.jamesxu.androidspan.AndroidSpan;
import me.jamesxu.androidspan.SpanOptions;

/**
 * P2平台适配器
 */
public class PlatformAdapter extends ArrayAdapter<CorerationPlatformManiBean.ObjectListPlatEntity> {

    /**
     * Used for inflation, resource lookups and for building the tag TextViews added on each bind.
     */
    private Context context ;
    public PlatformAdapter(Context context) {
        super(context,0);
        this.context = context;
    }
    /**
     * Each bind creates a new span before drawing the investment total, so text from an earlier
     * item is not appended to the next one.
     */
    private AndroidSpan androidSpan;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            // Inflated without a parent, and only when no recycled item is offered; the Holder is
            // then kept in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.cooperation_platform_gridview_item,null);
            holder.rate_region = (TextView) convertView.findViewById(R.id.rate_region);
            holder.feature_remark = (TextView) convertView.findViewById(R.id.feature_remark);
            holder.online_time_txt = (TextView) convertView.findViewById(R.id.online_time_txt);
            holder.pay_cash = (TextView) convertView.findViewById(R.id.pay_cash);
            holder.pro_way = (TextView) convertView.findViewById(R.id.pro_way);
            holder.lable_view_txt = convertView.findViewById(R.id.lable_view_txt);
            holder.average_duration_txt = (TextView)convertView.findViewById(R.id.average_duration_txt);
            holder.lending_ranking_txt = (TextView) convertView.findViewById(R.id.lending_ranking_txt);
            holder.palt_logo = (ImageView) convertView.findViewById(R.id.palt_logo);
            holder.plat_bac_ll = (LinearLayout) convertView.findViewById(R.id.plat_bac_ll);
            holder.item_plat_rb = (RatingBar) convertView.findViewById(R.id.item_plat_rb);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        CorerationPlatformManiBean.ObjectListPlatEntity mContent = getItem(position);
        //平台logo
        if(!StringUtils.isEmpty(mContent.getLogoPath())){
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl+mContent.getLogoPath(), holder.palt_logo);
        }else{
            // No address: the recycled row's load is cancelled and the empty-address logo shown.
            ImageLoader.getInstance().displayImage(null, holder.palt_logo);
        }
        // A null rate range is shown as "--"; an empty string is shown as it is.
        holder.rate_region.setText(mContent.getRateRegion() == null ? "--" : mContent.getRateRegion());
        //平均周期
        AndroidSpan averageDurationTxtSpan = new AndroidSpan();
        // A null or empty duration shows "--". Otherwise the number is drawn at full size and "天"
        // at 0.6 size, e.g. "30" becomes "30天" with a smaller unit.
        if (TextUtils.isEmpty(mContent.getAverageDuration())){
            holder.average_duration_txt.setText("--");
        }else {
            averageDurationTxtSpan.drawRelativeSizeSpan(mContent.getAverageDuration(), 1.0f)
                    .drawWithOptions("天", new SpanOptions().addRelativeSizeSpan(0.6f));
            holder.average_duration_txt.setText(averageDurationTxtSpan.getSpanText());
        }

        //背景列表，以顿号分隔
        if(mContent.getBackIdList() != null){
            // The backers are joined with "、" and no separator before the first, e.g. [A, B, C]
            // becomes "A、B、C"; an empty list gives empty text and a null list sets "".
            StringBuilder backers = new StringBuilder();
            for(int i =0 ; i< mContent.getBackIdList().size();i++){
                if(i>0){
                    backers.append("、"+mContent.getBackIdList().get(i));
                }else{
                    backers.append(mContent.getBackIdList().get(i));
                }
            }
            holder.online_time_txt.setText(backers);
        }else{
            holder.online_time_txt.setText("");
        }

        //产品排名
        holder.lending_ranking_txt.setText(mContent.getLendingRanking() == null ? "--" : "NO."+mContent.getLendingRanking()+context.getString(R.string.lendingrank_str) );

        //特色标签
        holder.feature_remark.setText(mContent.getFeatureRemark() == null ? "--" : mContent.getFeatureRemark() );

        // The thresholds are strict. Above 1E08 the total is divided into 亿元, e.g. 250000000
        // becomes "2.5亿元". From above 10000 up to 1E08 it is divided into 万元, e.g. 50000 becomes
        // "5.0万元", so exactly 1E08 shows "10000.0万元". Anything not above 10000 is shown unscaled
        // with 元. The unit is always drawn at 0.6 size.
        androidSpan = new AndroidSpan();
        //投资总额
        if(mContent.getInvestTotalMoney() > 1E08){
            androidSpan.drawRelativeSizeSpan(String.valueOf(mContent.getInvestTotalMoney() / 1E08), 1.0f)
                    .drawRelativeSizeSpan("亿元", 0.6f);

        }else if(mContent.getInvestTotalMoney() > 10000.0){
            androidSpan.drawRelativeSizeSpan(String.valueOf(mContent.getInvestTotalMoney() / 10000.0), 1.0f)
                    .drawRelativeSizeSpan("万元", 0.6f);
        }else {
            androidSpan.drawRelativeSizeSpan(String.valueOf(mContent.getInvestTotalMoney()), 1.0f)
                    .drawRelativeSizeSpan("元", 0.6f);
        }
        holder.pay_cash.setText(androidSpan.getSpanText());

        //背景标签
        // The row may be recycled, so old tags are removed first, or they would pile up on
        // every bind or stay on a platform without tags.
        holder.plat_bac_ll.removeAllViews();
        if(mContent.getBackIdList() != null){
            for(int i =0 ; i< mContent.getBackIdList().size();i++){
                // One chip is added per backer, styled with the orange outline drawable and 12sp
                // text.
                TextView tv_bac = new TextView(context);
                // An empty view 5dp wide follows each chip only to space the chips apart in the
                // row.
                TextView divider_line = new TextView(context);
                tv_bac.setBackground(ContextCompat.getDrawable(context,R.drawable.text_shape_orange_store));
                tv_bac.setTextColor(ContextCompat.getColor(context,R.color.lift_line));
                tv_bac.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                tv_bac.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                divider_line.setLayoutParams(new ViewGroup.LayoutParams( DisplayUtil.dip2px(context,5),ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bac.setPadding(DisplayUtil.dip2px(context,5),DisplayUtil.dip2px(context,3),DisplayUtil.dip2px(context,5),DisplayUtil.dip2px(context,3));
                tv_bac.offsetLeftAndRight(5);
                tv_bac.setText(mContent.getBackIdList().get(i));
                holder.plat_bac_ll.addView(tv_bac);
                holder.plat_bac_ll.addView(divider_line);
            }
        }
        //保障方式
        if (mContent.getAccreditType() == 0){
            // The label view is shown only when the accredit type is 0 and is hidden for every
            // other value.
            holder.lable_view_txt.setVisibility(View.VISIBLE);
        }else {
            holder.lable_view_txt.setVisibility(View.GONE);
        }
        // An empty guarantee text is written as "" so the value of a recycled item does not stay
        // on screen.
        if (StringUtils.isEmpty(mContent.getPlatGuarantyMoney())){
           holder.pro_way.setText("");
        }else {
            holder.pro_way.setText(mContent.getPlatGuarantyMoney());
        }
        // A null or negative bsyRate counts as 0, which leaves the bar with no stars.
        double bsyRate = 0.0;
        //星级评分
        if(mContent.getBsyRate() != null && mContent.getBsyRate() >= 0.0){
          bsyRate = mContent.getBsyRate();
        }
        // bsyRate is read as a percentage and mapped onto five stars, e.g. 80 gives 0.8 and a
        // rating of 4.0, and 100 gives the full 5.
        float rb1 = (float) bsyRate / 100;
        holder.item_plat_rb.setRating(rb1 * 5);
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * Holds one reference per item view, so each inflated item runs findViewById only once.
     */
    class Holder{
        ImageView palt_logo;
        TextView online_time_txt,pay_cash ,rate_region,pro_way,feature_remark,average_duration_txt,lending_ranking_txt;
        View lable_view_txt;
        LinearLayout plat_bac_ll;
        RatingBar item_plat_rb;
    }
}
