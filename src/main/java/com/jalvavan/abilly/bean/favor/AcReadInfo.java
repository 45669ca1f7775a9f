/*
 * One promotion row as parsed from the server: codes, names, page addresses, a relative picture
 * path, start and stop times, a read count and a pattern. readCount is the only field with a
 * setter, so it is the only value the client can change after parsing.
 */
package com.jalvavan.abilly.bean.favor;

/**
 * 优惠活动 (列表的一行)
 */
public class AcReadInfo {
    private String acCode;//活动编码
    private String acName;//活动名称
    private String detailUrl;//活动详情页
    private String originUrl;//活动来源页(去赚钱)
    private String pictureUrl;//图片相对地址
    /**
     * Millisecond epoch values; both parse as 0 when missing.
     */
    private long startTime;//开始时间(毫秒)
    private long stopTime;//结束时间(毫秒)
    /**
     * Primitive int, so a missing count also reads as 0, meaning unread.
     */
    private int readCount;//阅读数, 0 未读
    private int acPattern;//活动类型 2/3/4

    public String getAcCode() {
        return acCode;
    }

    public String getAcName() {
        return acName;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getAcPattern() {
        return acPattern;
    }
}
