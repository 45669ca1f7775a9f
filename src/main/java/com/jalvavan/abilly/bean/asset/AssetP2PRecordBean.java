/*
 * Describes one P2P investment record: the bid's name, amount, term and rate, its buy, value and
 * due dates, its status, and the platform and account it belongs to. Every field has a getter. All
 * fields except orgSn and dueConfirmed also have setters, so those two can be assigned only from
 * this package or by reflection.
 */
package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;

public class AssetP2PRecordBean implements Serializable {

    String bidName;//标的名称
    /**
     * The boxed fields (Double, Long, Integer) stay null when unset. Their getters can therefore
     * return null, and auto-unboxing them throws NullPointerException.
     */
    Double bidMoney;//标的金额
    /**
     * bidPeriod is read together with bidUnit, because the period's number means nothing without
     * its unit.
     */
    Long bidPeriod;//标的期限
    Integer bidUnit;//期限单位
    Double bidRate;//标的利率
    /**
     * The three dates are primitive longs, so an unset date reads 0 rather than null, and callers
     * must treat 0 as missing.
     */
    long buyDate;//购买时间
    String earningMode;//收益方式
    long valueDate;//起息时间
    long dueDate;//到期时间
    /**
     * Only 1 and 2 are defined, so any other value, including null, matches neither case.
     */
    Integer bidStatus;//标的状态：1.在投；2.到期
    String bsyAccount;//账户号
    String platformName;//平台名称
    String logoPath;//logo地址(所有平台的logo显示地址)
    String orgCode;//平台标识
    String orgId;//平台ID
    String orgSn;

    public String getBidName() {
        return bidName;
    }

    public void setBidName(String bidName) {
        this.bidName = bidName;
    }

    public Double getBidMoney() {
        return bidMoney;
    }

    public void setBidMoney(Double bidMoney) {
        this.bidMoney = bidMoney;
    }

    public Long getBidPeriod() {
        return bidPeriod;
    }

    public void setBidPeriod(Long bidPeriod) {
        this.bidPeriod = bidPeriod;
    }

    public Integer getBidUnit() {
        return bidUnit;
    }

    public void setBidUnit(Integer bidUnit) {
        this.bidUnit = bidUnit;
    }

    public Double getBidRate() {
        return bidRate;
    }

    public void setBidRate(Double bidRate) {
        this.bidRate = bidRate;
    }

    public long getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(long buyDate) {
        this.buyDate = buyDate;
    }

    public String getEarningMode() {
        return earningMode;
    }

    public void setEarningMode(String earningMode) {
        this.earningMode = earningMode;
    }

    public long getValueDate() {
        return valueDate;
    }

    public void setValueDate(long valueDate) {
        this.valueDate = valueDate;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public Integer getBidStatus() {
        return bidStatus;
    }

    public void setBidStatus(Integer bidStatus) {
        this.bidStatus = bidStatus;
    }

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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgSn() {
        return orgSn;
    }

    /**
     * 到期的确认状态
     * 0未确认、1已确认
     */
    Integer dueConfirmed;

    /**
     * Returns null when never assigned, which is distinct from 0, meaning unconfirmed.
     */
    public Integer getDueConfirmed() {
        return dueConfirmed;
    }
}
