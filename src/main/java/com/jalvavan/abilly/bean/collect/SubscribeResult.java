package com.jalvavan.abilly.bean.collect;

import com.jalvavan.abilly.bean.asset.AssetResult;

/**
 * 订阅/账本接口的返回结果, 与 AssetResult 相同
 */
public class SubscribeResult<T> extends AssetResult<T> {}
