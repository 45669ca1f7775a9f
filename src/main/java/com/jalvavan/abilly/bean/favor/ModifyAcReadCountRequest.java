/*
 * Request made of three plain Strings: an item code, a device id and an account. Each has a getter
 * and setter with no validation.
 */
package com.jalvavan.abilly.bean.favor;

import java.io.Serializable;

/**
 * 修改公告查看数
 */
public class ModifyAcReadCountRequest implements Serializable {
    private String acCode;
    /**
     * Nothing here requires deviceId or bsyAccount to be set, so either may be null when the
     * request is read.
     */
    private String deviceId;
    private String bsyAccount;

    public String getAcCode() {
        return acCode;
    }

    public void setAcCode(String acCode) {
        this.acCode = acCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBsyAccount() {
        return bsyAccount;
    }

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }
}
