/*
 * Fills each row of a subscription list from a SubscribeRes: platform logo, an unread marker, and
 * status and button labels chosen by whether notification is on. getView reuses recycled rows
 * through a Holder kept as the view's tag. The close/open label and the modify label both forward
 * taps, with the row's position and bean, to the same onP2PItemClickListener method; with no
 * listener set, taps are ignored.
 */
package com.jalvavan.abilly.adapter.collect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.collect.SubscribeRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscribeAdapter extends ArrayAdapter<SubscribeRes> {
    public Context context;
    private onP2PItemClickListener mListener = null;

    public SubscribeAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {

            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe, null);
            holder.plat_logo = (ImageView) convertView.findViewById(R.id.plat_logo);
            holder.subs_readcount_iv = (ImageView) convertView.findViewById(R.id.subs_readcount_iv);
            holder.subs_des_tv = (TextView) convertView.findViewById(R.id.subs_des_tv);
            holder.subs_close_tv = (TextView) convertView.findViewById(R.id.subs_close_tv);
            holder.subs_modify_tv = (TextView) convertView.findViewById(R.id.subs_modify_tv);
            holder.subs_readcount_ll = convertView.findViewById(R.id.subs_readcount_ll);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SubscribeRes bean = getItem(position);
        // The bundled plat_logo drawable is shown instead of a remote image when the bean's logo
        // path is empty.
        Drawable dr = ContextCompat.getDrawable(context, R.drawable.plat_logo);
        if (!StringUtils.isEmpty(bean.getPlatformLogo())) {
            //  logo
            ImageLoader.getInstance().displayImage(AbillyUrl.p2pimgurl + bean.getPlatformLogo(),
                    holder.plat_logo);
        } else {
            holder.plat_logo.setImageDrawable(dr);
        }
        //  状态控制
        holder.subs_readcount_ll.setVisibility(bean.getIsHave() == 1 ? View.VISIBLE : View.GONE);
        // With notification on (isNotify equal to 1) the description reads subs_opened, the button
        // reads subs_close and modify is enabled; any other value gives subs_noopen, subs_open and
        // a disabled modify label. The unread marker above shows only when isHave is 1.
        holder.subs_des_tv.setText(
                context.getString(
                        bean.getIsNotify() == 1 ?
                                R.string.subs_opened :
                                R.string.subs_noopen
                )
        );
        holder.subs_close_tv.setText(
                context.getString(
                        bean.getIsNotify() == 1 ?
                                R.string.subs_close :
                                R.string.subs_open
                )
        );
        holder.subs_modify_tv.setEnabled(
                bean.getIsNotify() == 1 ? true : false
        );
        //  点击
        holder.subs_close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at tap time, so a listener set after the row was bound still
                // receives the tap.
                if (mListener != null) {
                    mListener.onP2PItemClick(v, position, bean);
                }
            }
        });
        // Calls the same method as the close/open label; the tapped view passed as v is the only
        // argument that differs between the two.
        holder.subs_modify_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onP2PItemClick(v, position, bean);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null makes both labels ignore taps.
     */
    public void setOnP2PItemClickListener(onP2PItemClickListener listener) {
        mListener = listener;
    }

    public class Holder {
        ImageView plat_logo, subs_readcount_iv;
        TextView subs_des_tv, subs_close_tv, subs_modify_tv;
        View subs_readcount_ll;
    }

    /**
     * Receives the tapped label, the row position and that row's bean.
     */
    public interface onP2PItemClickListener {
        void onP2PItemClick(View v, int position, SubscribeRes bean);
    }
}
