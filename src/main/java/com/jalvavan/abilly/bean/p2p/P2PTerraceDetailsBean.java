/*
 * Mutable holder for the detail data of one lending platform, read and written through plain
 * getters and setters. Unlike the other beans here, it extends no class and implements no
 * interface. isFavorite is the only field with an initializer. yiDongUrl and joinedYiDong have
 * getters but no setters, and no code in the class assigns them. Several amounts that the product
 * beans keep as text are Doubles here.
 */
package com.jalvavan.abilly.bean.p2p;

import java.util.List;

/**
 * @className P2PTerraceDetailsBean
 * @description 理财 - P2P产品 - 平台详情
 */
public class P2PTerraceDetailsBean {
    //平台ID
    private Long platformId;
    //平台名称
    private String platformName;
    //产品总个数
    private long productTotal;
    //平台logo
    private String logoPath;
    //上线时间
    private long onlinetime;
    // area name
    private String areaName;
    // 交易费用
    private String expenses;
    // 注册资金
    private String registeredFund;
    /**
     * Starts at 0, so getIsFavorite returns 0 rather than null on a fresh instance. Calling
     * setIsFavorite(null) still makes it null afterwards.
     */
    private Integer isFavorite = 0;
    //平台编号
    private String platformCode;
    private String orgCode;

    /**
     * The setters store the caller's list reference and the getters return that same reference, so
     * outside changes to the list show up here. An unset list is null.
     */
    private List<String> promiseList;
    private List<String> backList;
    /**
     * Each URL is kept as a pair: a plain field and one with an H5 suffix, and the same holds for
     * the register, login and cash-asset URLs below. Setting one field of a pair leaves its
     * partner unchanged, so both must be filled when the source has both.
     */
    private String userTypeUrl;
    private String userTypeUrlH5;
    // 渠道注册地址,注册页面
    private String registerOauthUrl;
    // 渠道注册地址,注册完跳链接
    private String registerOauthUrlH5;

    private String loginOauthUrl;

    private String loginOauthUrlH5;
    private String cashAssetUrl;
    private String cashAssetUrlH5;

    private Integer platType;
    /**
     * The three rates are boxed, so null marks an absent value rather than 0.0. They are set
     * independently of each other and of bsyRate.
     */
    private Double lendingHouseRate;
    private Double lendingEyeRate;
    private Double ron360Rate;

    private String averageDuration;
    private String rateRegion;
    // 借款人数
    private Double borrowTotalPeople;
    // 投资人数
    private Double investTotalPeople;
    // 累计投资
    private Double investTotalMoney;

    /**
     * The office address, office URL and hotline are independent strings and may each be null.
     */
    private String officeAddress;
    private String officeUrl;
    private String hotline;

    /**
     * No setter exists and the class never writes this field, so through the declared accessors it
     * stays null.
     */
    private String yiDongUrl;
    private Integer joinedYiDong;// 0 为未加入 1为加入 所以null和0统一显示为未加入

    /**
     * Returns the stored value as is, null included. For example, an unset field returns null, and
     * the caller must map null to the same display as 0.
     */
    public Integer getJoinedYiDong() {
        return joinedYiDong;
    }

    public String getYiDongUrl() {
        return yiDongUrl;
    }

    /**
     * Both fields are boxed and default to null, which is neither of the two accreditType values
     * described beside it.
     */
    private Integer isAccredit;
    private Integer accreditType; // 0：新版，1：老版

    private String summary;

    /**
     * Kept as text, like the same field in the product beans, so no numeric checks apply to it.
     */
    private String platGuarantyMoney; // 平台担保金额

