/*
 * Subscription request carrying one account, a notify flag and the platform codes it applies to.
 * It has setters only, so values are read back only through serialization or reflection.
 */
package com.jalvavan.abilly.bean.collect;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅
 */
public class SubscribeReq implements Serializable{
    private String bsyAccount;
    private Integer isNotify;//是否通知

    private List<String> platformCodes;//平台编码

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    /**
     * The parameter is a primitive int that is autoboxed into the Integer field, so after this
     * call isNotify is never null. If the setter is never called, the field stays null.
     */
    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public void setPlatformCodes(List<String> platformCodes) {
        this.platformCodes = platformCodes;
    }
}
