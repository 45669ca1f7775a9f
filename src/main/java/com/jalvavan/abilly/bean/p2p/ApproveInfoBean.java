/*
 * Flat holder for an org token with its status, phase, time and expiry, plus login and register
 * URLs, each in a plain and an H5 form. The token fields repeat the names and types used in
 * ApproveAccountMainBean.P2pApproveVoEntity: int for status and phase, long for time and expiry.
 * It has no ifApprove flag. The four URL fields are Strings, whereas the matching h5 and register
 * fields in BizCompanyurlVoEntity are Object.
 */
package com.jalvavan.abilly.bean.p2p;

import java.io.Serializable;

/*
 * 开户信息bean
 */
public class ApproveInfoBean implements Serializable{
    private String registerOauthUrlH5;
    private int orgtokenstatus;
    private int orgtokenphase;
    private String loginOauthUrlH5;
    private String loginOauthUrl;
    private String orgtoken;
    private String registerOauthUrl;
    /**
     * Both fields are long, as in P2pApproveVoEntity, because a 13-digit value such as the sample
     * orgtokentime exceeds the int maximum of 2147483647.
     */
    private long orgtokentime;
    private long orgtokenexpire;

    public void setOrgtokenstatus(int orgtokenstatus) {
        this.orgtokenstatus = orgtokenstatus;
    }

    public void setRegisterOauthUrlH5(String registerOauthUrlH5) {
        this.registerOauthUrlH5 = registerOauthUrlH5;
    }

    public void setOrgtokenphase(int orgtokenphase) {
        this.orgtokenphase = orgtokenphase;
    }

    public void setOrgtokenexpire(long orgtokenexpire) {
        this.orgtokenexpire = orgtokenexpire;
    }

    public void setOrgtoken(String orgtoken) {
        this.orgtoken = orgtoken;
    }

    public void setLoginOauthUrl(String loginOauthUrl) {
        this.loginOauthUrl = loginOauthUrl;
    }

    public void setOrgtokentime(long orgtokentime) {
        this.orgtokentime = orgtokentime;
    }

    public void setRegisterOauthUrl(String registerOauthUrl) {
        this.registerOauthUrl = registerOauthUrl;
    }

    public void setLoginOauthUrlH5(String loginOauthUrlH5) {
        this.loginOauthUrlH5 = loginOauthUrlH5;
    }

    public int getOrgtokenstatus() {
        return orgtokenstatus;
    }

    public String getRegisterOauthUrlH5() {
        return registerOauthUrlH5;
    }

    public int getOrgtokenphase() {
        return orgtokenphase;
    }

    public long getOrgtokenexpire() {
        return orgtokenexpire;
    }

    public String getOrgtoken() {
        return orgtoken;
    }

    public String getLoginOauthUrl() {
        return loginOauthUrl;
    }

    public long getOrgtokentime() {
        return orgtokentime;
    }

    public String getRegisterOauthUrl() {
        return registerOauthUrl;
    }

    public String getLoginOauthUrlH5() {
        return loginOauthUrlH5;
    }

}
