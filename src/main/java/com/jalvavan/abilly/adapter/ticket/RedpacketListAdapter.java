/*
 * Binds each coupon item into a recycled list row. getView inflates the row layout once, caches
 * its child views in a ViewHolder stored as the view tag, and on every call fills in the reward
 * amount, a rebuilt stack of rule lines and the cancel action. For combo coupons it also fills a
 * per-investment breakdown and the GradeView totals. The flag passed to the constructor switches
 * every row between a colored style (0) and a grayed style with a status stamp (any other value).
 * Clicks on the cancel text go to the listener set through setOnRightItemClickListener; without
 * one they are ignored.
 */
package com.jalvavan.abilly.adapter.ticket;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class RedpacketListAdapter extends ArrayAdapter<BizActivityTicketVo> {

	/**
	 * Child views are looked up once per inflated row; reused rows get them back through getTag
	 * instead of repeating findViewById.
	 */
	class ViewHolder {
		TextView awardsValue;
		TextView awardsName;
		LinearLayout item_ticketrule_ll;
		TextView cancelbespeak_tv;
		View awardBg;
		ImageView redpacket_iv;
		TextView item_redpacket_reward_tv;
		GradeView awardsValue_gv;

	}

	private Context context;
	/**
	 * Style switch read on every bind: 0 selects red text, reward_bg1 and a hidden stamp; any
	 * other value selects gray text, reward_bg2 and a visible stamp image.
	 */
	private int flag = 0;

	public RedpacketListAdapter(Context context, int flag) {
		super(context, 0);
		this.context = context;
		this.flag = flag;
	}

	 /**
	  * One label per rule position in a combo coupon, picked by the rule's index in getListRule,
	  * so labels exist for up to ten rules.
	  */
	 private String[] comboRuleLabels = new String[]{"第一笔投资得","第二笔投资得","第三笔投资得","第四笔投资得","第五笔投资得","第六笔投资得",
			"第七笔投资得","第八笔投资得","第九笔投资得","第十笔投资得"};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_redpacket_item, null);

			vh = new ViewHolder();

			vh.awardsValue = (TextView) convertView.findViewById(R.id.awardsValue);
			// Colors are set only when the row is inflated; this holds because flag never changes
			// after construction, so every reused row already has the right colors.
			vh.awardsValue.setTextColor(ContextCompat.getColor(context, flag == 0 ? R.color.ticket_red_color : R.color.ticket_gray_color));
			vh.awardsName = (TextView) convertView.findViewById(R.id.awardsName);
			vh.awardsName.setTextColor(ContextCompat.getColor(context, flag == 0 ? R.color.user_67_text_color : R.color.ticket_9c_color));
			vh.item_ticketrule_ll = (LinearLayout) convertView.findViewById(R.id.item_ticketrule_ll);
			vh.cancelbespeak_tv = (TextView) convertView.findViewById(R.id.cancelbespeak_tv);
			vh.awardBg = convertView.findViewById(R.id.item_redpacket_bg);
			vh.redpacket_iv = (ImageView) convertView.findViewById(R.id.redpacket_iv);
			vh.item_redpacket_reward_tv = (TextView) convertView.findViewById(R.id.item_redpacket_reward_tv);
			vh.awardsValue_gv = (GradeView) convertView.findViewById(R.id.awardsValue_gv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final BizActivityTicketVo bean = getItem(position);
		// Only the first rule feeds the rule lines below, so the list must hold at least one rule
		// or get(0) throws.
		BizActivityTicketRule rule = bean.getListRule().get(0);

		AndroidSpan androidSpan = new AndroidSpan();
		if (bean.getTicketType() == 1) {
			vh.awardsName.setText("返利券");
			if (bean.getInvestRewardMoney() != null) {
				double rewardMoney = bean.getInvestRewardMoney();
				String money = Double.toString(bean.getInvestRewardMoney());
				// Whole amounts drop the decimal: 50.0 % 50 is 0, so "50.0" becomes "50", while
				// 12.5 % 12 is 0.5 and "12.5" stays. For amounts below 1 the cast gives 0, the
				// double remainder is NaN, the test fails and the decimal form is kept.
				if (rewardMoney % (int) rewardMoney == 0) {
					money = String.valueOf((int) rewardMoney);
				}
				// The currency sign is drawn at 60% size ahead of the full-size amount.
				androidSpan.drawRelativeSizeSpan("￥", 0.6f).drawRelativeSizeSpan(money, 1);
				vh.awardsValue.setText(androidSpan.getSpanText());
			}

		} else if (bean.getTicketType() == 2) {
			vh.awardsName.setText("加息券");
			if (bean.getInvestRewardMoney() != null) {
				double rewardMoney = bean.getInvestRewardMoney();
				String money = Double.toString(bean.getInvestRewardMoney());
				if (rewardMoney % (int) rewardMoney == 0) {
					money = String.valueOf((int) rewardMoney);
				}
				// Rate coupons put the number first and a smaller percent sign after it.
				androidSpan.drawRelativeSizeSpan(money, 1).drawRelativeSizeSpan("%", 0.6f);
				vh.awardsValue.setText(androidSpan.getSpanText());
			}

		}

		// 投资规则
		vh.item_ticketrule_ll.removeAllViews();
		// Rule lines are rebuilt on every bind because a recycled row still holds the lines of its
		// previous item, which the removeAllViews call above clears. Each pass inflates a fresh
		// line, but only cases whose condition holds add it, so a row shows two to four lines.
		for (int i = 0; i < 4; i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_item_ticketrule, null);
			TextView item_ticketrule_value_tv = (TextView) view.findViewById(R.id.item_ticketrule_value_tv);
			item_ticketrule_value_tv.setTextColor(ContextCompat.getColor(context, flag == 0 ? R.color.user_91_text_color : R.color.user_b5_color));
			switch (i) {
			case 0:// 投资额
				item_ticketrule_value_tv.setText("投资" + rule.getStartInvestMoney() + "元可用");
				vh.item_ticketrule_ll.addView(view);
				break;
			case 1:
				// Org code "0" with period 0 keeps this default; code "0" with a period names all
				// platforms and the minimum days; any other code names the rule's org, with the
				// period only if it is nonzero.
				String ticketstring = "全场通用";
				if ("0".equals(rule.getOrgCode())) {
					if (rule.getPeriod() != 0) {
						ticketstring = "全平台" + rule.getPeriod() + "天以上标的通用";
					}
				} else {
					if (rule.getPeriod() != 0) {
						ticketstring = "仅限投资" + rule.getOrgName() + "平台" + rule.getPeriod() + "天以上标的";
					} else {
						ticketstring = rule.getOrgName() + "全部标的通用";
					}
				}
				item_ticketrule_value_tv.setText(ticketstring);
				vh.item_ticketrule_ll.addView(view);
				break;
			case 2:
				// The third line depends on ticket type: type 1 with invest type 1 gets the
				// first-investment note, type 2 with a positive max interest period gets that day
				// count, and anything else adds no line.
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
					// Timeouts above 24 are shown in days as timeout / 24 (72 gives 3 days), so
					// exactly 24 is still shown in hours; a null or negative timeout adds no line.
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

		// The cancel text appears only for use status 2 with a positive timeout. The listener is
		// re-attached on every bind so its position and bean match the current item, not the one
		// the recycled row showed first.
		vh.cancelbespeak_tv.setVisibility(bean.getUseStatus() == 2 && bean.getTimeout() != null && bean.getTimeout() > 0 ? View.VISIBLE : View.GONE);
		vh.cancelbespeak_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position, bean);
			}
		});
		vh.awardBg.setBackgroundResource(flag == 0 ? R.drawable.reward_bg1 : R.drawable.reward_bg2);
		vh.redpacket_iv.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
		// Use status 3 picks reward_use and every other status picks reward_expired; the image is
		// visible only in the nonzero flag style.
		vh.redpacket_iv.setImageDrawable(
				ContextCompat.getDrawable(context, bean.getUseStatus() == 3 ? R.drawable.reward_use : R.drawable.reward_expired));

		// Both combo-only views are hidden first, so a recycled row that last showed a combo
		// coupon does not keep them visible for types 1 and 2.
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
			// One pass builds the label text and two totals: bottomMoney sums every rule's reward,
			// and topMoney sums only rules with an empty bind org code. Rewards 10, 20 (bound to
			// an org) and 30 give bottom 60, top 40 and three labeled amounts separated by commas,
			// the last ending in the unit with no comma. Rewards are truncated to int before
			// summing, so 10.9 counts as 10.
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
			vh.item_redpacket_reward_tv.setTextColor(ContextCompat.getColor(context, flag == 0?R.color.user_91_text_color:R.color.user_b5_color));
			vh.item_redpacket_reward_tv.setText(rewardStr.toString());
			
			vh.awardsValue_gv.setTextColor(flag == 0? R.color.ticket_red_color : R.color.ticket_gray_color);
			vh.awardsValue_gv.setTopMoney(topMoney);
			vh.awardsValue_gv.setBottomMoney(bottomMoney);
			// Redraws the GradeView so the new totals are shown.
			vh.awardsValue_gv.invalidate();
			
		}
		return convertView;
	}

	/**
	 * Callback for the cancel text; it receives the clicked view, the row position and the bound
	 * item.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position, BizActivityTicketVo bean);
	}

	/**
	 * Stays null until set, so clicks before registration do nothing.
	 */
	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

}
