package com.jalvavan.abilly.requestbean.p2p;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

/**
 * 合作平台 购买(登录) 加密参数
 */
public class P2pBuyReq extends BaseRequestBean {
    private String account;//账户号
    private String mobile;//手机号
    private String token;//平台授权token
    private String other;//跳转目标(标的编号或地址)

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
