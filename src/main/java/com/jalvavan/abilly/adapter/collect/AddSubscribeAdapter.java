/*
 * Fills each row of a platform subscription picker from a SubscribePlatRes: logo, backer names,
 * feature remark, invested total with a scaled unit, guarantee text, a five-star rating and a
 * checked or unchecked subscription icon. getView reuses recycled rows through a Holder tag and
 * sets each of these views on every call, writing an empty or default value when a field is
 * missing, so nothing carries over from the previous row. The AndroidSpan field is replaced on
 * every call and only holds the current row's text.
 */
package com.jalvavan.abilly.adapter.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.collect.SubscribePlatRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.jamesxu.androidspan.AndroidSpan;

public class AddSubscribeAdapter extends ArrayAdapter<SubscribePlatRes> {
    private Context context;
    private AndroidSpan androidSpan;

    /**
     * Passes 0 as the resource id because getView inflates item_plat_subscribe itself; the
     * ArrayAdapter list starts empty.
     */
    public AddSubscribeAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plat_subscribe, null);

            holder.feature_remark = (TextView) convertView.findViewById(R.id.feature_remark);
            holder.online_time_txt = (TextView) convertView.findViewById(R.id.online_time_txt);
            holder.pay_cash = (TextView) convertView.findViewById(R.id.pay_cash);
            holder.pro_way = (TextView) convertView.findViewById(R.id.pro_way);
            holder.palt_logo = (ImageView) convertView.findViewById(R.id.palt_logo);
            holder.plat_bac_ll = (LinearLayout) convertView.findViewById(R.id.plat_bac_ll);
            holder.item_plat_rb = (RatingBar) convertView.findViewById(R.id.item_plat_rb);
            holder.plat_subs_iv = (ImageView) convertView.findViewById(R.id.plat_subs_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SubscribePlatRes bean = getItem(position);

        if (!StringUtils.isEmpty(bean.getLogoPath())) {
            //  logo
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + bean.getLogoPath(),
                    holder.palt_logo);
        } else {
            //  无logo时取消复用行上一平台的加载，显示默认图标
            ImageLoader.getInstance().displayImage(null, holder.palt_logo);
        }
        //  背书方
        if (bean.getBackList() != null) {
            // Backer names are joined with 、 between them, so [A, B, C] becomes A、B、C; an empty
            // list gives an empty string, and a null list clears the text in the else branch.
            StringBuilder backers = new StringBuilder();
            for (int i = 0; i < bean.getBackList().size(); i++) {
                if (i > 0) {
                    backers.append("、" + bean.getBackList().get(i));
                } else {
                    backers.append(bean.getBackList().get(i));
                }
            }
            holder.online_time_txt.setText(backers);
        } else {
            holder.online_time_txt.setText("");
        }
        //  特色说明
        holder.feature_remark.setText(bean.getFeatureRemark() == null ? "--" : bean.getFeatureRemark());
        //  实际在投
        androidSpan = new AndroidSpan();
        // The total is scaled by the largest unit it strictly exceeds, with the number at full
        // size and the unit at 0.6 size: 250000 is divided by 10000 and shown with 万元, while
        // exactly 10000 falls through to the plain 元 branch.
        if (bean.getInvestTotalMoney() > 100000000) {
            androidSpan
                    .drawRelativeSizeSpan(String.valueOf(bean.getInvestTotalMoney() / 100000000), 1.0f)
                    .drawRelativeSizeSpan("亿元", .6f);
        } else if (bean.getInvestTotalMoney() > 10000) {
            androidSpan
                    .drawRelativeSizeSpan(String.valueOf(bean.getInvestTotalMoney() / 10000), 1.0f)
                    .drawRelativeSizeSpan("万元", .6f);
        } else {
            androidSpan
                    .drawRelativeSizeSpan(String.valueOf(bean.getInvestTotalMoney()), 1.0f)
                    .drawRelativeSizeSpan("元", .6f);
        }
        holder.pay_cash.setText(androidSpan.getSpanText());
        //  本金保障
        if (StringUtils.isEmpty(bean.getPlatGuarantyMoney())) {
            holder.pro_way.setText("");
        } else {
            holder.pro_way.setText(bean.getPlatGuarantyMoney());
        }
        //  星级评价
        float ratingShare = 0.0f;
        // The rate is read as a percentage of five stars: 80 gives 0.8 and so 4 stars, while a
        // null or negative rate gives 0 stars.
        if (bean.getBsyRate() != null && bean.getBsyRate() >= 0) {
            ratingShare = (float) (double) bean.getBsyRate() / 100;
        }
        holder.item_plat_rb.setRating(ratingShare * 5);

        //  相关订阅标记
        if (bean.getSubscripted() == 1) {
            // Only a subscripted value of 1 shows the checked icon; any other value shows the
            // unchecked one.
            holder.plat_subs_iv.setImageResource(R.drawable.collect_check);
        } else {
            holder.plat_subs_iv.setImageResource(R.drawable.collect_uncheck);
        }
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        ImageView palt_logo, plat_subs_iv;// 平台logo,  订阅符号
        LinearLayout plat_bac_ll;// 平台背书
        RatingBar item_plat_rb; // 平台 星级评定
        TextView feature_remark, // 特色说明
                pro_way, // 保障方式
                pay_cash, // 在投金额
                online_time_txt; //  背书方
    }
}
