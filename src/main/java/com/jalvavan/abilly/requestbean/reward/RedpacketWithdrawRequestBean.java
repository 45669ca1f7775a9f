package com.jalvavan.abilly.requestbean.reward;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

/**
 * 奖励金提现 入参
 */
public class RedpacketWithdrawRequestBean extends BaseRequestBean {
    private String account;//账户号
    private Double paymentMoney;//提现金额(元)
    private String realName;//持卡人
    private String bankCard;//卡号
    private String bankName;//银行名称
    private String bankCode;//银行编码
    private String bankProvince;//开户省份
    private String bankCity;//开户城市

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPaymentMoney(Double paymentMoney) {
        this.paymentMoney = paymentMoney;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }
}
