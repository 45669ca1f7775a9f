package com.jalvavan.abilly.adapter.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.msg.InforRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资讯adapter
 */
public class InforAdapter extends ArrayAdapter<InforRes.InforBean> {

    private Context mContext;

    /**
     * Resource id 0 is never used, because getView inflates item_infor itself. Items arrive
     * through the inherited add or addAll methods.
     */
    public InforAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its views looked up once. A recycled row gets its ViewHolder
        // back from the tag set at the end of the method.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_infor, null);
            vh = new ViewHolder();
            vh.item_infor_title_tv = (TextView) convertView.findViewById(R.id.item_infor_title_tv);
            vh.item_infor_time_tv = (TextView) convertView.findViewById(R.id.item_infor_time_tv);
            vh.item_infor_iv = (ImageView) convertView.findViewById(R.id.item_infor_iv);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        InforRes.InforBean bean = getItem(position);

        vh.item_infor_title_tv.setText(bean.getTitle());
        // getStartTime() must not be null, because longValue() is called on it directly.
        vh.item_infor_time_tv.setText(StringUtils.dataToString(bean.getStartTime().longValue()));

        // The image URL is the activityImgurl base plus the item's relative path. When the path is
        // null or empty, a pending load for the row is cancelled and the layout's placeholder is
        // shown again, so a recycled row does not keep the previous item's picture.
        if (!StringUtils.isEmpty(bean.getPictureUrl())){
            ImageLoader.getInstance().displayImage(AbillyUrl.activityImgurl+bean.getPictureUrl(), vh.item_infor_iv);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(vh.item_infor_iv);
            vh.item_infor_iv.setImageResource(R.drawable.home_banner_loading_icon);
        }
        // Storing the holder on the row lets a recycled convertView skip the findViewById calls.
        convertView.setTag(vh);
        return convertView;
    }

    class ViewHolder{
        TextView item_infor_title_tv; //标题
        TextView item_infor_time_tv; //时间
        ImageView item_infor_iv; //图片
    }

}
