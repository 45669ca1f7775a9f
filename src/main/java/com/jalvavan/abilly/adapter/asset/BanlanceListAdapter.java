/*
 * Lists reward-account records from ArrayAdapter's own item storage. It turns each record's
 * business type, direction, amount, handle time and status into labels and colours. Every view is
 * set on each bind, so recycled rows keep no earlier state.
 */
package com.jalvavan.abilly.adapter.asset;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.AssetRewardBean;
import com.jalvavan.abilly.utils.StringUtils;

/**
 * 页面展示的Adapter
 */
public class BanlanceListAdapter extends ArrayAdapter<AssetRewardBean.RewardDetail> {
	
	private Context mContext;

	public BanlanceListAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_reward_item, null);
			// 查找控件
			holder = new ViewHolder();
			holder.recordName=(TextView) convertView.findViewById(R.id.recordName);
			holder.recordType=(TextView) convertView.findViewById(R.id.recordType);
			holder.recordMoney=(TextView) convertView.findViewById(R.id.recordMoney);
			holder.transactionTime=(TextView) convertView.findViewById(R.id.transactionTime);
			holder.recordStruts=(TextView) convertView.findViewById(R.id.recordStruts);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssetRewardBean.RewardDetail bean = getItem(position);
		int recordbiztype=bean.getRecordBizType();//记录业务类型
		// Types 1, 7 and 8 read as invitation reward, and 2, 9 and 10 as investment reward. Types
		// 3, 4, 5 and 12 each have their own label. Any other value, such as 6 or 11, falls to the
		// spending label.
		holder.recordName.setText(recordbiztype==1||recordbiztype==7||recordbiztype==8?"邀请奖励":
			                       recordbiztype==2||recordbiztype==9||recordbiztype==10?"投资奖励":
			                       recordbiztype==3?"投资红包奖励":
			                       recordbiztype==4?"注册红包奖励":
			                       recordbiztype==5?"体验金奖励":
			                       recordbiztype==12?"福利券奖励":"支出资金");
		holder.recordType.setText(bean.getRecordType()==1?"收入":"支出");
		double money = bean.getRecordMoney();
		// Record type 1 is income with a plus sign, anything else an expense with a minus, so 12.5
		// as income shows +12.50; String.format uses the default locale, so the decimal separator
		// can differ.
		holder.recordMoney.setText((bean.getRecordType()==1?"+":"-")+String.format("%.2f", money));

		holder.transactionTime.setText(StringUtils.dataToString1(bean.getRecordHandleTime()));
		int status=bean.getRecordHandleStatus();
		// Status 0 is processing and -1 failed; any other value counts as success, and only
		// processing gets its own text colour.
		holder.recordStruts.setText(status==0?"处理中":
			                        status==-1?"交易失败":"交易成功");
		holder.recordStruts.setTextColor(ContextCompat.getColor(mContext, status==0?R.color.user_91_text_color:R.color.user_67_text_color));
		holder.recordMoney.setTextColor(ContextCompat.getColor(mContext, bean.getRecordType()==1?R.color.reward_success:R.color.reward_check));
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView recordName;
		TextView recordType;
		TextView recordMoney;
		TextView transactionTime;
		TextView recordStruts;
	}

}
