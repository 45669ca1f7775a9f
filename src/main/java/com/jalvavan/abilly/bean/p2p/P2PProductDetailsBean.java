/*
 * Mutable data holder for the detail view of one lending product. It keeps private fields, each
 * read and written only through its own getter and setter, and does no computation, validation or
 * cross-field checking anywhere. Primitive fields (rate, progress, the money floats, expiredate,
 * onlinetime, bidType, transactionStatus, protocolStamp, appRegion) read as zero until set. Boxed
 * and reference fields read as null until set, so "not set" can be told apart from zero only for
 * those. P2PProductDetailsMainBean carries one instance of this class together with an activity
 * list.
 */
package com.jalvavan.abilly.bean.p2p;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * Every accessor below is a plain pass-through. The setters accept any value, including null for
 * boxed fields and negative numbers for numeric ones.
 */
public class P2PProductDetailsBean extends BaseBean {
    /**
     * 产品ID
     */
    private Long productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品URL
     */
    private String detail;
    /**
     * platformName and platformId are set independently, so nothing keeps the name matching the
     * id. A caller filling one from a platform record should fill both.
     */
    private String platformName;
    /**
     * 年利率
     */
    private float rate;
    // 期限
    private Long period;
    // 期限单位 0天，1月
    private Integer unit;
    /**
     * 进度
     */
    private double progress;
    /**
     * 投资总金额
     */
    private float bidMoney;
    /**
     * 项目金额
     */
    private float launchMoney;
    /**
     * 可投金额 = 项目金额 - 投资总金额
     */
    private float remainingMoney;
    private Integer recommend;
    /**
     * Boxed, so it stays null until set. The isFavorite field in P2PTerraceDetailsBean instead
     * starts at 0, so the two beans answer differently for an unset flag.
     */
    private Integer isFavorite;
    private Long platformId;
    private String repayment;
    private String guarantee;
    /**
     * A primitive long, so an unset value reads 0 rather than null. The class attaches no time
     * unit to it, and onlinetime further down follows the same pattern.
     */
    private long expiredate;
    private String hotline;
    /**
     * Both list setters store the caller's reference and both getters return it, so a change made
     * through either reference shows up in this bean. A list that was never set is null, not
     * empty.
     */
    private List<String> promiseList;
    private List<String> backList;
    private String logoPath;
    private Integer platType;
    private Double investRewardMoney;
    /**
     * rateRegion, averageDuration and investTotalMoney are kept as text, so no arithmetic is done
     * on them here. P2PTerraceDetailsBean holds investTotalMoney as a Double, so copying between
     * the two beans needs an explicit conversion.
     */
    private String rateRegion;
    private String averageDuration;
    private String investTotalMoney;
    private String featureRemark;
    private Double investLimitMoney;
    /**
     * bidType is a primitive int that defaults to 0, while count next to it is boxed and defaults
     * to null. A reader unboxing count must check for null first.
     */
    private int bidType;
    private Integer count;
    // 平台担保金额，缺失值 -1
    private String platGuarantyMoney;
    // 参考利率行业排名
    private String lendingRanking;
    // 收益说明
    private String earnings;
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

    /**
     * The three URLs are independent strings and any of them may be null. Nothing in this class
     * picks one over another.
     */
    private String transactionUrl;
    private String registerUrl;
    private String transactionPCUrl;

    private String platformCode;
    private String originalCode;
    private int transactionStatus;
    private String orgCode;

    private String protocolUrl;
    private int protocolStamp;

    /**
     * bsyRate and bsyHotline are kept beside rate and hotline and are set separately. Filling one
     * of a pair never touches the other.
     */
    private Double bsyRate;
    private String bsyHotline;

