/*
 * Lists investment records with platform, rate, amount, period, buy date, due date, an unread
 * marker and a status icon, taking items from ArrayAdapter's own storage. Each bind sets every
 * view again, so recycled rows keep no earlier state. When a record's due date has passed and it
 * is not yet confirmed, a confirm button appears. Taps on that button go to the
 * onRightItemClickListener with the row's position and record.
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
import com.jalvavan.abilly.bean.asset.ChargeListBean;
import com.jalvavan.abilly.utils.StringUtils;

/**
 * 页面展示的Adapter
 */
public class ChargeAdapter extends ArrayAdapter<ChargeListBean.AccountBook> {
	/**
	 * Scratch builder replaced at every bind, so nothing in it carries between rows.
	 */
	private SpannableStringBuilder ssbBidPeriod = null;
	
	private onRightItemClickListener mListener = null;
	
	private Context mContext;

	public ChargeAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_charge, null);
			// 查找控件
			holder = new ViewHolder();
			holder.status_iv=(ImageView) convertView.findViewById(R.id.status_iv);
			holder.plateform_name=(TextView) convertView.findViewById(R.id.plateform_name);
			holder.bid_rate=(TextView) convertView.findViewById(R.id.bid_rate);
			holder.bid_money=(TextView) convertView.findViewById(R.id.bid_money);
			holder.bid_period=(TextView) convertView.findViewById(R.id.bid_period);
			holder.buy_date=(TextView) convertView.findViewById(R.id.buy_date);
			holder.msg_readcount_iv=(ImageView) convertView.findViewById(R.id.msg_readcount_iv);
			holder.charge_duedate_tv=(TextView) convertView.findViewById(R.id.charge_duedate_tv);
			holder.charge_confirm_tv=(TextView) convertView.findViewById(R.id.charge_confirm_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChargeListBean.AccountBook bean = getItem(position);
		holder.plateform_name.setText(bean.getPlatformName());
		holder.bid_rate.setText(bean.getBidRate()+"%");
		holder.bid_money.setText(StringUtils.subToDecimal(bean.getBidMoney()));
		ssbBidPeriod = new SpannableStringBuilder("");
		// Unit 1 is days, 2 months and 3 years, each appended after the number, so 30 with unit 1
		// reads 30天; -1 shows as unlimited and any other unit as --.
		if (bean.getBidUnit()==1) {
			ssbBidPeriod.append(String.valueOf(bean.getBidPeriod()));
			holder.bid_period.setText(ssbBidPeriod.append("天"));
		}else if (bean.getBidUnit()==2) {
			// The period is kept in its own unit (3 with unit 2 is three months), as ChargeActivity enters it.
			ssbBidPeriod.append(String.valueOf(bean.getBidPeriod()));
			holder.bid_period.setText(ssbBidPeriod.append("月"));
		}else if (bean.getBidUnit()==3) {
			ssbBidPeriod.append(String.valueOf(bean.getBidPeriod()));
			holder.bid_period.setText(ssbBidPeriod.append("年"));
		}else if (bean.getBidUnit()==-1) {
			holder.bid_period.setText("不限");
		}else{
			holder.bid_period.setText("--");
		}
		// A buy date equal to -28800000 shows --; any other value is formatted as a date.
		if (bean.getBuyDate()!=-28800000L) {
			holder.buy_date.setText(StringUtils.dataToString(bean.getBuyDate()));
		}else{
			holder.buy_date.setText("--");
		}
		// The unread marker shows only when isRead is exactly 0.
		holder.msg_readcount_iv.setVisibility(bean.getIsRead()==0?View.VISIBLE:View.GONE);//未读标记
		//标的到期日
		holder.charge_duedate_tv.setText("标的到期日："+StringUtils.dataToString(bean.getDueDate()));
		// Rebuilt on each bind so a recycled row reports the record it now shows.
		holder.charge_confirm_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position, bean);
				}
			}
		});
		
		// A null due date counts as not due. Once due, an unconfirmed record (isConfirm 0) shows
		// the confirm button and the invest_end icon. A due record that is confirmed hides the
		// button and shows the invest_confirm icon. Before the due date the button is hidden and
		// the invest_backing icon shows.
		if (bean.getDueDate()!=null&&bean.getDueDate()<=System.currentTimeMillis()) {
			holder.charge_confirm_tv.setVisibility(bean.getIsConfirm()==0?View.VISIBLE:View.GONE);
			holder.status_iv.setImageDrawable(ContextCompat.getDrawable(mContext, bean.getIsConfirm()==0?R.drawable.invest_end:R.drawable.invest_confirm));
		}else{
			holder.charge_confirm_tv.setVisibility(View.GONE);
			holder.status_iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.invest_backing));
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView status_iv;//标的状态
		TextView plateform_name;//平台名称
		TextView bid_rate;//年回报率
		TextView bid_money;//投资金额
		TextView bid_period;//期限
		TextView buy_date;//投资日
		ImageView msg_readcount_iv;//未读标记
		TextView charge_duedate_tv;//到期日
		TextView charge_confirm_tv;//确认待收按钮
	}
	
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v,int position, ChargeListBean.AccountBook model);
	}

}
