package com.jalvavan.abilly.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void showLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络请求失败时 handler 收到的 what 对应的提示，其他 what 为 null
     */
    public static String requestErrorText(int what) {
        switch (what) {
        case 9998:
            return "数据解析异常";
        case 9997:
            return "字节转换异常";
        case 9999:
            return "网络连接超时";
        case 1000:
            return "服务器异常";
        case 1234567:
            return "网络未连接，请检查网路设置!";
        case 20160421:
            return "网络未连接，请检查网络设置!";
        case 100003:
            return "请求参数有误";
        default:
            return null;
        }
    }
}
