/*
 * Request body for the promotion list, built with setters and serialized to JSON. page is boxed,
 * so a page never set is null and left out by Gson's defaults, while rows defaults to 0.
 */
package com.jalvavan.abilly.bean.favor;

import java.io.Serializable;

/**
 * 获取优惠活动列表 入参
 */
public class AcReadInfoRequest implements Serializable {
    private String deviceId;//设备号
    private String bsyAccount;//账户号
    private Integer page;//页码, 从1开始
    private int rows;//每页条数

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
