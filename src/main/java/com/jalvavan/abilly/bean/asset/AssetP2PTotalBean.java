/*
 * Pairs one platform's asset summary with that platform's trade records. Both are read-only here
 * and null until assigned.
 */
package com.jalvavan.abilly.bean.asset;

import java.io.Serializable;
import java.util.List;

public class AssetP2PTotalBean implements Serializable {

    private AssetP2PBean.PlatFormAsset platformAsset;
    private List<AssetP2PRecordBean> tradeRecords;

    public AssetP2PBean.PlatFormAsset getPlatformAsset() {
        return platformAsset;
    }

    public List<AssetP2PRecordBean> getTradeRecords() {
        return tradeRecords;
    }


}
