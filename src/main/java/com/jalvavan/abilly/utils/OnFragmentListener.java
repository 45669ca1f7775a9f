/*
 * Callbacks a fragment invokes on its host: reading the main flag, and forwarding a main action, a
 * count payload and the banner list.
 */
package com.jalvavan.abilly.utils;

import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.MainActionBean;

import java.util.List;

/**
 * 与fragment 通信的接口
 */
public interface OnFragmentListener {
    int getMainCurrentFlag();
    void onMainAction(MainActionBean mainActionBean);
    void onAllcountAction(Object objectData);
    void onShowBannerH5Action(List<HomeInfoMainbean.BannerListEntity> bannerList);
}
