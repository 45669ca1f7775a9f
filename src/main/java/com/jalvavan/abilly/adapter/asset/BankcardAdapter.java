/*
 * Shows bank cards as rows with bank name, masked card number and logo, in one of two modes picked
 * by flag: a selection list with a check icon or a management list with a delete button. Items
 * live in ArrayAdapter's own storage, so callers fill it with its add methods. The caller drives
 * the check mark through setSelectItem and receives delete taps through the
 * onRightItemClickListener.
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
import com.jalvavan.abilly.bean.reward.BankcardList;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 页面展示的Adapter
 */
public class BankcardAdapter extends ArrayAdapter<BankcardList> {
	/**
	 * -1 matches no position, so every row shows the unchecked icon until setSelectItem is called;
	 * the caller must refresh the list after changing it.
	 */
	private int selectItem = -1;// 点击的item
	
	private Context mContext;
	private int flag;//1：显示选择图标，否则显示删除按钮

	private onRightItemClickListener mListener = null;

	public BankcardAdapter(Context context,int flag) {
		// Resource id 0 is passed because getView inflates item_bankcard itself and never uses the
		// ArrayAdapter default view.
		super(context, 0);
		mContext = context;
		this.flag = flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard, null);
			// 查找控件
			holder = new ViewHolder();
			holder.bankcard_name_tv=(TextView) convertView.findViewById(R.id.bankcard_name_tv);
			holder.bankcard_num_tv=(TextView) convertView.findViewById(R.id.bankcard_num_tv);
			holder.bankcard_delete_tv=(TextView) convertView.findViewById(R.id.bankcard_delete_tv);
			holder.bankcard_iv=(ImageView) convertView.findViewById(R.id.bankcard_iv);
			holder.bankcard_select_iv=(ImageView) convertView.findViewById(R.id.bankcard_select_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BankcardList bean = getItem(position);
		
		holder.bankcard_name_tv.setText(bean.getBankname());
		// Keeps the first and last four characters, so 6222001234567890 shows as 6222 **** ****
		// 7890; the number needs at least four characters.
		holder.bankcard_num_tv.setText(bean.getBankcard().substring(0, 4)+" **** **** "+bean.getBankcard().substring(bean.getBankcard().length()-4));
		if (!StringUtils.isEmpty(bean.getLogoUrl())) {
			ImageLoader.getInstance().displayImage(AbillyUrl.bankimgurl+bean.getLogoUrl(), holder.bankcard_iv);
		} else { // No logo: the logo a recycled row showed for an earlier card is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.bankcard_iv);
			holder.bankcard_iv.setImageDrawable(null);
		}
		holder.bankcard_select_iv.setVisibility(flag==1?View.VISIBLE:View.GONE);
		holder.bankcard_delete_tv.setVisibility(flag==1?View.GONE:View.VISIBLE);
		// A new listener on each bind captures the current position and bean, so a recycled row
		// reports the card it now shows.
		holder.bankcard_delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position, bean);
				}
			}
		});

		// Only the row whose position equals selectItem gets the checked image; every other row is
		// reset to unchecked, so a recycled row loses an old check.
		if (position == selectItem) {
			holder.bankcard_select_iv.setImageResource(R.drawable.collect_check);
		} else {
			holder.bankcard_select_iv.setImageResource(R.drawable.collect_uncheck);
		}
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView bankcard_name_tv;// 银行名称
		TextView bankcard_num_tv;// 银行卡号
		TextView bankcard_delete_tv;// 删除按钮
		ImageView bankcard_iv;// 银行logo
		ImageView bankcard_select_iv;// 选择图标
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v,int position, BankcardList model);
	}

}
