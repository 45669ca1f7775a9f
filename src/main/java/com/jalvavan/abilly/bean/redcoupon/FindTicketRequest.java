/*
 * Query for tickets usable on one product, identified by account, platform code and id, channel
 * and the platform's bid number. It has setters only, so it is built and serialized but never read
 * back.
 */
package com.jalvavan.abilly.bean.redcoupon;

import java.io.Serializable;

/**
 * 查询可用于某标的的优惠券 入参
 */
public class FindTicketRequest implements Serializable {
	private String bsyAccount;//账户号
	private String orgCode;//平台编码
	private String orgId;//平台ID
	private String channelCode;//渠道
	private String orgBidCode;//平台标的编号

	public void setBsyAccount(String bsyAccount) {
		this.bsyAccount = bsyAccount;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setOrgBidCode(String orgBidCode) {
		this.orgBidCode = orgBidCode;
	}
}
