/*
 * Carries the account-book list screen: three overall totals, a flag saying whether any entry
 * still needs confirming, and the list of AccountBook entries. Each entry holds its platform,
 * amount, rate, term, dates, bonuses, and read, notify and confirm markers. Every field has both a
 * getter and a setter. Entry dates are millisecond timestamps, while ChargeAddRequest sends dates
 * as yyyyMMdd strings, so the two formats differ.
 */
package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;
import java.util.List;

/**
 * 类: 我的贵宾账本列表
 *
 */
public class ChargeListBean implements Serializable {

    /**
     * Totals are boxed Doubles and may be null when absent, so unboxing one for arithmetic would
     * throw NullPointerException.
     */
    private Double currentMoney;//所有的理财金额总和
    private Double expectedEarning;//所有的预期理财总和
    private Double historicalEarnings;//所有的历史收益
    /**
     * Primitive int: 1 shows the must-tap button and 0 hides it. An unset value reads 0, so the
     * button stays hidden.
     */
    private int isNotify;//所有的账本列表${返回存在一条为未确认的,1必点按钮,0不显示 }
    /**
     * setAccountBook stores the list reference as given, so edits made to that list afterwards are
     * seen through this bean.
     */
    private List<AccountBook> accountBook;//账本

    public Double getCurrentMoney() {
        return currentMoney;
    }

    public void setCurrentMoney(Double currentMoney) {
        this.currentMoney = currentMoney;
    }

    public Double getExpectedEarning() {
        return expectedEarning;
    }

    public void setExpectedEarning(Double expectedEarning) {
        this.expectedEarning = expectedEarning;
    }

    public Double getHistoricalEarnings() {
        return historicalEarnings;
    }

    public void setHistoricalEarnings(Double historicalEarnings) {
        this.historicalEarnings = historicalEarnings;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public List<AccountBook> getAccountBook() {
        return accountBook;
    }

    public void setAccountBook(List<AccountBook> accountBook) {
        this.accountBook = accountBook;
    }

    /**
     * Non-static inner class, so creating an entry requires an enclosing ChargeListBean, and each
     * entry keeps a reference to it.
     */
    public class AccountBook implements Serializable {

        private Long id;//String	账本ID
        /**
         * Spelled with a lower-case a, so its accessors are getBsyaccount and setBsyaccount rather
         * than the getBsyAccount used by the other beans.
         */
        private String bsyaccount;//	String	babs账户号
        private String bookSn;//账本来源,目前包括:"1":金融理财
        private String platformName;//	String	平台名称
        private Double bidMoney;//	金额	Float	标的总金额
        private Double bidRate;//	利率	Float	预期年利率
        private Integer bidPeriod;//	期限	int	期限
        private Integer bidUnit;//	期限单位	int	期限单位(1:天;  2:月; 3:年)
        /**
         * Epoch milliseconds: 1507775224000 ms is 1507775224 seconds, so divide by 1000 when
         * seconds are needed.
         */
        private Long buyDate;//	购买日期	long	日期类型的, eg:1507775224000
        private Long valueDate;//	计息日期	long	日期类型的,eg:1507775224000
        private Long dueDate;//	到期时间	long	日期类型的,eg:1507775224000
        /**
         * 0.0 is a valid value meaning no extra, distinct from null, which means the value was not
         * given.
         */
        private Double extraRate;//	加息利率	Float	X%,也可以为0.0
        private Double extraBonus;//	加息金额	Float	X元,也可以为0.0
        /**
         * This per-entry Integer is separate from the outer class's list-level int isNotify. Here
         * it marks whether the due date was notified, while the outer flag marks whether any entry
         * is unconfirmed.
         */
        private Integer isNotify;//	是否通知到期	Integer	0: 未通知、 1: 已经通知
        private Integer isRead;//	是否查看	int	0 未读 1 已读
        /**
         * These 0/1 markers are boxed, so each may also be null. A null check or equals avoids an
         * unboxing NullPointerException.
         */
        private Integer isConfirm;//	交易是否确认	int	0 未确认1 确认
        private String remark;//	标识	String	备注

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getBsyaccount() {
            return bsyaccount;
        }

        public void setBsyaccount(String bsyaccount) {
            this.bsyaccount = bsyaccount;
        }

        public String getBookSn() {
            return bookSn;
        }

        public void setBookSn(String bookSn) {
            this.bookSn = bookSn;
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

        public Long getBuyDate() {
            return buyDate;
        }

        public void setBuyDate(Long buyDate) {
            this.buyDate = buyDate;
        }

        public Long getValueDate() {
            return valueDate;
        }

        public void setValueDate(Long valueDate) {
            this.valueDate = valueDate;
        }

        public Long getDueDate() {
            return dueDate;
        }

        public void setDueDate(Long dueDate) {
            this.dueDate = dueDate;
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

        public Integer getIsNotify() {
            return isNotify;
        }

        public void setIsNotify(Integer isNotify) {
            this.isNotify = isNotify;
        }

        public Integer getIsRead() {
            return isRead;
        }

        public void setIsRead(Integer isRead) {
            this.isRead = isRead;
        }

        public Integer getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(Integer isConfirm) {
            this.isConfirm = isConfirm;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
