/*
 * Wrapper whose only field, data, holds a MsgReq. It has a setter but no getter.
 */
package com.jalvavan.abilly.bean.msg;

public class MsgRequest {

    /**
     * data : {"condition":{"bsyaccount":"asd"},"params":["current","pagesize"]}
     */

    private MsgReq data;

    public void setData(MsgReq data) {
        this.data = data;
    }
}
