/*
 * Holds the returned details of one subscribed platform: a subscription number, account, platform
 * code, name and logo, plus period and rate levels, bid type, and the have and notify flags. Each
 * field has a getter and a setter that pass the value through unchanged, with no checks or
 * conversions.
 */
package com.jalvavan.abilly.bean.collect;

import java.io.Serializable;

/**
 * 订阅的平台的返回信息
 */
public class SubscribeRes implements Serializable{
    private String subscriptionSn;//订阅编号

    private String bsyAccount;//BSY登录帐号
    private String platformCode;//平台编码
    private String platformName;//平台名称
    private String platformLogo;//平台Logo

    /**
     * The five level and flag fields are primitive ints, so any that the source leaves unset read
     * 0. A caller cannot tell an absent value from a real 0. SubscribeSetRuleReq declares
     * periodIndex, rateIndex and bidType with the same names and the same int type.
     */
    private int periodIndex ;//订阅期限级别
    private int rateIndex ;//订阅收益级别
    private int bidType ;               //邀标类型
    private int isHave ;                //是否有效期限标的
    private int isNotify ;              //是否通知



    public String getSubscriptionSn() {
        return subscriptionSn;
    }

    public String getBsyAccount() {
        return bsyAccount;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformLogo() {
        return platformLogo;
    }

    public int getPeriodIndex() {
        return periodIndex;
    }

    public int getRateIndex() {
        return rateIndex;
    }

    public int getBidType() {
        return bidType;
    }

    public int getIsHave() {
        return isHave;
    }

    public int getIsNotify() {
        return isNotify;
    }



    /**
     * The setters do not validate, so an empty or null code or name is stored as given.
     */
    public void setSubscriptionSn(String subscriptionSn) {
        this.subscriptionSn = subscriptionSn;
    }

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPlatformLogo(String platformLogo) {
        this.platformLogo = platformLogo;
    }

    public void setPeriodIndex(int periodIndex) {
        this.periodIndex = periodIndex;
    }

    public void setRateIndex(int rateIndex) {
        this.rateIndex = rateIndex;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setIsHave(int isHave) {
        this.isHave = isHave;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }
}
