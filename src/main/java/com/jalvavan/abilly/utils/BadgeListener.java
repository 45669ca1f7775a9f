package com.jalvavan.abilly.utils;

/**   底部Tab 标志位消失
 */

public interface BadgeListener {
    /*使红点不显示*/
    void setBadge();
}
