package com.jalvavan.abilly.bean;

/**
 * 用户相关接口返回 {code, message}
 */
public class UserResponseBaseBean extends BaseBean {
}
