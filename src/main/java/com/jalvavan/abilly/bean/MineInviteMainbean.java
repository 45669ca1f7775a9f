/*
 * Invite screen response. It holds the totals plus one page of reward records, and each record
 * feeds one row of MineInviteAdapter.
 */
package com.jalvavan.abilly.bean;

import java.util.List;

/**
 * 我的邀请 返回
 */
public class MineInviteMainbean extends BaseBean {
	private String totalMoney;//累计邀请奖励(元)
	private int rewardCount;//邀请注册的好友数
	private int buyCount;//带来奖励的投资笔数
	/**
	 * Gson leaves this null if the field is missing, and MineInviteAdapter treats a null list as
	 * empty.
	 */
	private List<InviteRewardInfosEntity> inviteRewardInfos;//奖励记录(分页)

	public String getTotalMoney() {
		return totalMoney;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public List<InviteRewardInfosEntity> getInviteRewardInfos() {
		return inviteRewardInfos;
	}

	/**
	 * 一条邀请奖励记录
	 */
	public static class InviteRewardInfosEntity {
		private String mobile;//被邀请好友手机号
		private long rewardTime;//奖励时间(毫秒)
		private double rewardMoney;//奖励金额(元)

		public String getMobile() {
			return mobile;
		}

		public long getRewardTime() {
			return rewardTime;
		}

		public double getRewardMoney() {
			return rewardMoney;
		}
	}
}
