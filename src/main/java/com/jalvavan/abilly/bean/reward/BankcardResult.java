package com.jalvavan.abilly.bean.reward;

import com.jalvavan.abilly.bean.asset.AssetResult;

/**
 * 银行卡接口的返回结果, 与 AssetResult 相同
 */
public class BankcardResult<T> extends AssetResult<T> {}
