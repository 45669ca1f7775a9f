/*
 * Holds one login record as three strings: account, mobile and times. These are exposed both as
 * public fields and through getters and setters, with no validation, so any of them may stay null.
 */
package com.jalvavan.abilly.requestbean;

/**
 * 类描述：记录登录信息
 */
public class RecordLoginReq {
    public String recordAccount;
    public String recordMobile;
    public String recordTimes;

    public String getRecordAccount() {
        return recordAccount;
    }

    public void setRecordAccount(String recordAccount) {
        this.recordAccount = recordAccount;
    }

    public String getRecordMobile() {
        return recordMobile;
    }

    public void setRecordMobile(String recordMobile) {
        this.recordMobile = recordMobile;
    }

    public String getRecordTimes() {
        return recordTimes;
    }

    public void setRecordTimes(String recordTimes) {
        this.recordTimes = recordTimes;
    }
}
