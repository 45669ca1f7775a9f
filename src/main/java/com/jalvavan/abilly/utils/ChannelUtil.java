package com.jalvavan.abilly.utils;

import android.content.Context;

/**
 * 渠道号
 */
public class ChannelUtil {

    /**
     * @return 清单中的渠道(UMENG_CHANNEL)，没有为 ""
     */
    public static String getChannel(Context context) {
        return Utils.getMetadata(context);
    }
}
