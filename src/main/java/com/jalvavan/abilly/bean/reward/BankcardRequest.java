/*
 * Request body for adding or removing a bank card. It has setters but no getters, so callers fill
 * it field by field, and any field left unset stays null. Its field names differ in case from
 * BankcardList (realName against realname, bankCard against bankcard, subBranchName against
 * subbranchname), so copying a listed card means mapping each name by hand.
 */
package com.jalvavan.abilly.bean.reward;

import java.io.Serializable;

/**
 * 添加/删除银行卡 入参
 */
public class BankcardRequest implements Serializable {
	private String bsyAccount;//账户号
	private String mobile;//手机号
	private String realName;//持卡人
	private String bankCard;//卡号
	private String bankName;//银行名称
	/**
	 * BankcardList has no bank code, so this value cannot be copied from a listed card.
	 */
	private String bankCode;//银行编码
	private String province;//开户省份
	private String city;//开户城市
	private String subBranchName;//开户支行

	public void setBsyAccount(String bsyAccount) {
		this.bsyAccount = bsyAccount;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSubBranchName(String subBranchName) {
		this.subBranchName = subBranchName;
	}
}
