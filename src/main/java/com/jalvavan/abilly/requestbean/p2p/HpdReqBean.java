package com.jalvavan.abilly.requestbean.p2p;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

/**
 * 合作平台(10079) 登录/购买 加密参数
 */
public class HpdReqBean extends BaseRequestBean {
    private String email;
    private String phone;//手机号
    private String identify;//身份证号
    private String name;//用户名(账户号)
    private String token;//平台授权token
    private String ocode;//跳转地址

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOcode(String ocode) {
        this.ocode = ocode;
    }
}
