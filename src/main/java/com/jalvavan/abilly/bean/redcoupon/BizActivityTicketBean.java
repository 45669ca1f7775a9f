/*
 * Ticket list response. RegistRedpacketActivity shows data only when code is "1001" and the list
 * is non-empty.
 */
package com.jalvavan.abilly.bean.redcoupon;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * 优惠券列表 返回
 */
public class BizActivityTicketBean extends BaseBean {
	private List<BizActivityTicketVo> data;//优惠券

	public List<BizActivityTicketVo> getData() {
		return data;
	}
}
