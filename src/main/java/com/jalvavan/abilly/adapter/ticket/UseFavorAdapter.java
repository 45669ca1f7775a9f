/*
 * Binds coupon items into rows of a selectable list, the same way as the list adapter in this
 * package: one cached ViewHolder per inflated row, then on each bind the amount, the rule lines
 * and the combo breakdown are filled, with text colors left to the layout. Instead of a cancel
 * action, each row shows a check image that marks the single position stored in selectItem.
 * Callers choose a row with setSelectItem and must refresh the list themselves, since the setter
 * only stores the index.
 */
package com.jalvavan.abilly.adapter.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketRule;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.myview.GradeView;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.StringUtils;

import java.util.List;

import me.jamesxu.androidspan.AndroidSpan;

public class UseFavorAdapter extends ArrayAdapter<BizActivityTicketVo> {

	class ViewHolder {
		TextView awardsValue;
		TextView awardsName;
		LinearLayout item_ticketrule_ll;
		ImageView selectImg;
		TextView item_redpacket_reward_tv;
		GradeView awardsValue_gv;
	}

	private Context context;
	/**
	 * Index of the chosen row; -1 matches no position, so every row shows the unselected image
	 * until a choice is made.
	 */
	private int selectItem = -1;

	public UseFavorAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	/**
	 * Labels for combo rule positions, used by index in the combo loop below, covering up to ten
	 * rules.
	 */
	private String[] comboRuleLabels = new String[] { "第一笔投资得", "第二笔投资得", "第三笔投资得", "第四笔投资得", "第五笔投资得", "第六笔投资得", "第七笔投资得", "第八笔投资得", "第九笔投资得",
			"第十笔投资得" };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_redpacket_dialog_item, null);

			vh = new ViewHolder();

			vh.awardsValue = (TextView) convertView.findViewById(R.id.awardsValue);
			vh.awardsName = (TextView) convertView.findViewById(R.id.awardsName);
			vh.selectImg = (ImageView) convertView.findViewById(R.id.item_redpacket_check_iv);
			vh.item_ticketrule_ll = (LinearLayout) convertView.findViewById(R.id.item_ticketrule_ll);
			vh.item_redpacket_reward_tv = (TextView) convertView.findViewById(R.id.item_redpacket_reward_tv);
			vh.awardsValue_gv = (GradeView) convertView.findViewById(R.id.awardsValue_gv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BizActivityTicketVo bean = getItem(position);
		// The first rule drives the rule lines; an empty rule list makes get(0) throw.
		BizActivityTicketRule rule = bean.getListRule().get(0);

		AndroidSpan androidSpan = new AndroidSpan();
		if (bean.getTicketType() == 1) {
			vh.awardsName.setText("返利券");
			if (bean.getInvestRewardMoney() != null) {
				double rewardMoney = bean.getInvestRewardMoney();
				String money = bean.getInvestRewardMoney()+ "";
				// Trims the ".0" from whole amounts: 8.0 % 8 is 0, so "8" is shown, while 8.5 % 8
				// is 0.5 and "8.5" is kept. Values under 1 give a NaN remainder and keep their
				// decimal.
				if(rewardMoney % (int)rewardMoney ==0){
					money = String.valueOf((int)rewardMoney);
				} 
				androidSpan.drawRelativeSizeSpan("￥", 0.6f).drawRelativeSizeSpan(money, 1);
				vh.awardsValue.setText(androidSpan.getSpanText());
			}

		} else if (bean.getTicketType() == 2) {
			vh.awardsName.setText("加息券");
			if (bean.getInvestRewardMoney() != null) {
				double rewardMoney = bean.getInvestRewardMoney();
				String money = bean.getInvestRewardMoney()+ "";
				if(rewardMoney % (int)rewardMoney ==0){
					money = String.valueOf((int)rewardMoney);
				} 
				androidSpan.drawRelativeSizeSpan(money, 1).drawRelativeSizeSpan("%", 0.6f);
				vh.awardsValue.setText(androidSpan.getSpanText());
			}

		}
		// 投资规则
		vh.item_ticketrule_ll.removeAllViews();
		// Lines are cleared and re-inflated on every bind so a recycled row never keeps the
		// previous item's rules; the first two lines are always added, the last two only when
		// their condition holds.
		for (int i = 0; i < 4; i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_item_ticketrule, null);
			TextView item_ticketrule_value_tv = (TextView) view.findViewById(R.id.item_ticketrule_value_tv);
			switch (i) {
			case 0:// 投资额
				item_ticketrule_value_tv.setText("投资" + rule.getStartInvestMoney() + "元可用");
				vh.item_ticketrule_ll.addView(view);
				break;
			case 1:
				String ticketstring = "全场通用";
				// The default text applies only to org code "0" with period 0; every other code
				// names the org.
				if ("0".equals(rule.getOrgCode())) {
					if (rule.getPeriod() != 0) {
						ticketstring = "全平台" + rule.getPeriod() + "天以上标的通用";
					} 
				} else {
					if(rule.getPeriod()!=0){
						ticketstring = "仅限投资"+rule.getOrgName()+"平台"+ rule.getPeriod()+"天以上标的";
					}else{
						ticketstring = rule.getOrgName()+"全部标的通用";
					}
				}
				item_ticketrule_value_tv.setText(ticketstring);
				vh.item_ticketrule_ll.addView(view);
				break;
			case 2:
				// Third line: the first-investment note for type 1 with invest type 1, the maximum
				// raise days for type 2 with a positive period, and nothing otherwise.
				if (bean.getTicketType() == 1 && rule.getInvestType() == 1) {
					item_ticketrule_value_tv.setText("平台首投可用");
					vh.item_ticketrule_ll.addView(view);
				} else if (bean.getTicketType() == 2 && bean.getMaxInterestPeriod() != null && bean.getMaxInterestPeriod() > 0) {
					item_ticketrule_value_tv.setText("最高加息" + bean.getMaxInterestPeriod() + "天");
					vh.item_ticketrule_ll.addView(view);
				}
				break;
			case 3:
				if (bean.getTimeout() != null && bean.getTimeout() >= 0) {
					String timeout = "";
					// Above 24 hours the count is shown in days by dividing by 24 (48 gives 2
					// days); 0 to 24 stays in hours.
					if (bean.getTimeout() > 24) {
						timeout = (bean.getTimeout() / 24) + "天后过期";
					} else {
						timeout = bean.getTimeout() + "小时后过期";
					}
					item_ticketrule_value_tv.setText(timeout);
					vh.item_ticketrule_ll.addView(view);
				}
				break;
			}
		}
		
		// The selection is read from selectItem on every bind, so the check image follows the
		// stored index even on recycled rows.
		if (position == selectItem) {
			vh.selectImg.setImageResource(R.drawable.coupon_selected);
		} else {
			vh.selectImg.setImageResource(R.drawable.coupon_unselect);
		}
		
		// Hides the combo views before checking the type, so reused rows from a combo item don't
		// keep showing them.
		vh.awardsValue_gv.setVisibility(View.GONE);
		vh.item_redpacket_reward_tv.setVisibility(View.GONE);
		if(bean.getTicketType()==3) {
			vh.awardsName.setText("组合券");
			vh.item_redpacket_reward_tv.setVisibility(View.VISIBLE);
			vh.awardsValue_gv.setVisibility(View.VISIBLE);
			
			List<BizActivityTicketRule> rules = bean.getListRule();
			int topMoney=0;
			int bottomMoney=0;
			StringBuilder rewardStr = new StringBuilder("");
			int size = rules.size();
			// Same totals as the list adapter: bottomMoney adds all int-truncated rewards, and
			// topMoney adds only rules with an empty bind org code. Rewards 5 and 15, with the
			// second bound, give bottom 20 and top 5.
			for(int i= 0; i<size;i++) {
				BizActivityTicketRule comboRule = rules.get(i);
				double rewardMoney = comboRule.getRewardMoney();
				rewardStr.append(comboRuleLabels[i]+(int)rewardMoney+ (i== size-1?"元":"元，"));
				bottomMoney += (int) rewardMoney;
				if(StringUtils.isEmpty(comboRule.getBindOrgCode())) {
					topMoney += (int) rewardMoney;
				}
			}
			LogUtils.d("RedpacketAdapter", "topMoney="+topMoney);
			LogUtils.d("RedpacketAdapter", "bottomMoney="+bottomMoney);
			vh.item_redpacket_reward_tv.setText(rewardStr.toString());
			vh.awardsValue_gv.setTopMoney(topMoney);
			vh.awardsValue_gv.setBottomMoney(bottomMoney);
			vh.awardsValue_gv.invalidate();
		}
		
		convertView.setTag(vh);

		return convertView;
	}

	/**
	 * Only stores the index; getView reads it on the next bind, so the caller has to trigger a
	 * refresh for the check images to change.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

}
