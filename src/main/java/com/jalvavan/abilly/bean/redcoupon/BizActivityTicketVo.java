/*
 * A ticket with its type, value, limits and usage rules. investRewardMoney is a cash amount for
 * rebate tickets and a rate percentage for interest tickets, so ticketType decides how to show it.
 * The boxed fields are null when missing.
 */
package com.jalvavan.abilly.bean.redcoupon;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */
public class BizActivityTicketVo implements Serializable {
	private Long id;//优惠券ID
	private String ticketSeqNo;//券号
	private int ticketType;//1 返利券, 2 加息券, 3 组合券
	private Double investRewardMoney;//返利金额(元) 或 加息利率(%)
	private Integer maxInterestPeriod;//最高加息天数
	private Integer timeout;//剩余有效小时数
	private int useStatus;//2 已预约, 3 已使用
	/**
	 * Each ticket carries at least one rule, and a combined ticket has one rule per investment.
	 */
	private List<BizActivityTicketRule> listRule;//使用规则, 至少一条

	public Long getId() {
		return id;
	}

	public String getTicketSeqNo() {
		return ticketSeqNo;
	}

	public int getTicketType() {
		return ticketType;
	}

	public Double getInvestRewardMoney() {
		return investRewardMoney;
	}

	public Integer getMaxInterestPeriod() {
		return maxInterestPeriod;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public List<BizActivityTicketRule> getListRule() {
		return listRule;
	}
}
