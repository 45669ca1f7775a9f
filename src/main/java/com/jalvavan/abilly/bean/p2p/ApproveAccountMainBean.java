/*
 * Account approval response: an int status, a String code and a message, plus three nested
 * objects. The nested objects hold the approve flag and org token fields, five cipher strings, and
 * a group of URLs with their int flags for one organisation. Each nested type is a static class
 * that also implements Serializable. None of the fields is transient, so serializing the outer
 * object serializes the whole tree, and any nested object left unset is written as null.
 */
package com.jalvavan.abilly.bean.p2p;

import java.io.Serializable;

public class ApproveAccountMainBean implements Serializable {
    /**
     * p2pApproveVo : {"ifApprove":false,"orgtoken":"","orgtokenexpire":-1516161,"orgtokenphase":1,"orgtokenstatus":1,"orgtokentime":1442589892296}
     * bizCompanyCipherVo : {"aesb":"<aes-key>","etime":"20150918193812","stime":"20150918193812","tknb":"<token>","uid":"100000"}
     * bizCompanyurlVo : {"baseurl":"http://203.0.113.17:8000/oauth2-portal/account.v2/","baseurlstatus":2,"cashasseturl":"http://subsystem.platform.example:8028/otc-portal2/","cashasseturlhttp":0,"cashasseturlother":0,"cashassetremark":null,"cashasseturlh5":null,"oauthregisterurl":null,"oauthregisterurlh5":null,"oauthregisterurlhttp":0,"oauthregisterurlother":0,"oauthregisterurlremark":null,"oauthloginurl":"http://203.0.113.17:8000/oauth2-portal/account.v2/","oauthloginurlh5":null,"oauthloginurlhttp":0,"oauthloginurlother":0,"oauthloginurlremark":null,"usertypeurl":"http://manage.platform.example/rpcm","usertypeurlish5":1,"usertypeurlhttp":0,"usertypeurlother":0,"usertypeurlremark":"相关关交易接口：登录|注册|开户|绑卡|交易|充值|提现|签约|投资|提现","tradeurl":"http://subsystem.platform.example:8028/otc-portal2/rpcm/#/","tradeurlstatus":0,"tradeurlh5":null,"tradeurlhttp":0,"tradeurlother":0,"tradeurlremark":null,"orgid":"1310","orgcode":"sample","baseAutoLogin":1,"baseAutoRegister":1}
     * status : 1
     * code : 0
     * message : 请求成功
     */

    private P2pApproveVoEntity p2pApproveVo;
    /**
     * The three nested objects are held by reference. Their getters return that same instance, so
     * a caller that changes a returned object changes this response too.
     */
    private BizCompanyCipherVo bizCompanyCipherVo;
    private BizCompanyurlVoEntity bizCompanyurlVo;
    /**
     * status is an int while code is a String, so the two must be compared differently. In the
     * sample above, a status of 1 with a code of 0 comes with a success message.
     */
    private int status;
    private String code;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public P2pApproveVoEntity getP2pApproveVo() {
        return p2pApproveVo;
    }

    public void setP2pApproveVo(P2pApproveVoEntity p2pApproveVo) {
        this.p2pApproveVo = p2pApproveVo;
    }

    public BizCompanyCipherVo getBizCompanyCipherVo() {
        return bizCompanyCipherVo;
    }

    public void setBizCompanyCipherVo(BizCompanyCipherVo bizCompanyCipherVo) {
        this.bizCompanyCipherVo = bizCompanyCipherVo;
    }

    public BizCompanyurlVoEntity getBizCompanyurlVo() {
        return bizCompanyurlVo;
    }

    public void setBizCompanyurlVo(BizCompanyurlVoEntity bizCompanyurlVo) {
        this.bizCompanyurlVo = bizCompanyurlVo;
    }

    /**
     * Holds the ifApprove flag and five org token fields. orgtokentime must be long: the sample
     * value has 13 digits, above Integer.MAX_VALUE of 2147483647, so an int field would overflow.
     * orgtokenexpire is long and signed, and the sample holds a negative value, so code reading it
     * must not assume it is positive.
     */
    public static class P2pApproveVoEntity implements Serializable {
        /**
         * ifApprove : false
         * orgtoken :
         * orgtokenexpire : -1516161
         * orgtokenphase : 1
         * orgtokenstatus : 1
         * orgtokentime : 1442589892296
         */

