/*
 * Shared response for account operations. Besides code, flag, isReg and smsState report the
 * outcome. A missing isReg reads as 0, meaning unregistered.
 */
package com.jalvavan.abilly.bean.myaccount;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 账户接口(注册/找回密码/验证码/修改密码) 返回
 */
public class AccountBaseBean extends BaseBean {
	private boolean flag;//操作是否成功
	private int isReg;//0 未注册
	private int smsState;//1 短信已发送
	private String mobile;//手机号(服务器回传)

	public boolean isFlag() {
		return flag;
	}

	public int getIsReg() {
		return isReg;
	}

	public int getSmsState() {
		return smsState;
	}

	public String getMobile() {
		return mobile;
	}
}
