package com.jalvavan.abilly.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 是否为空(null或只有空白)
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 手机号校验
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 密码由6-20个字符组成(不含空白)，字母区分大小写
     */
    public static boolean validatePwd_(String pwd) {
        return pwd != null && Pattern.matches("^\\S{6,20}$", pwd);
    }

    /**
     * 金额保留两位小数，null 为 "0.00"
     */
    public static String subToDecimal(Double money) {
        if (money == null) {
            return "0.00";
        }
        return new BigDecimal(money.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 进度(百分数)取整数部分，供 Integer.valueOf 和 "%" 显示
     */
    public static String subOneDecimal(double progress) {
        return String.valueOf((int) progress);
    }

    /**
     * 毫秒 -> yyyy-MM-dd，null 为 ""
     */
    public static String dataToString(Long time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 毫秒 -> yyyy-MM-dd HH:mm:ss，null 为 ""
     */
    public static String dataToString1(Long time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * yyyy-M-d(或yyyy-MM-dd) -> 毫秒，解析失败为 0
     */
    public static long dateToLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * yyyy-M-d -> Calendar
     */
    public static Calendar str2Calendar(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateToLong(date));
        return c;
    }

    /**
     * 第n个sub在str中的开始位置，没有为 -1
     */
    public static int getCharacterStartPosition(String str, String sub, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            index = str.indexOf(sub, index + 1);
            if (index == -1) {
                break;
            }
        }
        return index;
    }

    /**
     * 第n个sub之后的位置
     */
    public static int getCharacterEndPosition(String str, String sub, int n) {
        return getCharacterStartPosition(str, sub, n) + sub.length();
    }

    /**
     * 字符串的MD5(小写十六进制)
     */
    public static String getMD5Str(String str) {
        try {
            return Md5Utils.md(str.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求地址
     */
    public static String initUrl(String url, Context context) {
        return url;
    }
}
