/*
 * Holds where a tap on a home-page banner or notification leads. An action-type code picks the
 * destination, and the H5 URL, H5 title, badge string and product id serve the actions that need
 * them. It has only getters and setters; nothing here turns the type into a screen.
 */
package com.jalvavan.abilly.bean;

import java.io.Serializable;

/**
 * 首页主推轮换图片Bean
 *
 */
public class BannerH5OrNotificationBean implements Serializable {
	/** 1，跳转到某个H5页面，2：跳转到TheNewonProductActivity，3，跳转到首页,'4：我的，5：红包，6：加息券，7：联盟；8：邀请好友,9：平台公告,10:平台新闻,11:资金流水,12:P2P理财,13:个人资料，16:我的出借,17:项目详情',18：其它 */
	private String notificationActionType;
	/**
	 * Badge text has no format rule in this class and is stored exactly as set.
	 */
	private String notificationNewareaBadge;
	/** 点击后跳转的H5链接 */
	private String notificationTargetUrl;
	/** 点击后跳转的H5标题，没有标题就传递空字符串 */
	private String notificationTargetTitle;
	/** 项目id,点击后跳转到新手标 */
	private String notificationProdTimelinessId;

	/**
	 * The action type is a String although its listed values are numbers, so callers must compare
	 * text, for example "9" for platform notices, not the int 9.
	 */
	public String getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(String notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getNotificationNewareaBadge() {
		return notificationNewareaBadge;
	}

	public void setNotificationNewareaBadge(String notificationNewareaBadge) {
		this.notificationNewareaBadge = notificationNewareaBadge;
	}

	public String getNotificationTargetUrl() {
		return notificationTargetUrl;
	}

	public void setNotificationTargetUrl(String notificationTargetUrl) {
		this.notificationTargetUrl = notificationTargetUrl;
	}

	public String getNotificationTargetTitle() {
		return notificationTargetTitle;
	}

	public void setNotificationTargetTitle(String notificationTargetTitle) {
		this.notificationTargetTitle = notificationTargetTitle;
	}

	/**
	 * This id is only meaningful for the action that opens a product; for other types it may be
	 * null.
	 */
	public String getNotificationProdTimelinessId() {
		return notificationProdTimelinessId;
	}

	public void setNotificationProdTimelinessId(String notificationProdTimelinessId) {
		this.notificationProdTimelinessId = notificationProdTimelinessId;
	}

}