        private boolean ifApprove;
        private String orgtoken;
        private long orgtokenexpire;
        private int orgtokenphase;
        private int orgtokenstatus;
        private long orgtokentime;

        /**
         * Setters come before getters here. The boolean getter is named isIfApprove, and the
         * JavaBeans is-prefix rule derives the property name ifApprove from it, matching the
         * field.
         */
        public void setIfApprove(boolean ifApprove) {
            this.ifApprove = ifApprove;
        }

        public void setOrgtoken(String orgtoken) {
            this.orgtoken = orgtoken;
        }

        public void setOrgtokenexpire(long orgtokenexpire) {
            this.orgtokenexpire = orgtokenexpire;
        }

        public void setOrgtokenphase(int orgtokenphase) {
            this.orgtokenphase = orgtokenphase;
        }

        public void setOrgtokenstatus(int orgtokenstatus) {
            this.orgtokenstatus = orgtokenstatus;
        }

        public void setOrgtokentime(long orgtokentime) {
            this.orgtokentime = orgtokentime;
        }

        public boolean isIfApprove() {
            return ifApprove;
        }

        public String getOrgtoken() {
            return orgtoken;
        }

        public long getOrgtokenexpire() {
            return orgtokenexpire;
        }

        public int getOrgtokenphase() {
            return orgtokenphase;
        }

        public int getOrgtokenstatus() {
            return orgtokenstatus;
        }

        public long getOrgtokentime() {
            return orgtokentime;
        }
    }

    /**
     * Five String values: aesb, tknb, uid, stime and etime. Each has a getter and setter and is
     * passed through without parsing or validation. stime and etime stay Strings, so no date
     * handling happens in this class.
     */
    public static class BizCompanyCipherVo implements Serializable {
        /**
         * aesb : <aes-key>
         * etime : 20150918193812
         * stime : 20150918193812
         * tknb : <token>
         * uid : 100000
         */

        private String aesb;
        private String etime;
        private String stime;
        private String tknb;
        /**
         * uid is a String even though the sample value is all digits, so leading zeros survive and
         * no numeric range limits it.
         */
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getAesb() {
            return aesb;
        }

        public void setAesb(String aesb) {
            this.aesb = aesb;
        }

        public String getTknb() {
            return tknb;
        }

        public void setTknb(String tknb) {
            this.tknb = tknb;
        }

    }

    /**
     * URL settings for one organisation, in groups: base, cash asset, register, login, user type
     * and trade. Each group has a URL field followed by int flag fields, and some groups also have
     * h5 and remark fields. After the groups come orgid, orgcode and two auto flags. Fields that
     * the sample shows as null are typed Object, so they accept a value of any runtime type.
     * Callers must check that type before casting, and must allow for null.
     */
    public static class BizCompanyurlVoEntity implements Serializable {
        /**
         * baseurl : http://203.0.113.17:8000/oauth2-portal/account.v2/
         * baseurlstatus : 2
         * cashasseturl : http://subsystem.platform.example:8028/otc-portal2/
         * cashasseturlhttp : 0
         * cashasseturlother : 0
         * cashassetremark : null
         * cashasseturlh5 : null
         * oauthregisterurl : null
         * oauthregisterurlh5 : null
         * oauthregisterurlhttp : 0
         * oauthregisterurlother : 0
         * oauthregisterurlremark : null
         * oauthloginurl : http://203.0.113.17:8000/oauth2-portal/account.v2/
         * oauthloginurlh5 : null
         * oauthloginurlhttp : 0
         * oauthloginurlother : 0
         * oauthloginurlremark : null
         * usertypeurl : http://manage.platform.example/rpcm
         * usertypeurlish5 : 1
         * usertypeurlhttp : 0
         * usertypeurlother : 0
         * usertypeurlremark : 相关关交易接口：登录|注册|开户|绑卡|交易|充值|提现|签约|投资|提现
         * tradeurl : http://subsystem.platform.example:8028/otc-portal2/rpcm/#/
         * tradeurlstatus : 0
         * tradeurlh5 : null
         * tradeurlhttp : 0
         * tradeurlother : 0
         * tradeurlremark : null
         * orgid : 1310
         * orgcode : sample
         * baseAutoLogin : 1
         * baseAutoRegister : 1
         */

