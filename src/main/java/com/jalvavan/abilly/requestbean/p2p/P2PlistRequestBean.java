package com.jalvavan.abilly.requestbean.p2p;

import com.jalvavan.abilly.requestbean.BaseRequestBean;

/**
 * P2P产品列表 入参
 */
public class P2PlistRequestBean extends BaseRequestBean {
    private int pageNo;//页码, 从1开始
    private int bidType;//标的类型
    private int transactionStatus;//交易状态
    private int sortType;//排序 0 默认, 1 最新, 2 期限, 3 收益
    private String channelCode;//渠道

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
