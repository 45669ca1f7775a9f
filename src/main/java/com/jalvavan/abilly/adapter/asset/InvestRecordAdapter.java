/*
 * Fills each row of a list of P2P investment records from an AssetP2PRecordBean: platform name and
 * logo, rate, amount, term, buy and due dates, and a status icon chosen by comparing the value and
 * due dates with the current time. getView reuses recycled rows through a ViewHolder kept as the
 * view's tag, and builds the term and buy-date text again on every call. A confirm label forwards
 * taps, with the row's position and bean, to the listener given to setOnRightItemClickListener;
 * with none set, taps do nothing.
 */
package com.jalvavan.abilly.adapter.asset;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * p2p投资记录适配器
 *
 */
public class InvestRecordAdapter extends ArrayAdapter<AssetP2PRecordBean> {
    private Context mContext;
    private SpannableStringBuilder ssbBidPeriod = null;
    private SpannableStringBuilder ssbBuyDate = null;
    /**
     * Receives taps on the confirm label; stays null until setOnRightItemClickListener is called.
     */
    private onRightItemClickListener mListener = null;


    /**
     * Passes 0 as the resource id because getView inflates item_invest_record itself; the
     * ArrayAdapter list starts empty.
     */
    public InvestRecordAdapter(Context context) {
        super(context, 0);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A fresh row looks up its child views once; the holder is attached as the tag at the end
        // of getView, which is what lets the else branch read it back for a recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invest_record, null);
            viewHolder = new ViewHolder();

            viewHolder.plat_logo = (ImageView) convertView.findViewById(R.id.plat_logo);
            viewHolder.status_iv = (ImageView) convertView.findViewById(R.id.status_iv);
            viewHolder.plateform_name = (TextView) convertView.findViewById(R.id.plateform_name);
            viewHolder.bid_rate = (TextView) convertView.findViewById(R.id.bid_rate);
            viewHolder.bid_money = (TextView) convertView.findViewById(R.id.bid_money);
            viewHolder.bid_period = (TextView) convertView.findViewById(R.id.bid_period);
            viewHolder.buy_date = (TextView) convertView.findViewById(R.id.buy_date);
            viewHolder.bid_name = (TextView) convertView.findViewById(R.id.bid_name);
            viewHolder.item_invest_confirm_tv = (TextView) convertView.findViewById(R.id.item_invest_confirm_tv);
            viewHolder.item_invest_duedate_tv = (TextView) convertView.findViewById(R.id.item_invest_duedate_tv);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 数据渲染
        final AssetP2PRecordBean p2PRecordBean = getItem(position);
        viewHolder.plateform_name.setText(p2PRecordBean.getPlatformName());
        // Hidden first so a recycled row that showed the label does not keep it; only the matured
        // branch below can show it again.
        viewHolder.item_invest_confirm_tv.setVisibility(View.GONE);
        long valueDate = p2PRecordBean.getValueDate();
        long dueDate = p2PRecordBean.getDueDate();
        long currenttime = System.currentTimeMillis();

        // 计算状态
        viewHolder.status_iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.invest_deal));
        // The icon checks run in order and the later one wins: a record whose value date has
        // passed but whose due date has not ends on invest_backing, and one past both dates ends
        // on invest_end or invest_confirm.
        if (valueDate <= currenttime) {
            viewHolder.status_iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.invest_backing));
        }

        if (dueDate <= currenttime) {
            // A null confirmed flag counts as 0. With 0 the icon is invest_end and the label
            // shows; with 1 the icon is invest_confirm and the label stays hidden; any other value
            // gives invest_confirm with the label shown.
            int dueconfirmed = 0;
            if (p2PRecordBean.getDueConfirmed() != null) {
                dueconfirmed = p2PRecordBean.getDueConfirmed();
            }
            viewHolder.status_iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    dueconfirmed == 0 ? R.drawable.invest_end
                            : R.drawable.invest_confirm));
            viewHolder.item_invest_confirm_tv.setVisibility(dueconfirmed == 1 ? View.GONE : View.VISIBLE);
        }
        // 利率
        viewHolder.bid_rate.setText(p2PRecordBean.getBidRate() + "%");
        // 购买金额
        viewHolder.bid_money.setText(StringUtils.subToDecimal(p2PRecordBean.getBidMoney()));
        // 期限
        ssbBidPeriod = new SpannableStringBuilder("");
        // The unit decides how the stored period is shown: 1 prints it as is with 天, 2 divides by
        // 30 and rounds (45 gives 1.5, shown as 2月), 3 divides by 360 and rounds (540 gives 2年),
        // -1 shows 不限, and any other unit shows --.
        if (p2PRecordBean.getBidUnit() == 1) {
            ssbBidPeriod.append(String.valueOf(p2PRecordBean.getBidPeriod()));
            viewHolder.bid_period.setText(
                    ssbBidPeriod.append("天"));
        } else if (p2PRecordBean.getBidUnit() == 2) {
            ssbBidPeriod.append(String.valueOf(
                    Math.round(p2PRecordBean.getBidPeriod() / 30.0)));
            viewHolder.bid_period.setText(
                    ssbBidPeriod.append("月"));
        }else if (p2PRecordBean.getBidUnit() == 3) {
            ssbBidPeriod.append(String.valueOf(
                    Math.round(p2PRecordBean.getBidPeriod() / 360.0)));
            viewHolder.bid_period.setText(
                    ssbBidPeriod.append("年"));
        }else if (p2PRecordBean.getBidUnit() == -1) {
            viewHolder.bid_period.setText("不限");
        }else{
            viewHolder.bid_period.setText("--");
        }
        // 购买日期
        ssbBuyDate = new SpannableStringBuilder("");
        // When the buy date equals -28800000 the cell shows -- instead of a formatted date; the
        // due date below is tested against the same value.
        if (p2PRecordBean.getBuyDate() != -28800000) {
            ssbBuyDate.append(
                    StringUtils.dataToString(p2PRecordBean.getBuyDate()));
        } else {
            ssbBuyDate.append("--");
        }
        viewHolder.buy_date.setText(ssbBuyDate);
        // 标的名字
        viewHolder.bid_name.setText(p2PRecordBean.getBidName());

        //  平台图标网络处理
        ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + p2PRecordBean.getLogoPath(), viewHolder.plat_logo);
        String duedate = "--";
        if (p2PRecordBean.getDueDate() != -28800000) {
            duedate = StringUtils.dataToString(p2PRecordBean.getDueDate());
        }
        viewHolder.item_invest_duedate_tv.setText("标的到期日：" + duedate);
        // 点击
        viewHolder.item_invest_confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position, p2PRecordBean);
                }
            }
        });

        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Replaces any earlier listener; mListener is read at tap time, so setting it after rows are
     * drawn still takes effect.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position, AssetP2PRecordBean bean);
    }

    class ViewHolder {
        ImageView plat_logo, status_iv;
        TextView plateform_name, bid_rate, bid_money, bid_period, buy_date, bid_name, item_invest_confirm_tv, item_invest_duedate_tv;
    }
}
