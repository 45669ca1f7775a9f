/*
 * A promotion name plus a numeric code that separates partner-provided ones, code 2, from the
 * rest.
 */
package com.jalvavan.abilly.bean.p2p;

/**
 * 平台/产品的优惠活动
 */
public class PlatFavorActivityBean {
    private String acName;//活动名称
    private int code;//2 合作平台提供, 其它 比搜益提供

    public String getAcName() {
        return acName;
    }

    public int getCode() {
        return code;
    }
}
