/*
 * Password reset request with write-only fields, sent as JSON. Fields never set stay null, and
 * Gson leaves them out by default.
 */
package com.jalvavan.abilly.bean.myaccount;

import java.io.Serializable;

/**
 * 找回密码 入参
 */
public class FindpwdRequestBean implements Serializable {
	private String mobile;//手机号
	private String verifyCode;//短信验证码
	private String newpwd;//新密码(MD5)

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
