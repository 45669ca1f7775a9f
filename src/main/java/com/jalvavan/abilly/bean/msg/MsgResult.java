package com.jalvavan.abilly.bean.msg;

import com.jalvavan.abilly.bean.asset.AssetResult;

/**
 * 消息/公告接口的返回结果, 与 AssetResult 相同
 */
public class MsgResult<T> extends AssetResult<T> {}
