/*
 * Serializable row for a product list. It mirrors part of P2PProductDetailsBean but names the
 * platform id platId and has no remainingMoney field. Every accessor is a plain pass-through
 * except getPromise, which replaces null with -1. Primitive fields read as zero until set, while
 * boxed fields read as null.
 */
package com.jalvavan.abilly.bean.p2p;

import java.io.Serializable;
import java.util.List;

/**
 * @className P2PlistProductBean
 * @description p2p产品列表vo
 */
public class P2PlistProductBean implements Serializable {

    private Long productId;
    // 产品标题
    private String productName;
    // 平台名称
    private String platformName;

    // 年利率
    private float rate;
    // 期限
    private Long period;
    // 期限单位 0天，1月
    private Integer unit;
    // 投标进度
    private double progress;
    /**
     * May hold null. Only the raw field keeps that null, because getPromise never returns it.
     */
    private Integer promise;
    private Integer recommend;
    private Integer isFavorite;
    private Integer platType;
    private Long prodTimelinessId;
    private String logoPath;
    private String platformCode;
    /**
     * Stored and returned by reference. For Java serialization to succeed, the list instance
     * placed here must itself be serializable.
     */
    private List<String> promiseList;
    // 加息奖励预计收益
    private Double investRewardMoney;
    private Integer accreditType;
    private String transactionUrl;
    /**
     * Named platId here but platformId in the detail and platform beans. Copying between them has
     * to map the name explicitly.
     */
    private Long platId;
    /**
     * A primitive int that reads 0 until set. The class does not interpret its values.
     */
    private int transactionStatus;
    private String transactionPCUrl;
    // 机构编码
    private String orgCode;
    private String originalCode;
    /**
     * 产品类型
     * 0、债权转让类
     * 1、散标、债权基金
     * 7、藏赢宝
     * 8、食利包
     * 9、月月盈
     * 20、抵押类
     * 30、银信通
     * 31、银信通
     * 32 活期宝
     * 33 银票贷
     * 40 本司资产
     * 41 本司信用借款
     * 42 提前购
     * 50 基金
     * 60 单月来息
     * 70 单笔来息
     * 80 单笔来息集合产品
     */
    private Integer prodType;
    // 平台担保金额，缺失值 -1
    private String platGuarantyMoney;
    // 参考利率
    private Double bsyRate;
    private int bidType;
    private Double investLimitMoney;
    /**
     * Only the two totals are kept in this bean. A caller needing the remaining amount computes
     * launchMoney minus bidMoney itself: for example, 100000 minus 60000 gives 40000.
     */
    private float bidMoney;
    private float launchMoney;
    /**
     * An unset value reads 0, which falls outside the listed values starting at 1.
     */
    private int appRegion;//不同app抓取的新手、定期产品标识，1：新手专区产品，2月月赢产品，3以上是定期产品

    public String getOriginalCode() {
        return originalCode;
    }

    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getTransactionPCUrl() {
        return transactionPCUrl;
    }

    public void setTransactionPCUrl(String transactionPCUrl) {
        this.transactionPCUrl = transactionPCUrl;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    public Long getProdTimelinessId() {
        return prodTimelinessId;
    }

    public void setProdTimelinessId(Long prodTimelinessId) {
        this.prodTimelinessId = prodTimelinessId;
    }

    public float getBidMoney() {
        return bidMoney;
    }

    public float getLaunchMoney() {
        return launchMoney;
    }

    public void setBidMoney(float bidMoney) {
        this.bidMoney = bidMoney;
    }

    public void setLaunchMoney(float launchMoney) {
        this.launchMoney = launchMoney;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public Long getPlatId() {
        return platId;
    }

    public void setPlatId(Long platId) {
        this.platId = platId;
    }

    public List<String> getPromiseList() {
        return promiseList;
    }

    public void setPromiseList(List<String> promiseList) {
        this.promiseList = promiseList;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Maps an unset value to -1: a never-set promise returns -1, and a promise set to 2 returns 2.
     * Calling setPromise(null) restores -1 because the field itself becomes null again.
     */
    public Integer getPromise() {
        return promise == null ? -1 : promise;
    }

    public void setPromise(Integer promise) {
        this.promise = promise;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Integer getPlatType() {
        return platType;
    }

    public void setPlatType(Integer platType) {
        this.platType = platType;
    }

    public Double getInvestRewardMoney() {
        return investRewardMoney;
    }

    public void setInvestRewardMoney(Double investRewardMoney) {
        this.investRewardMoney = investRewardMoney;
    }


    public Integer getAccreditType() {
        return accreditType;
    }

    public void setAccreditType(Integer accreditType) {
        this.accreditType = accreditType;
    }

    /**
     * Boxed, so it returns null when unset, while 0 is a listed code in its own right. Unboxing
     * without a null check throws a NullPointerException.
     */
    public Integer getProdType() {
        return prodType;
    }

    public void setProdType(Integer prodType) {
        this.prodType = prodType;
    }

    /**
     * The missing-value marker is the text "-1", not a number, so it must be compared as a string.
     * A never-set value is null.
     */
    public String getPlatGuarantyMoney() {
        return platGuarantyMoney;
    }

    public void setPlatGuarantyMoney(String platGuarantyMoney) {
        this.platGuarantyMoney = platGuarantyMoney;
    }

    public Double getBsyRate() {
        return bsyRate;
    }

    public void setBsyRate(Double bsyRate) {
        this.bsyRate = bsyRate;
    }

    public int getBidType() {
        return bidType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public Double getInvestLimitMoney() {
        return investLimitMoney;
    }

    public void setInvestLimitMoney(Double investLimitMoney) {
        this.investLimitMoney = investLimitMoney;
    }

    public int getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(int appRegion) {
        this.appRegion = appRegion;
    }
}
