package com.jalvavan.abilly.bean;

/**
 * 记录登录 返回
 */
public class RecordLoginMain extends BaseBean {
}
