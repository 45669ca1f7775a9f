/*
 * One type serves both steps: fill password to check the old one, or newpwd to change it. The
 * other field stays null.
 */
package com.jalvavan.abilly.bean.myaccount;

import java.io.Serializable;

/**
 * 校验原密码 / 修改密码 入参
 */
public class UpdatepwdRequestBean implements Serializable {
	private String password;//原密码(MD5), 校验用
	private String newpwd;//新密码(MD5), 修改用

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
