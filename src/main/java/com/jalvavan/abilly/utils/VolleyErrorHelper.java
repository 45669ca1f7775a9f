/*
 * Maps a failed Volley request to a short user-facing message and logs it. The timeout check comes
 * first, so a timeout that carried a response still reads as a timeout.
 */
package com.jalvavan.abilly.utils;

import android.content.Context;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Volley 错误提示
 */
public class VolleyErrorHelper {

    /**
     * @return 错误对应的提示文字
     */
    public static String getMessage(VolleyError error, Context context) {
        String message;
        if (error instanceof TimeoutError) {
            message = "网络连接超时";
        } else if (error instanceof ServerError || error.networkResponse != null) {
            message = "服务器异常";
        } else {
            message = "网络不给力请重试";
        }
        LogUtils.e("VolleyErrorHelper", message + " " + error);
        return message;
    }
}