    private Double bsyRate;

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * A primitive long, so an unset product total reads 0. That is indistinguishable from a
     * platform that really has no products.
     */
    public long getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(long productTotal) {
        this.productTotal = productTotal;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public long getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(long onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getRegisteredFund() {
        return registeredFund;
    }

    public void setRegisteredFund(String registeredFund) {
        this.registeredFund = registeredFund;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public List<String> getPromiseList() {
        return promiseList;
    }

    public void setPromiseList(List<String> promiseList) {
        this.promiseList = promiseList;
    }

    public List<String> getBackList() {
        return backList;
    }

    public void setBackList(List<String> backList) {
        this.backList = backList;
    }

    public String getUserTypeUrl() {
        return userTypeUrl;
    }

    public void setUserTypeUrl(String userTypeUrl) {
        this.userTypeUrl = userTypeUrl;
    }

    public String getUserTypeUrlH5() {
        return userTypeUrlH5;
    }

    public void setUserTypeUrlH5(String userTypeUrlH5) {
        this.userTypeUrlH5 = userTypeUrlH5;
    }

    public String getRegisterOauthUrl() {
        return registerOauthUrl;
    }

    public void setRegisterOauthUrl(String registerOauthUrl) {
        this.registerOauthUrl = registerOauthUrl;
    }

    public String getRegisterOauthUrlH5() {
        return registerOauthUrlH5;
    }

    public void setRegisterOauthUrlH5(String registerOauthUrlH5) {
        this.registerOauthUrlH5 = registerOauthUrlH5;
    }


    public String getLoginOauthUrl() {
        return loginOauthUrl;
    }

    public void setLoginOauthUrl(String loginOauthUrl) {
        this.loginOauthUrl = loginOauthUrl;
    }


    public String getLoginOauthUrlH5() {
        return loginOauthUrlH5;
    }

    public void setLoginOauthUrlH5(String loginOauthUrlH5) {
        this.loginOauthUrlH5 = loginOauthUrlH5;
    }

    public String getCashAssetUrl() {
        return cashAssetUrl;
    }

    public void setCashAssetUrl(String cashAssetUrl) {
        this.cashAssetUrl = cashAssetUrl;
    }

    public String getCashAssetUrlH5() {
        return cashAssetUrlH5;
    }

    public void setCashAssetUrlH5(String cashAssetUrlH5) {
        this.cashAssetUrlH5 = cashAssetUrlH5;
    }

    public Integer getPlatType() {
        return platType;
    }

    public void setPlatType(Integer platType) {
        this.platType = platType;
    }

    public Double getLendingHouseRate() {
        return lendingHouseRate;
    }

    public void setLendingHouseRate(Double lendingHouseRate) {
        this.lendingHouseRate = lendingHouseRate;
    }

    public Double getLendingEyeRate() {
        return lendingEyeRate;
    }

    public void setLendingEyeRate(Double lendingEyeRate) {
        this.lendingEyeRate = lendingEyeRate;
    }

    public Double getRon360Rate() {
        return ron360Rate;
    }

    public void setRon360Rate(Double ron360Rate) {
        this.ron360Rate = ron360Rate;
    }

    public String getAverageDuration() {
        return averageDuration;
    }

    public void setAverageDuration(String averageDuration) {
        this.averageDuration = averageDuration;
    }

    public String getRateRegion() {
        return rateRegion;
    }

    public void setRateRegion(String rateRegion) {
        this.rateRegion = rateRegion;
    }

    /**
     * borrowTotalPeople and investTotalPeople are head counts stored as Doubles, so 1200 people
     * comes back as 1200.0. Any display must drop the fraction itself.
     */
    public Double getBorrowTotalPeople() {
        return borrowTotalPeople;
    }

    public void setBorrowTotalPeople(Double borrowTotalPeople) {
        this.borrowTotalPeople = borrowTotalPeople;
    }

    public Double getInvestTotalPeople() {
        return investTotalPeople;
    }

    public void setInvestTotalPeople(Double investTotalPeople) {
        this.investTotalPeople = investTotalPeople;
    }

    /**
     * A Double here, while P2PProductDetailsBean stores investTotalMoney as a String. Moving the
     * value between the two beans requires parsing or formatting.
     */
    public Double getInvestTotalMoney() {
        return investTotalMoney;
    }

    public void setInvestTotalMoney(Double investTotalMoney) {
        this.investTotalMoney = investTotalMoney;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOfficeUrl() {
        return officeUrl;
    }

    public void setOfficeUrl(String officeUrl) {
        this.officeUrl = officeUrl;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public Integer getIsAccredit() {
        return isAccredit;
    }

    public void setIsAccredit(Integer isAccredit) {
        this.isAccredit = isAccredit;
    }

    public Integer getAccreditType() {
        return accreditType;
    }

    public void setAccreditType(Integer accreditType) {
        this.accreditType = accreditType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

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

}
