/*
 * Request that applies one period level, one rate level and one bid type to a list of platform
 * codes for a single account. It has setters only.
 */
package com.jalvavan.abilly.bean.collect;

import java.io.Serializable;
import java.util.List;

/**
 * 信息订阅req
 */
public class SubscribeSetRuleReq implements Serializable{
    private String bsyAccount;//BSY登录帐号

    /**
     * The list reference is stored as given, so changes the caller makes to that list later show
     * up in this request. A null list stays null.
     */
    private List<String> platformCodes;//平台编码


    /**
     * The three levels are primitive ints, so any that is never set goes out as 0.
     */
    private int periodIndex ;//订阅期限级别
    private int rateIndex ;//订阅收益级别
    private int bidType ;               //邀标类型

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    public void setPlatformCodes(List<String> platformCodes) {
        this.platformCodes = platformCodes;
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
}