        private String baseurl;
        /**
         * baseUrlEncode does not appear in the sample above, so a reply without it leaves this int
         * at 0.
         */
        private int baseUrlEncode;
        /**
         * Only baseurl and tradeurl have a status int. The other groups carry just their http and
         * other flags.
         */
        private int baseurlstatus;
        private String cashasseturl;
        private int cashasseturlhttp;
        private int cashasseturlother;
        /**
         * cashassetremark leaves out the url infix that oauthregisterurlremark and
         * oauthloginurlremark use, and its getter and setter keep that same spelling.
         */
        private Object cashassetremark;
        private Object cashasseturlh5;
        private Object oauthregisterurl;
        private Object oauthregisterurlh5;
        private int oauthregisterurlhttp;
        private int oauthregisterurlother;
        private Object oauthregisterurlremark;
        private String oauthloginurl;
        private Object oauthloginurlh5;
        private int oauthloginurlhttp;
        private int oauthloginurlother;
        private Object oauthloginurlremark;
        /**
         * In the user type group, usertypeurlish5 is an int where other groups have an Object h5
         * field. Its remark is a String because the sample holds text there.
         */
        private String usertypeurl;
        private int usertypeurlish5;
        private int usertypeurlhttp;
        private int usertypeurlother;
        private String usertypeurlremark;
        private String tradeurl;
        private int tradeurlstatus;
        private int tradeurlhttp;
        private int tradeurlother;
        private Object tradeurlh5;
        private Object tradeurlremark;
        /**
         * orgid is a String even though the sample value is all digits. AddSubsReq also carries
         * orgid and orgcode as Strings.
         */
        private String orgid;
        private String orgcode;
        /**
         * Both auto flags are primitive ints, so a reply that leaves them out reads 0.
         */
        private int baseAutoLogin;
        private int baseAutoRegister;

        /**
         * The getters and setters below run in a different order from the field declarations. Each
         * one reads or writes its field unchanged.
         */
        public String getBaseurl() {
            return baseurl;
        }

        public void setBaseurl(String baseurl) {
            this.baseurl = baseurl;
        }

        public int getBaseUrlEncode() {
            return baseUrlEncode;
        }

        public void setBaseUrlEncode(int baseUrlEncode) {
            this.baseUrlEncode = baseUrlEncode;
        }

        public int getBaseurlstatus() {
            return baseurlstatus;
        }

        public void setBaseurlstatus(int baseurlstatus) {
            this.baseurlstatus = baseurlstatus;
        }

        public String getUsertypeurl() {
            return usertypeurl;
        }

        public void setUsertypeurl(String usertypeurl) {
            this.usertypeurl = usertypeurl;
        }

        public int getUsertypeurlish5() {
            return usertypeurlish5;
        }

        public void setUsertypeurlish5(int usertypeurlish5) {
            this.usertypeurlish5 = usertypeurlish5;
        }

        public int getUsertypeurlother() {
            return usertypeurlother;
        }

        public void setUsertypeurlother(int usertypeurlother) {
            this.usertypeurlother = usertypeurlother;
        }

        public int getUsertypeurlhttp() {
            return usertypeurlhttp;
        }

        public void setUsertypeurlhttp(int usertypeurlhttp) {
            this.usertypeurlhttp = usertypeurlhttp;
        }

        public String getCashasseturl() {
            return cashasseturl;
        }

        public void setCashasseturl(String cashasseturl) {
            this.cashasseturl = cashasseturl;
        }

        /**
         * Returns Object, so the caller decides how to read the value. A null here is normal,
         * since the sample shows this field as null.
         */
        public Object getCashasseturlh5() {
            return cashasseturlh5;
        }

        public void setCashasseturlh5(Object cashasseturlh5) {
            this.cashasseturlh5 = cashasseturlh5;
        }

        public int getCashasseturlother() {
            return cashasseturlother;
        }

        public void setCashasseturlother(int cashasseturlother) {
            this.cashasseturlother = cashasseturlother;
        }

        public int getCashasseturlhttp() {
            return cashasseturlhttp;
        }

        public void setCashasseturlhttp(int cashasseturlhttp) {
            this.cashasseturlhttp = cashasseturlhttp;
        }

