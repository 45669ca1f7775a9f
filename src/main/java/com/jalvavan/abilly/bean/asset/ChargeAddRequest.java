/*
 * Input for adding or updating an entry in the user's account book; the same object serves both,
 * and a set id selects update. Fields are filled through setters. id and bookSn have setters but
 * no getters, so only this class or reflection can read them.
 */
package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;

/**
 * 类: 添加我的贵宾账本 入参  
 *
 */
public class ChargeAddRequest implements Serializable {

    /**
     * Leave null for an add, and set it only when updating an existing entry.
     */
    private String id;//	String	设置了就是更新，没设置就是添加
    private String bsyAccount;//更新的时候，账户号;添加的时候没有传送直到BABS才有
    private String platformName;//	String	平台名称
    /**
     * Boxed Double, so an amount left unset stays null instead of becoming 0.0.
     */
    private Double bidMoney;//	金额	Float	标的总金额
    private Double bidRate;//	利率	Float	预期年利率
    private Integer bidPeriod;//	期限	int	借款期限
    /**
     * Pairs with bidPeriod: for example, bidPeriod 6 with bidUnit 2 means a six-month term.
     */
    private Integer bidUnit;//	期限单位	int	期限单位(1:天;  2:月; 3:年)
    /**
     * Held as text in the yyyyMMdd shape, such as 20171013, not as a millisecond timestamp like
     * the ChargeListBean dates.
     */
    private String buyDate;//	购买日期	long	日期类型的, eg:20171013
    private String valueDate;//	计息日期	long	日期类型的,eg:20171013
    /**
     * Both extras stay null when not supplied, which is how the request shows that no extra rate
     * or bonus was added.
     */
    private Double extraRate;//	加息利率	Float	没传null
    private Double extraBonus;//	加息金额	Float	没传null
    private String remark;//	标识	String	备注

    public String getBsyAccount() {
        return bsyAccount;
    }

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public Double getBidMoney() {
        return bidMoney;
    }

    public void setBidMoney(Double bidMoney) {
        this.bidMoney = bidMoney;
    }

    public Double getBidRate() {
        return bidRate;
    }

    public void setBidRate(Double bidRate) {
        this.bidRate = bidRate;
    }

    public Integer getBidPeriod() {
        return bidPeriod;
    }

    public void setBidPeriod(Integer bidPeriod) {
        this.bidPeriod = bidPeriod;
    }

    public Integer getBidUnit() {
        return bidUnit;
    }

    public void setBidUnit(Integer bidUnit) {
        this.bidUnit = bidUnit;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public Double getExtraRate() {
        return extraRate;
    }

    public void setExtraRate(Double extraRate) {
        this.extraRate = extraRate;
    }

    public Double getExtraBonus() {
        return extraBonus;
    }

    public void setExtraBonus(Double extraBonus) {
        this.extraBonus = extraBonus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBookSn(String bookSn) {
        this.bookSn = bookSn;
    }

    private String bookSn;
}
