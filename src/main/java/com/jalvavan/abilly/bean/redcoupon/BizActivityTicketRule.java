/*
 * One usage rule for a ticket: minimum investment, platform, minimum term, first-investment
 * restriction and the reward per investment used by combined tickets. Fields are read-only after
 * parsing. Missing numbers parse as 0, which for period means no limit.
 */
package com.jalvavan.abilly.bean.redcoupon;

import java.io.Serializable;

/**
 * 优惠券使用规则 (组合券每笔投资一条)
 */
public class BizActivityTicketRule implements Serializable {
	private int startInvestMoney;//起投金额(元)
	private String orgCode;//平台编码, "0" 全平台
	private String orgName;//平台名称
	private int period;//标的期限(天)下限, 0 不限
	private int investType;//1 仅限首投
	private double rewardMoney;//本笔奖励金额(组合券)
	private String bindOrgCode;//绑定的平台编码, 空为不限

	public int getStartInvestMoney() {
		return startInvestMoney;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public int getPeriod() {
		return period;
	}

	public int getInvestType() {
		return investType;
	}

	public double getRewardMoney() {
		return rewardMoney;
	}

	public String getBindOrgCode() {
		return bindOrgCode;
	}
}
