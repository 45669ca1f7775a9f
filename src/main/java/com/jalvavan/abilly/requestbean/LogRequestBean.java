package com.jalvavan.abilly.requestbean;

/**
 * 登录 入参
 */
public class LogRequestBean extends BaseRequestBean {
    private String mobile;//手机号
    private String password;//密码(MD5)

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
