/*
 * News list response: a list of items, each with a title, a publish time, a relative picture path
 * and a link.
 */
package com.jalvavan.abilly.bean.msg;

import com.jalvavan.abilly.bean.BaseBean;

import java.util.List;

/**
 * 资讯列表 返回
 */
public class InforRes extends BaseBean {
    private List<InforBean> news;//资讯

    public List<InforBean> getNews() {
        return news;
    }

    /**
     * 一条资讯
     */
    public static class InforBean {
        private String title;//标题
        /**
         * Boxed Long, null when missing, so callers check it before unboxing or formatting a date.
         */
        private Long startTime;//发布时间(毫秒)
        private String pictureUrl;//图片相对地址
        private String linkUrl;//详情地址

        public String getTitle() {
            return title;
        }

        public Long getStartTime() {
            return startTime;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
