/*
 * Extends BaseBean and adds only objectList, a list of P2PlistProductBean entries. The getter
 * returns that list by reference, and the list is null until it is set.
 */
package com.jalvavan.abilly.bean.p2p;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

public class P2PListBean extends BaseBean{

    /**
     * status : 1
     * code : 0
     * message : 请求成功
     */

    private List<P2PlistProductBean> objectList;

    public List<P2PlistProductBean> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<P2PlistProductBean> objectList) {
        this.objectList = objectList;
    }

}
