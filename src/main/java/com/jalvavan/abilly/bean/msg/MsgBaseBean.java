/*
 * Fields shared by inbox messages and notices, inherited by MsgRes.MsgBean and
 * NoticeRes.NoticeBean.
 */
package com.jalvavan.abilly.bean.msg;

import java.io.Serializable;

/**
 * 站内信和公告共有的字段
 */
public class MsgBaseBean implements Serializable {
    private String titleTypeName;//类型名称
    private String title;//标题
    private String content;//内容
    private Long sendTime;//发送时间(毫秒)
    /**
     * Primitive int, so a missing flag parses as 0 and the item reads as unread.
     */
    private int readFlag;//0 未读

    public String getTitleTypeName() {
        return titleTypeName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public int getReadFlag() {
        return readFlag;
    }
}
