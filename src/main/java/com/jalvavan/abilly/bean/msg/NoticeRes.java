package com.jalvavan.abilly.bean.msg;

import java.io.Serializable;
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
    public static class NoticeBean implements Serializable {
        private String noticeSn;//公告编号
        private String titleTypeName;//类型名称
        private String title;//标题
        private String content;//内容
        private Long sendTime;//发布时间(毫秒)
        private int readFlag;//0 未读

        public String getNoticeSn() {
            return noticeSn;
        }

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
}
