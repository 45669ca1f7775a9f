/*
 * One page of inbox messages, carried as MsgResult's result. rows is null when the server sends
 * none.
 */
package com.jalvavan.abilly.bean.msg;

import java.util.List;

/**
 * 站内信列表 (MsgResult.result)
 */
public class MsgRes {
    private List<MsgBean> rows;

    public List<MsgBean> getRows() {
        return rows;
    }

    /**
     * 一条站内信
     */
    public static class MsgBean extends MsgBaseBean {
        private String msgSn;//消息编号

        public String getMsgSn() {
            return msgSn;
        }
    }
}
