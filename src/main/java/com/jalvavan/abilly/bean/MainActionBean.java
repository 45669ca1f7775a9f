/*
 * Plain holder that carries the unread promotion count from a fragment to the main screen.
 */
package com.jalvavan.abilly.bean;

/**
 * fragment 通知 MainActivity1 的数据
 */
public class MainActionBean {
	private int favorUnreadCount;//优惠活动未读数

	public int getFavorUnreadCount() {
		return favorUnreadCount;
	}

	public void setFavorUnreadCount(int favorUnreadCount) {
		this.favorUnreadCount = favorUnreadCount;
	}
}