    /**
     * An unset value reads 0, which is below the lowest listed value of 1. A reader must therefore
     * treat 0 as belonging to none of the listed groups.
     */
    private int appRegion;//不同app抓取的新手、定期产品标识，1：新手专区产品，2月月赢产品，3以上是定期产品

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }

    public int getProtocolStamp() {
        return protocolStamp;
    }

    public void setProtocolStamp(int protocolStamp) {
        this.protocolStamp = protocolStamp;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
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

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    /**
     * A primitive int, so it reads 0 until set. The class gives its values no meaning and does not
     * range-check them.
     */
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Returned exactly as it was set, with no scaling or rounding. A float keeps only about seven
     * significant digits.
     */
    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Read together with unit: period 3 with unit 1 means three months, and period 90 with unit 0
     * means ninety days. Both are boxed, so either may be null and must be checked before
     * unboxing.
     */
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

    /**
     * No range is enforced, so values outside any expected scale are returned unchanged. An unset
     * progress reads 0.0.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * Nothing in the class derives this value from launchMoney and bidMoney; all three are set
     * separately. For example, with launchMoney 100000 and bidMoney 60000 the caller must itself
     * set remainingMoney to 40000, and must update it again whenever either of the other two
     * changes.
     */
    public float getRemainingMoney() {
        return remainingMoney;
    }

    public float getBidMoney() {
        return bidMoney;
    }

    public float getLaunchMoney() {
        return launchMoney;
    }

    public void setRemainingMoney(float remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public void setLaunchMoney(float launchMoney) {
        this.launchMoney = launchMoney;
    }

    public void setBidMoney(float bidMoney) {
        this.bidMoney = bidMoney;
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

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public String getRepayment() {
        return repayment;
    }

    public void setRepayment(String repayment) {
        this.repayment = repayment;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public long getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(long expiredate) {
        this.expiredate = expiredate;
    }

    public String getHotline() {
        return hotline;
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

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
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

    public String getRateRegion() {
        return rateRegion;
    }

    public void setRateRegion(String rateRegion) {
        this.rateRegion = rateRegion;
    }

    public String getAverageDuration() {
        return averageDuration;
    }

    public void setAverageDuration(String averageDuration) {
        this.averageDuration = averageDuration;
    }

    public String getInvestTotalMoney() {
        return investTotalMoney;
    }

    public void setInvestTotalMoney(String investTotalMoney) {
        this.investTotalMoney = investTotalMoney;
    }

    public String getFeatureRemark() {
        return featureRemark;
    }

    public void setFeatureRemark(String featureRemark) {
        this.featureRemark = featureRemark;
    }


    /**
     * Declared among the accessors rather than with the other fields. Being a primitive long, it
     * reads 0 until set.
     */
    private long onlinetime;

    public long getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(long onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getLendingRanking() {
        return lendingRanking;
    }

    public void setLendingRanking(String lendingRanking) {
        this.lendingRanking = lendingRanking;
    }


    /**
     * Boxed, so an unset value is null, which is distinct from 0; 0 is itself a listed code.
     * Unboxing an unset value into an int throws a NullPointerException.
     */
    public Integer getProdType() {
        return prodType;
    }

    public void setProdType(Integer prodType) {
        this.prodType = prodType;
    }

    public Double getInvestLimitMoney() {
        return investLimitMoney;
    }

    public void setInvestLimitMoney(Double investLimitMoney) {
        this.investLimitMoney = investLimitMoney;
    }

    /**
     * Stored as a String, so the missing-value marker arrives as the text "-1" and must be
     * compared as text. Null appears only when the value was never set.
     */
    public String getPlatGuarantyMoney() {
        return platGuarantyMoney;
    }

    public void setPlatGuarantyMoney(String platGuarantyMoney) {
        this.platGuarantyMoney = platGuarantyMoney;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public int getBidType() {
        return bidType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }
    public String getBsyHotline() {
        return bsyHotline;
    }

    public void setBsyHotline(String bsyHotline) {
        this.bsyHotline = bsyHotline;
    }

    public int getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(int appRegion) {
        this.appRegion = appRegion;
    }

    public Double getBsyRate() {
        return bsyRate;
    }

    public void setBsyRate(Double bsyRate) {
        this.bsyRate = bsyRate;
    }
}
