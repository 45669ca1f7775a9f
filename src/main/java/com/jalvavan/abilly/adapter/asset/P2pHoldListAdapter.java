/*
 * Fills each row of a list of P2P platform holdings from an AssetP2PBean.PlatFormAsset: name,
 * logo, three money figures formatted by StringUtils.subToDecimal, a one-line status message and
 * an unread badge. getView reuses recycled rows through a ViewHolder kept in the view's tag and
 * rewrites each of these views on every call, so none keeps a value from the row it showed before.
 */
package com.jalvavan.abilly.adapter.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * p2p持有列表适配器
 *
 */
public class P2pHoldListAdapter extends ArrayAdapter<AssetP2PBean.PlatFormAsset> {
    private Context mContext;

    /**
     * Passes 0 as the resource id because getView inflates item_hold itself; the ArrayAdapter list
     * starts empty.
     */
    public P2pHoldListAdapter(Context context) {
        super(context, 0);
        this.mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is stored as the tag at the end of getView, which is what lets the else
        // branch read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hold, null);

            viewHolder = new ViewHolder();
            viewHolder.plat_logo = (ImageView) convertView.findViewById(R.id.plat_logo);
            viewHolder.plateform_name = (TextView) convertView.findViewById(R.id.plateform_name);
            viewHolder.account_assets = (TextView) convertView.findViewById(R.id.account_assets);
            viewHolder.remain_money = (TextView) convertView.findViewById(R.id.remain_money);
            viewHolder.oneallbidmoney_tv = (TextView) convertView.findViewById(R.id.oneallbidmoney_tv);
            viewHolder.item_hold_desc_tv = (TextView) convertView.findViewById(R.id.item_hold_desc_tv);
            viewHolder.item_hold_readcount_iv = (ImageView) convertView.findViewById(R.id.item_hold_readcount_iv);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 数据渲染
        AssetP2PBean.PlatFormAsset platformAsset = getItem(position);
        viewHolder.plateform_name.setText(platformAsset.getPlatformName());
        //  账户
        viewHolder.account_assets.setText(
                "" + StringUtils.subToDecimal(platformAsset.getOneBidMoney()));
        //  剩余
        viewHolder.remain_money.setText("" +
                StringUtils.subToDecimal(platformAsset.getOneEarning())
        );
        //  平台图标网络处理
        ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + platformAsset.getLogoPath(), viewHolder.plat_logo);


        //  平台标的记录总和
        viewHolder.oneallbidmoney_tv.setText("" + StringUtils.subToDecimal(platformAsset.getOneAllBidMoney()));
        String desc = "";
        // Message checks go in priority order: a total bid of zero or less gives 暂无投资记录; otherwise
        // unconfirmed trades win, so a count of 3 gives 您有3笔未确认的交易; with none, a current bid of
        // zero or less gives 暂无在投标的, and anything else gives the maturity message.
        if (platformAsset.getOneAllBidMoney() <= 0) {
            desc = "暂无投资记录";
        } else {
            if (platformAsset.getConfirmCount() == 0) {
                if (platformAsset.getOneBidMoney() <= 0) {
                    desc = "暂无在投标的";
                } else {
                    String dueDate = "--";
                    // A null recent date prints -- inside the maturity message.
                    if (platformAsset.getRecentlyDate() != null) {
                        dueDate = StringUtils.dataToString(platformAsset.getRecentlyDate());
                    }
                    desc = "您有一笔投资将在" + dueDate + "到期";
                }
            } else {
                desc = "您有" + platformAsset.getConfirmCount() + "笔未确认的交易";
            }
        }
        // The badge after this line is hidden only when the notify flag is 0; any other value
        // shows it.
        viewHolder.item_hold_desc_tv.setText(desc);
        //  标的记录状态通知标记
        viewHolder.item_hold_readcount_iv.setVisibility(platformAsset.getNotifyFlag() == 0 ? View.GONE : View.VISIBLE);
        convertView.setTag(viewHolder);
        return convertView;
    }

    class ViewHolder {
        ImageView plat_logo, item_hold_readcount_iv;
        TextView plateform_name, account_assets, remain_money, item_hold_desc_tv, oneallbidmoney_tv;
    }
}
