/*
 * Binds in-site message beans to rows of R.layout.item_msg, keeping each row's views in a
 * ViewHolder stored in the row's tag so recycled rows skip the findViewById lookups. Each bind
 * shows the type name, the title, the formatted send time and an unread marker.
 */
package com.jalvavan.abilly.adapter.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.msg.MsgRes;
import com.jalvavan.abilly.utils.StringUtils;

/**
 * 站内信adapter
 */
public class MsgAdapter extends ArrayAdapter<MsgRes.MsgBean> {

    private Context mContext;

    public MsgAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null){
            // Only a fresh row is inflated and has its views looked up; the holder is attached to
            // the row further down, before it is returned.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
            vh = new ViewHolder();
            vh.msg_name_tv = (TextView) convertView.findViewById(R.id.msg_name_tv);
            vh.msg_readcount_iv = (ImageView) convertView.findViewById(R.id.msg_readcount_iv);
            vh.msg_time_tv = (TextView) convertView.findViewById(R.id.msg_time_tv);
            vh.msg_detail_tv = (TextView) convertView.findViewById(R.id.msg_detail_tv);
        }else {
            // A recycled row already carries its holder from an earlier bind, so its views are
            // reused as they are.
            vh = (ViewHolder) convertView.getTag();
        }
        MsgRes.MsgBean bean = getItem(position);
        vh.msg_name_tv.setText(bean.getTitleTypeName());
        vh.msg_detail_tv.setText(bean.getTitle());
        // getSendTime() is unboxed with longValue(), so each bean needs a non-null send time.
        vh.msg_time_tv.setText(StringUtils.dataToString(bean.getSendTime().longValue()));
        // A read flag of 0 marks the message as unread and shows the marker; any other value hides
        // it, which also clears a marker left on a recycled row.
        if (bean.getReadFlag()==0 ){
            vh.msg_readcount_iv.setVisibility(View.VISIBLE);
        }else {
            vh.msg_readcount_iv.setVisibility(View.GONE);
        }
        convertView.setTag(vh);
        return convertView;
    }

    class ViewHolder{
        TextView msg_name_tv; //类型
        ImageView msg_readcount_iv; //没有阅读 状态
        TextView msg_time_tv; //时间
        TextView msg_detail_tv; //内容
    }

}
