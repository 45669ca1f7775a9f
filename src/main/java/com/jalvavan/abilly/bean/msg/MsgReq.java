/*
 * Paging request for messages or notices. page and rows are ints and default to 0 if their setters
 * are never called.
 */
package com.jalvavan.abilly.bean.msg;

/**
 * 消息/公告列表 入参 (MsgRequest.data)
 */
public class MsgReq {
    private String bsyAccount;//账户号
    private int page;//页码, 从1开始
    private int rows;//每页条数

    public void setBsyAccount(String bsyAccount) {
        this.bsyAccount = bsyAccount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
