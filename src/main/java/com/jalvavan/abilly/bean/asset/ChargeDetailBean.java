package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;

/**
 * 类: 贵宾账本 详情
 *
 */
public class ChargeDetailBean implements Serializable {

    /**
     * Read-only view of one book. Every field is boxed, so any of them may be null.
     */
    private Long id;//String	账本ID
    private String bsyAccount;//	String	babs账户号
    private String bookSn;//账本来源,目前包括:"1":金融理财
    private String platformName;//	String	平台名称
    private Double bidMoney;//	金额	Float	标的总金额
    private Double bidRate;//	利率	Float	预期年利率
    private Integer bidPeriod;//	期限	int	期限
    /**
     * Same codes as in ChargeAddRequest: 1 day, 2 month, 3 year.
     */
    private Integer bidUnit;//	期限单位	int	期限单位(1:天;  2:月; 3:年)
    /**
     * The field notes give these dates as numbers in yyyyMMdd form, such as 20171013, while
     * AccountBook in ChargeListBean notes millisecond values. Convert before comparing or
     * formatting them together.
     */
    private Long buyDate;//	购买日期	long	日期类型的, eg:20171013
    private Long valueDate;//	计息日期	long	日期类型的,eg:20171013
    private Long dueDate;//	到期时间	long	日期类型的,eg:20171013
    private Double expectedEarning;//	预期收益	Float	标的预期收益
    private Double extraRate;//	加息利率	Float	X%
    private Double extraBonus;//	加息金额     	 Float	X元
    private String remark;//	标识	String	备注

    public Long getId() {
        return id;
    }

    public String getBsyAccount() {
        return bsyAccount;
    }

    public String getBookSn() {
        return bookSn;
    }

    public String getPlatformName() {
        return platformName;
    }

    public Double getBidMoney() {
        return bidMoney;
    }

    public Double getBidRate() {
        return bidRate;
    }

    public Integer getBidPeriod() {
        return bidPeriod;
    }

    public Integer getBidUnit() {
        return bidUnit;
    }

    public Long getBuyDate() {
        return buyDate;
    }

    public Long getValueDate() {
        return valueDate;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public Double getExpectedEarning() {
        return expectedEarning;
    }

    public Double getExtraRate() {
        return extraRate;
    }

    public Double getExtraBonus() {
        return extraBonus;
    }

    public String getRemark() {
        return remark;
    }
}
