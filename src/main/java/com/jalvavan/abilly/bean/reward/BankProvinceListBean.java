/*
 * Holds a province or city list reply: the BaseBean fields plus a list of id and name pairs.
 * Nothing in this class assigns them, so they are only read through getters.
 */
package com.jalvavan.abilly.bean.reward;

import com.jalvavan.abilly.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份/城市列表 返回
 */
public class BankProvinceListBean extends BaseBean {
	private List<BankProvinceBean> list;//省份或城市

	public List<BankProvinceBean> getList() {
		return list;
	}

	/**
	 * 省份或城市
	 */
	public static class BankProvinceBean implements Serializable {
		private Long id;//ID, 查询城市时作为 superiorId
		private String name;//名称

		public Long getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
