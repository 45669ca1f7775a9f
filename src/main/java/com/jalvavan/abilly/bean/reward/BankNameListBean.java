/*
 * Bank list response. Each BankBean pairs a display name with a code and is Serializable, so a
 * chosen bank can be passed in an Intent.
 */
package com.jalvavan.abilly.bean.reward;

import com.jalvavan.abilly.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 银行列表 返回
 */
public class BankNameListBean extends BaseBean {
	private List<BankBean> objectList;//银行

	public List<BankBean> getObjectList() {
		return objectList;
	}

	/**
	 * 银行
	 */
	public static class BankBean implements Serializable {
		private String bankName;//银行名称
		private String bankCode;//银行编码

		public String getBankName() {
			return bankName;
		}

		public String getBankCode() {
			return bankCode;
		}
	}
}
