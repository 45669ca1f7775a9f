/*
 * Authorization response; resultMap holds an ApproveInfoBean and is null if the server omits it.
 */
package com.jalvavan.abilly.bean.p2p;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 平台授权 返回, code 12001 已授权 / 12002 未授权
 */
public class ApproveMainBean extends BaseBean {
    private ApproveInfoBean resultMap;//开户信息

    public ApproveInfoBean getResultMap() {
        return resultMap;
    }
}
