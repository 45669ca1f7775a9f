package com.jalvavan.abilly.requestbean;

/**
 * 获取短信验证码 入参
 */
public class AuthCodeRequestBean extends BaseRequestBean {
    private String mobile;//手机号
    private int category;//1 注册, 2 找回密码

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
