/*
 * Wraps one P2PProductDetailsBean together with a list of PlatFavorActivityBean entries. Both are
 * stored by reference through plain accessors, and either reads null until its setter is called.
 */
package com.jalvavan.abilly.bean.p2p;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * @className P2PProductDetailsMainBean
 * @description 理财 - P2P产品 - 详情主实体
 */
public class P2PProductDetailsMainBean extends BaseBean {

    private P2PProductDetailsBean object;
    private List<PlatFavorActivityBean> activity;

    public P2PProductDetailsBean getObject() {
        return object;
    }

    public void setObject(P2PProductDetailsBean object) {
        this.object = object;
    }

    public List<PlatFavorActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(List<PlatFavorActivityBean> activity) {
        this.activity = activity;
    }

}
