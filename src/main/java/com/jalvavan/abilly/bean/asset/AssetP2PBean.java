/*
 * Holds a user's P2P investment summary: totals across all platforms, plus one PlatFormAsset entry
 * per platform with that platform's invested amount, earnings, links and its unread-notice and
 * recent-trade markers. The class has only getters. Its package-private fields can be assigned
 * only from this package or by reflection.
 */
package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;
import java.util.List;

/**
 * 类: 我的金融理财-P2P理财  
 *
 */
public class AssetP2PBean implements Serializable {
    /**
     * Primitive doubles read 0.0 when never assigned, so an absent total cannot be told apart from
     * a real zero.
     */
    double inAllBidMoney;//总理财金额(在投)
    double allBidMoney;//总理财金额
    double allEarning;//总收益
    double oldEarning;//历史收益

    /**
     * Null until assigned, so callers that iterate it must check for null first.
     */
    private List<PlatFormAsset> platformAssets;//P2P更具p2p平台列出的资产信息

    public double getInAllBidMoney() {
        return inAllBidMoney;
    }

    public double getAllBidMoney() {
        return allBidMoney;
    }

    public double getAllEarning() {
        return allEarning;
    }

    public double getOldEarning() {
        return oldEarning;
    }

    public List<PlatFormAsset> getPlatformAssets() {
        return platformAssets;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing AssetP2PBean.
     * Serializing an entry also serializes that enclosing bean.
     */
    public class PlatFormAsset implements Serializable {

        String platformName;
        String logoPath;
        String orgCode;
        String orgId;
        String cashAssetUrl;//现金资产链接
        /**
         * Boxed Integer, so getCashAssetUrlH5 may return null, and unboxing that to int would
         * throw NullPointerException.
         */
        Integer cashAssetUrlH5;//平台现金券链接
        double oneBidMoney;//在投
        double oneEarning;//一个平台预期收益
        double oneAllBidMoney;//该平台下总资产
        double oneAllEarning;//一个平台的累计收益

        public double getOneAllEarning() {
            return oneAllEarning;
        }

        int notifyFlag;//未读通知

        public String getPlatformName() {
            return platformName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getCashAssetUrl() {
            return cashAssetUrl;
        }

        public Integer getCashAssetUrlH5() {
            return cashAssetUrlH5;
        }

        public double getOneBidMoney() {
            return oneBidMoney;
        }

        public double getOneEarning() {
            return oneEarning;
        }

        public double getOneAllBidMoney() {
            return oneAllBidMoney;
        }

        public int getNotifyFlag() {
            return notifyFlag;
        }

        /**
         * '最近交易确认（0无、1有）'
         */
        int confirmCount;

        public int getConfirmCount() {
            return confirmCount;
        }

        public Long getRecentlyDate() {
            return recentlyDate;
        }

        /**
         * 最近交易时间
         */
        Long recentlyDate;
    }
}
