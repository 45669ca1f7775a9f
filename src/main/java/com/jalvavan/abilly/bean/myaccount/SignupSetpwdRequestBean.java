/*
 * Registration request with phone, SMS code, password, channel, device and an optional invite
 * code. Each is set through a setter and serialized to JSON.
 */
package com.jalvavan.abilly.bean.myaccount;

import java.io.Serializable;

/**
 * 注册(设置密码) 入参
 */
public class SignupSetpwdRequestBean implements Serializable {
	private String mobile;//手机号
	private String captcha;//短信验证码
	private String password;//密码(MD5)
	private String channelCode;//渠道
	private String deviceCode;//设备号
	/**
	 * Left null when no code is given, so Gson drops the key instead of sending an empty value.
	 */
	private String inviteCode;//邀请码, 可为空

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
