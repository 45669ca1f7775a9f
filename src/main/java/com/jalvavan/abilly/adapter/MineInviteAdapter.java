/*
 * Turns a caller-owned list of invite reward records into list rows. The list is kept by
 * reference, so the caller's later changes show after notifyDataSetChanged. Rows are recycled
 * through a ViewHolder kept in each view's tag. Each row shows the friend's mobile with its middle
 * digits masked, the formatted reward time and the amount as "+amount元".
 */
package com.jalvavan.abilly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.MineInviteMainbean;
import com.jalvavan.abilly.utils.StringUtils;

import java.util.List;

/**
 * 我的邀请 奖励记录adapter (直接使用页面传入的list)
 */
public class MineInviteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list object the caller passed, not a copy.
     */
    private List<MineInviteMainbean.InviteRewardInfosEntity> mList;

    public MineInviteAdapter(Context context, List<MineInviteMainbean.InviteRewardInfosEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MineInviteMainbean.InviteRewardInfosEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; they don't stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // false gives the row its layout params from the parent without attaching it; the
            // ListView attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_invite, parent, false);
            vh = new ViewHolder();
            vh.item_invite_mobile_tv = (TextView) convertView.findViewById(R.id.item_invite_mobile_tv);
            vh.item_invite_time_tv = (TextView) convertView.findViewById(R.id.item_invite_time_tv);
            vh.item_invite_money_tv = (TextView) convertView.findViewById(R.id.item_invite_money_tv);
            convertView.setTag(vh);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            vh = (ViewHolder) convertView.getTag();
        }
        MineInviteMainbean.InviteRewardInfosEntity bean = getItem(position);
        String mobile = bean.getMobile();
        // 11位手机号中间四位隐藏, 如 138****0000
        if (mobile != null && mobile.length() == 11) {
            // Only 11-character values are masked. Example: "12345678901" becomes "123" + "****" +
            // "8901". Other lengths are shown unchanged, and null shows empty.
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        vh.item_invite_mobile_tv.setText(mobile);
        vh.item_invite_time_tv.setText(StringUtils.dataToString(bean.getRewardTime()));
        vh.item_invite_money_tv.setText("+" + StringUtils.subToDecimal(bean.getRewardMoney()) + "元");
        return convertView;
    }

    /**
     * Caches the three TextViews of one row.
     */
    class ViewHolder {
        TextView item_invite_mobile_tv;// 好友手机号
        TextView item_invite_time_tv;// 奖励时间
        TextView item_invite_money_tv;// 奖励金额
    }
}