        public Object getOauthregisterurl() {
            return oauthregisterurl;
        }

        public void setOauthregisterurl(Object oauthregisterurl) {
            this.oauthregisterurl = oauthregisterurl;
        }

        public Object getOauthregisterurlh5() {
            return oauthregisterurlh5;
        }

        public void setOauthregisterurlh5(Object oauthregisterurlh5) {
            this.oauthregisterurlh5 = oauthregisterurlh5;
        }

        public int getOauthregisterurlother() {
            return oauthregisterurlother;
        }

        public void setOauthregisterurlother(int oauthregisterurlother) {
            this.oauthregisterurlother = oauthregisterurlother;
        }

        public int getOauthregisterurlhttp() {
            return oauthregisterurlhttp;
        }

        public void setOauthregisterurlhttp(int oauthregisterurlhttp) {
            this.oauthregisterurlhttp = oauthregisterurlhttp;
        }

        public String getOauthloginurl() {
            return oauthloginurl;
        }

        public void setOauthloginurl(String oauthloginurl) {
            this.oauthloginurl = oauthloginurl;
        }

        public Object getOauthloginurlh5() {
            return oauthloginurlh5;
        }

        public void setOauthloginurlh5(Object oauthloginurlh5) {
            this.oauthloginurlh5 = oauthloginurlh5;
        }

        public int getOauthloginurlother() {
            return oauthloginurlother;
        }

        public void setOauthloginurlother(int oauthloginurlother) {
            this.oauthloginurlother = oauthloginurlother;
        }

        public int getOauthloginurlhttp() {
            return oauthloginurlhttp;
        }

        public void setOauthloginurlhttp(int oauthloginurlhttp) {
            this.oauthloginurlhttp = oauthloginurlhttp;
        }

        public String getUsertypeurlremark() {
            return usertypeurlremark;
        }

        public void setUsertypeurlremark(String usertypeurlremark) {
            this.usertypeurlremark = usertypeurlremark;
        }

        public Object getCashassetremark() {
            return cashassetremark;
        }

        public void setCashassetremark(Object cashassetremark) {
            this.cashassetremark = cashassetremark;
        }

        public Object getOauthregisterurlremark() {
            return oauthregisterurlremark;
        }

        public void setOauthregisterurlremark(Object oauthregisterurlremark) {
            this.oauthregisterurlremark = oauthregisterurlremark;
        }

        public Object getOauthloginurlremark() {
            return oauthloginurlremark;
        }

        public void setOauthloginurlremark(Object oauthloginurlremark) {
            this.oauthloginurlremark = oauthloginurlremark;
        }

        public String getTradeurl() {
            return tradeurl;
        }

        public void setTradeurl(String tradeurl) {
            this.tradeurl = tradeurl;
        }

        public int getTradeurlstatus() {
            return tradeurlstatus;
        }

        public void setTradeurlstatus(int tradeurlstatus) {
            this.tradeurlstatus = tradeurlstatus;
        }

        public Object getTradeurlh5() {
            return tradeurlh5;
        }

        public void setTradeurlh5(Object tradeurlh5) {
            this.tradeurlh5 = tradeurlh5;
        }

        public int getTradeurlother() {
            return tradeurlother;
        }

        public void setTradeurlother(int tradeurlother) {
            this.tradeurlother = tradeurlother;
        }

        public int getTradeurlhttp() {
            return tradeurlhttp;
        }

        public void setTradeurlhttp(int tradeurlhttp) {
            this.tradeurlhttp = tradeurlhttp;
        }

        public Object getTradeurlremark() {
            return tradeurlremark;
        }

        public void setTradeurlremark(Object tradeurlremark) {
            this.tradeurlremark = tradeurlremark;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public void setOrgcode(String orgcode) {
            this.orgcode = orgcode;
        }

        public int getBaseAutoLogin() {
            return baseAutoLogin;
        }

        public void setBaseAutoLogin(int baseAutoLogin) {
            this.baseAutoLogin = baseAutoLogin;
        }

        public int getBaseAutoRegister() {
            return baseAutoRegister;
        }

        public void setBaseAutoRegister(int baseAutoRegister) {
            this.baseAutoRegister = baseAutoRegister;
        }
    }
}
