/*
 * Invite code response; Gson fills it, with code and message from BaseBean.
 */
package com.jalvavan.abilly.bean;

/**
 * 获取邀请码 返回
 */
public class InviteCodeMainBean extends BaseBean {
	private String inviteCode;//邀请码

	public String getInviteCode() {
		return inviteCode;
	}
}
