/*
 * Holds the headline figures for the user's whole financial-asset page: invested and total
 * amounts, earnings, reward total, voucher count and finishNumber. The fields are only read
 * through getters and default to 0 when never assigned.
 */
package com.jalvavan.abilly.bean.asset;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 类: 我的金融理财  
 *
 */
public class AssetTotalBean extends BaseBean {
    private double inAllBidMoney;//总理财金额（在投）
    private double allBidMoney;//总理财金额
    private double allEarning;//总收益
    private double allBonus;//总奖励金额
    /**
     * An int count, unlike the money fields, which are doubles.
     */
    private int allTicket;//我的抵扣券
    double oldEarning;//累计收益
    double finishNumber;

    public double getInAllBidMoney() {
        return inAllBidMoney;
    }

    public double getAllBidMoney() {
        return allBidMoney;
    }

    public double getAllEarning() {
        return allEarning;
    }

    public double getAllBonus() {
        return allBonus;
    }

    public int getAllTicket() {
        return allTicket;
    }

    public double getOldEarning() {
        return oldEarning;
    }

    public double getFinishNumber() {
        return finishNumber;
    }
}
