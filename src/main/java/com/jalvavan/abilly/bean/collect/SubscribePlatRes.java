/*
 * One platform row in a user's subscription list: id, code, name, logo path, rate, accumulated
 * total, feature text, guarantee amount, background list and a subscribed marker. Only subscripted
 * has a setter. The other fields have getters alone, so they can be filled only by serialization
 * or reflection.
 */
package com.jalvavan.abilly.bean.collect;

import java.io.Serializable;
import java.util.List;

public class SubscribePlatRes implements Serializable{//用户订阅显示平台列表

    private Long platformId;        //平台id
    private String platformCode;    //平台编码
    private String platformName;    //平台名称
    private String logoPath;        //平台图标地址

    /**
     * The rate is a boxed Double, so it can be null. Unboxing a null value into a double throws
     * NullPointerException.
     */
    private Double bsyRate;
    private Double investTotalMoney;//累积成交数据
    private String featureRemark;   //FeatureText
    private String platGuarantyMoney;//保障金额数据

    /**
     * Primitive int, so a row whose flag was never set reads 0, not null.
     */
    private int subscripted;         //是否订阅

    private List<String> backList;//保障金额底部背景

    public Long getPlatformId() {
        return platformId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes the list changes this
     * object, and a null field comes back as null.
     */
    public List<String> getBackList() {
        return backList;
    }

    public Double getBsyRate() {
        return bsyRate;
    }

    public Double getInvestTotalMoney() {
        return investTotalMoney;
    }

    public String getFeatureRemark() {
        return featureRemark;
    }

    public String getPlatGuarantyMoney() {
        return platGuarantyMoney;
    }

    public int getSubscripted() {
        return subscripted;
    }

    public void setSubscripted(int subscripted) {
        this.subscripted = subscripted;
    }
}
