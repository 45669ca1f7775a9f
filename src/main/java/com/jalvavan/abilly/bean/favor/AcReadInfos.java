/*
 * Promotion list response. unreadCount is boxed, so it is null when missing, and unboxing it then
 * would throw.
 */
package com.jalvavan.abilly.bean.favor;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * 优惠活动列表/修改阅读数 返回
 */
public class AcReadInfos extends BaseBean {
    private Integer unreadCount;//未读活动数
    private List<AcReadInfo> acReadInfos;//活动列表

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public List<AcReadInfo> getAcReadInfos() {
        return acReadInfos;
    }
}
