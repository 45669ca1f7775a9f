package com.jalvavan.abilly.requestbean.p2p;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

/**
 * 平台授权查询 入参
 */
public class PlatformAuthReqBean extends BaseRequestBean {
    private String account;//账户号
    private String orgCode;//平台编码
    private String orgId;//平台ID

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
