package com.jalvavan.abilly.bean.msg;

import java.io.Serializable;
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
    public static class MsgBean implements Serializable {
        private String msgSn;//消息编号
        private String titleTypeName;//类型名称
        private String title;//标题
        private String content;//内容
        private Long sendTime;//发送时间(毫秒)
        private int readFlag;//0 未读

        public String getMsgSn() {
            return msgSn;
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
