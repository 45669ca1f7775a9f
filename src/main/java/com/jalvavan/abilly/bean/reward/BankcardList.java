/*
 * One bank card as read back from the server, exposed through getters only. Nothing in the class
 * assigns its seven string fields, so each stays null unless it is filled from outside.
 */
package com.jalvavan.abilly.bean.reward;

/**
 * 一张银行卡
 */
public class BankcardList {
	private String bankname;//银行名称
	private String bankcard;//卡号
	private String logoUrl;//银行logo相对地址
	private String realname;//持卡人
	private String province;//开户省份
	private String city;//开户城市
	private String subbranchname;//开户支行

	public String getBankname() {
		return bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getRealname() {
		return realname;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSubbranchname() {
		return subbranchname;
	}
}
