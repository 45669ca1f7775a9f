/*
 * Request that carries one subscription's settings: an account, an organisation id and code, the
 * isnotify and ishave flags, period and rate bounds, a bid type and a subscription number. It has
 * setters only. Its private fields can be read back only through Java serialization or reflection,
 * and any field never set stays null.
 */
package com.jalvavan.abilly.bean.collect;

import java.io.Serializable;

public class AddSubsReq implements Serializable {
    private String bsyaccount;
    private String orgid;
    private String orgcode;
    /**
     * The flags and bounds are boxed types rather than int or double, so an unset value stays null
     * instead of defaulting to 0.
     */
    private Integer isnotify;
    private Integer ishave ;
    /**
     * The min and max pairs for period and rate are stored exactly as given. Nothing compares min
     * with max, so a request with min above max passes through unchanged.
     */
    private Integer periodmin ;
    private Integer periodmax ;
    private Double ratemin ;
    private Double ratemax;
    private Integer bidtype;
    private String subscriptionsn;

    public void setBsyaccount(String bsyaccount) {
        this.bsyaccount = bsyaccount;
    }

    public void setSubscriptionsn(String subscriptionsn) {
        this.subscriptionsn = subscriptionsn;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setIsnotify(Integer isnotify) {
        this.isnotify = isnotify;
    }

    public void setIshave(Integer ishave) {
        this.ishave = ishave;
    }

    public void setPeriodmin(Integer periodmin) {
        this.periodmin = periodmin;
    }

    public void setPeriodmax(Integer periodmax) {
        this.periodmax = periodmax;
    }

    public void setRatemin(Double ratemin) {
        this.ratemin = ratemin;
    }

    public void setRatemax(Double ratemax) {
        this.ratemax = ratemax;
    }

    public void setBidtype(Integer bidtype) {
        this.bidtype = bidtype;
    }
}
