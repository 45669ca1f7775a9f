/*
 * Logged-in user profile with only getters and setters, Serializable so it can travel whole in an
 * Intent or Bundle. id is a primitive long, so a missing value parses as 0, not null.
 */
package com.jalvavan.abilly.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserBean implements Serializable {
	private long id;//用户id
	private String token;//登录令牌
	private String account;//账号 BSY-...
	private String mobile;//手机号
	private String username;//姓名
	private String idcard;//身份证号

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
