/*
 * Request bean with a single superior id. Being a Long, it stays null unless set, which is
 * distinct from 0.
 */
package com.jalvavan.abilly.requestbean.reward;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

public class BankCityRequestBean extends BaseRequestBean{
    private Long superiorId;//查询市级的省级Id,为0则查询省级
    public Long getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(Long superiorId) {
        this.superiorId = superiorId;
    }
}
