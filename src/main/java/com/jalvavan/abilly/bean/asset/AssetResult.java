/*
 * Generic response envelope. Because of type erasure, Gson needs a TypeToken carrying T; otherwise
 * result parses as nested maps.
 */
package com.jalvavan.abilly.bean.asset;

import com.jalvavan.abilly.bean.BaseBean;

/**
 * 类: 通用返回结果 {code, message, result}, 用 TypeToken 解析
 */
public class AssetResult<T> extends BaseBean {
    private T result;//返回数据

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
