/*
 * Platform detail response with three independent parts: platform info, its promotions and its
 * products. Any part the server omits parses as null, so each is checked on its own.
 */
package com.jalvavan.abilly.bean.p2p;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * @className P2PTerraceDetailsMainBean
 * @description 理财 - P2P平台 - 详情主实体
 */
public class P2PTerraceDetailsMainBean extends BaseBean {
    private P2PTerraceDetailsBean object;//平台详情
    private List<PlatFavorActivityBean> activity;//平台活动
    private List<P2PlistProductBean> product;//平台产品

    public P2PTerraceDetailsBean getObject() {
        return object;
    }

    public List<PlatFavorActivityBean> getActivity() {
        return activity;
    }

    public List<P2PlistProductBean> getProduct() {
        return product;
    }
}
