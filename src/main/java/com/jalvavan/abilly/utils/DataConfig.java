/*
 * Wraps the private SharedPreferences file "Config" with typed getters and setters. Each setter
 * commits a single key synchronously. Each getter supplies its own default when the key is absent:
 * null, false, "", 0 or -1. clearDataConfig wipes every key except five that must survive a clear,
 * such as the buy-tip flag and the notification id.
 */
package com.jalvavan.abilly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 存储配置信息
 */
public class DataConfig {
    private SharedPreferences spf;


    /* 保存用户信息 */
    public void saveUserInfo(String platCode,String content) {
        // platCode is used directly as the key, so it shares one namespace with the fixed keys. A
        // platCode of "hpdToken" would overwrite the stored token.
        spf.edit().putString(platCode, content).commit();
    }
    /* 获取用户信息 */
    public String getUserInfo(String platCode) {
        return spf.getString(platCode, null);
    }

    /*购买的提醒*/
    public void setShowP2pBuyTip(boolean p2pBuyflag) {
        spf.edit().putBoolean("p2pBuyflag", p2pBuyflag).commit();
    }

    /* 是否显示投资提醒 */
    public boolean getIsShowP2pBuyTip() {
        return spf.getBoolean("p2pBuyflag", false);
    }

    /* 记录登录日志的日期 */
    public void setRecordLoginDate(String cuurDate) {
        spf.edit().putString("cuurDate", cuurDate).commit();
    }

    /*获取记录登录日志的日期*/
    public String getRecordLoginDate() {
        return spf.getString("cuurDate","");
    }

    /* 记录app使用的时间 */
    public void setStratTimes(long startTimes) {
        spf.edit().putLong("startTimes", startTimes).commit();
    }

    /*获取记录app使用的时间*/
    public long getStartTimes() {
        return spf.getLong("startTimes",0);
    }

    /*保存服务器的token*/
    public void setHpdToken(String token) {
        spf.edit().putString("hpdToken", token).commit();
    }

    /*获取服务器的token*/
    public String getHpdToken() {
        return spf.getString("hpdToken",null);
    }

    /*金交所产品逻辑的token*/
    public void setJjzbToken(String key,String token) {
        spf.edit().putString(key, token).commit();
    }

    /*金交所存储的token*/
    public String getJjzbToken(String key) {
        return spf.getString(key,null);
    }

    /* 当前url路径 */
    public void setCurrPath(String currentUrlPath) {
        spf.edit().putString("currentUrlPath", currentUrlPath).commit();
    }

    /* 获取当前url路径 */
    public String getCurrPath() {
        return spf.getString("currentUrlPath", null);
    }


    /*记录通知栏的id*/
    public long getAppNotityId() {
       // The default of -1 marks that no notification id has been stored yet.
       return spf.getLong("appNotityId",-1);
    }
    public void setAppNotityId(long appNotityId) {
        spf.edit().putLong("appNotityId", appNotityId).commit();
    }

    @SuppressWarnings("deprecation")
    public DataConfig(Context ctx) {
        spf = ctx.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    public void clearDataConfig() {
        // Keeps only p2pBuyflag, currentUrlPath, appNotityId, cuurDate and startTimes. Everything
        // else is removed, including hpdToken and any keys written by saveUserInfo or
        // setJjzbToken, with one commit per key. For example, {hpdToken, p2pBuyflag} leaves only
        // p2pBuyflag.
        Map<String, Object> map = (Map<String, Object>) spf.getAll();
        for (String key : map.keySet()) {
            if (!"p2pBuyflag".equals(key) && !"currentUrlPath".equals(key)&&
                    !"appNotityId".equals(key)&&!"cuurDate".equals(key)&&!"startTimes".equals(key)) {
                spf.edit().remove(key).commit();
            }
        }
    }
}
