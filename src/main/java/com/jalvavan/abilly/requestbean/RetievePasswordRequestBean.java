package com.jalvavan.abilly.requestbean;

/**
 * 注册/找回密码 第一步(校验手机号) 入参
 */
public class RetievePasswordRequestBean extends BaseRequestBean {
    private String mobile;//手机号

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
