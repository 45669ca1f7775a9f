/*
 * One page of notices, carried as MsgResult's result. rows is null when the server sends none.
 */
package com.jalvavan.abilly.bean.msg;

import java.util.List;

/**
 * 公告列表 (MsgResult.result)
 */
public class NoticeRes {
    private List<NoticeBean> rows;

    public List<NoticeBean> getRows() {
        return rows;
    }

    /**
     * 一条公告
     */
    public static class NoticeBean extends MsgBaseBean {
        private String noticeSn;//公告编号

        public String getNoticeSn() {
            return noticeSn;
        }
    }
}
