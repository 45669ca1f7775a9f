/*
 * Response made of a status, code and message plus a list of platform entries. Unlike
 * ApproveAccountMainBean, neither this class nor its nested entity implements Serializable. The
 * entity shares field names with SubscribePlatRes, but some types differ: platformId is int here
 * and Long there, and investTotalMoney is double here and Double there. Values moving between the
 * two therefore change type.
 */
package com.jalvavan.abilly.bean.p2p;

import java.util.List;

public class CorerationPlatformManiBean{


    /**
     * status : 1
     * code : 0
     * message : 请求成功
     * objectList : [{"platformId":1,"platformCode":"TestS","platformName":"测试按","logoPath":"http://images.example/common/images/data/pic_01.png","featureRemark":"","rateRegion":"9.5%-12%","averageDuration":"3-6个月","accreditType":3,"onlineTime":1441875128000,"lendingRanking":"","investTotalMoney":1,"promiseList":["融资担保","股权质押","风险保证金"],"backIdList":["1","1_2","1_3"],"platGuarantyMoney":"131.09","bsyRate":6.8}]
     */

    private int status;
    private String code;
    private String message;
    /**
     * The list is null when it was never set, and getObjectList returns it unchanged, so callers
     * that iterate it must handle null.
     */
    private List<ObjectListPlatEntity> objectList;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObjectList(List<ObjectListPlatEntity> objectList) {
        this.objectList = objectList;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ObjectListPlatEntity> getObjectList() {
        return objectList;
    }

    /**
     * One platform entry. Its rate range and average duration are held as display text, and its
     * times and amounts are numeric fields, except the guarantee amount, which is text.
     */
    public static class ObjectListPlatEntity {
        /**
         * platformId : 1
         * platformCode : TestS
         * platformName : 测试按
         * logoPath : http://images.example/common/images/data/pic_01.png
         * featureRemark :
         * rateRegion : 9.5%-12%
         * averageDuration : 3-6个月
         * accreditType : 3
         * onlineTime : 1441875128000
         * lendingRanking :
         * investTotalMoney : 1
         * promiseList : ["融资担保","股权质押","风险保证金"]
         * backIdList : ["1","1_2","1_3"]
         * platGuarantyMoney : 131.09
         * bsyRate : 6.8
         */

        private int platformId;
        private String platformCode;
        private String platformName;
        private String logoPath;
        private String featureRemark;
        /**
         * rateRegion and averageDuration hold a range together with its unit as text, as the
         * sample shows, so no numeric parsing happens here.
         */
        private String rateRegion;
        private String averageDuration;
        private int accreditType;
        /**
         * long because the sample value has 13 digits, beyond the int limit.
         */
        private long onlineTime;
        private String lendingRanking;
        /**
         * investTotalMoney is a primitive double that reads 0.0 when unset, while bsyRate is a
         * boxed Double that can be null.
         */
        private double investTotalMoney;
        private List<String> promiseList;
        /**
         * SubscribePlatRes carries a List of Strings named backList, under a different name from
         * backIdList. Both list getters here return the stored reference.
         */
        private List<String> backIdList;
        /**
         * The guarantee amount is a String holding decimal text, so any arithmetic needs parsing
         * first, whereas investTotalMoney is already numeric.
         */
        private String platGuarantyMoney;
        private Double bsyRate;

        public int getPlatformId() {
            return platformId;
        }

        public void setPlatformId(int platformId) {
            this.platformId = platformId;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String logoPath) {
            this.logoPath = logoPath;
        }

        public String getFeatureRemark() {
            return featureRemark;
        }

        public void setFeatureRemark(String featureRemark) {
            this.featureRemark = featureRemark;
        }

        public String getRateRegion() {
            return rateRegion;
        }

        public void setRateRegion(String rateRegion) {
            this.rateRegion = rateRegion;
        }

        public String getAverageDuration() {
            return averageDuration;
        }

        public void setAverageDuration(String averageDuration) {
            this.averageDuration = averageDuration;
        }

        public int getAccreditType() {
            return accreditType;
        }

        public void setAccreditType(int accreditType) {
            this.accreditType = accreditType;
        }

        public long getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(long onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getLendingRanking() {
            return lendingRanking;
        }

        public void setLendingRanking(String lendingRanking) {
            this.lendingRanking = lendingRanking;
        }

        public double getInvestTotalMoney() {
            return investTotalMoney;
        }

        public void setInvestTotalMoney(double investTotalMoney) {
            this.investTotalMoney = investTotalMoney;
        }

        public List<String> getPromiseList() {
            return promiseList;
        }

        public void setPromiseList(List<String> promiseList) {
            this.promiseList = promiseList;
        }

        public List<String> getBackIdList() {
            return backIdList;
        }

        public void setBackIdList(List<String> backIdList) {
            this.backIdList = backIdList;
        }

        public String getPlatGuarantyMoney() {
            return platGuarantyMoney;
        }

        public void setPlatGuarantyMoney(String platGuarantyMoney) {
            this.platGuarantyMoney = platGuarantyMoney;
        }

        public Double getBsyRate() {
            return bsyRate;
        }

        public void setBsyRate(Double bsyRate) {
            this.bsyRate = bsyRate;
        }
    }
}
