/*
 * Withdrawal reply: the BaseBean fields plus one payment status, read through its getter.
 */
package com.jalvavan.abilly.bean.reward;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 奖励金提现 返回
 */
public class RedpacketWithdrawBean extends BaseBean {
	private int paymentStatus;//打款状态, -1 失败

	public int getPaymentStatus() {
		return paymentStatus;
	}
}
