package com.jalvavan.abilly.bean.redcoupon;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 预约/取消预约优惠券 返回 (只有 code, message)
 */
public class BespeakBean extends BaseBean {}
