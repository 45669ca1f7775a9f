/*
 * Carries a user's reward money: the available balance, accumulated investment and invitation
 * rewards, a flag saying whether reward use is restricted, and a list of RewardDetail ledger
 * entries. It extends BaseBean and inherits whatever that type holds. Unlike the P2P beans, it
 * offers a setter for every field, including those of each entry.
 */
package com.jalvavan.abilly.bean.asset;

import com.jalvavan.abilly.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 类: 我的金融理财-奖励金  
 *
 */
public class AssetRewardBean extends BaseBean {
    double rewardRemainMoney;//可用奖励金
    double rewardInvestMoney;//累计投资奖励
    double rewardInviteMoney;//累计邀请奖励
    /**
     * Only 0 and 1 are described. Because the field is a primitive int, an unset status reads 0,
     * which is the unrestricted case.
     */
    int rewardStatus;//奖励金使用规则状态(0:不限制,1:限制)
    /**
     * Null until set. setRewardDetail stores the given list reference directly, so later changes
     * to that list show through this bean.
     */
    private List<RewardDetail> rewardDetail;

    public double getRewardRemainMoney() {
        return rewardRemainMoney;
    }

    public void setRewardRemainMoney(double rewardRemainMoney) {
        this.rewardRemainMoney = rewardRemainMoney;
    }

    public double getRewardInvestMoney() {
        return rewardInvestMoney;
    }

    public void setRewardInvestMoney(double rewardInvestMoney) {
        this.rewardInvestMoney = rewardInvestMoney;
    }

    public double getRewardInviteMoney() {
        return rewardInviteMoney;
    }

    public void setRewardInviteMoney(double rewardInviteMoney) {
        this.rewardInviteMoney = rewardInviteMoney;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public List<RewardDetail> getRewardDetail() {
        return rewardDetail;
    }

    public void setRewardDetail(List<RewardDetail> rewardDetail) {
        this.rewardDetail = rewardDetail;
    }

    /**
     * Non-static inner class, so creating an entry needs an enclosing AssetRewardBean instance,
     * and each entry keeps a reference to it.
     */
    public class RewardDetail implements Serializable {
        String recordSn;//流水号
        Integer recordType;//交易类型
        Integer recordBizType;//业务类型
        /**
         * Boxed, so a missing status is null rather than 0; 0 here means waiting, not absent.
         */
        Integer recordHandleStatus;//处理状态(0:等待,1:成功,2:失败)
        long recordHandleTime;//处理时间
        Double recordMoney;//交易金额

        public String getRecordSn() {
            return recordSn;
        }

        public void setRecordSn(String recordSn) {
            this.recordSn = recordSn;
        }

        public Integer getRecordType() {
            return recordType;
        }

        public void setRecordType(Integer recordType) {
            this.recordType = recordType;
        }

        public Integer getRecordBizType() {
            return recordBizType;
        }

        public void setRecordBizType(Integer recordBizType) {
            this.recordBizType = recordBizType;
        }

        public Integer getRecordHandleStatus() {
            return recordHandleStatus;
        }

        public void setRecordHandleStatus(Integer recordHandleStatus) {
            this.recordHandleStatus = recordHandleStatus;
        }

        public long getRecordHandleTime() {
            return recordHandleTime;
        }

        public void setRecordHandleTime(long recordHandleTime) {
            this.recordHandleTime = recordHandleTime;
        }

        public Double getRecordMoney() {
            return recordMoney;
        }

        public void setRecordMoney(Double recordMoney) {
            this.recordMoney = recordMoney;
        }
    }
}
