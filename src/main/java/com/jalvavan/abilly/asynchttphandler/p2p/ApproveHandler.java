/*
 * Parses the reply from AbillyUrl.approveUrl into an ApproveMainBean and passes it to the caller's
 * Handler. The constructor sets the inherited fields: context, handler, submitFlag 0, the URL and
 * one fresh Message. onSucceed logs the raw text, deserializes it with the inherited gson, and
 * sends the bean with what 123321. If the JSON is malformed, it sends the empty message 9998
 * instead.
 */
package com.jalvavan.abilly.asynchttphandler.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.asynchttphandler.AibiliBaseHandler;
import com.jalvavan.abilly.bean.p2p.ApproveMainBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

public class ApproveHandler extends AibiliBaseHandler {

    public ApproveHandler(Handler handler, Context context) {
        this.context = context;
        this.handler = handler;
        this.submitFlag = 0;
        url = AbillyUrl.approveUrl;
        msg = new Message();
    }

    @Override
    public void onSucceed(String result) {
        LogUtils.d("ApproveHandler", result + "");
        try {
            ApproveMainBean bean = gson.fromJson(result,ApproveMainBean.class);
            // The caller's Handler tells this reply apart by what 123321, so the value must match
            // the one it switches on.
            msg.what = 123321;
            msg.obj = bean;
            handler.sendMessage(msg);
        } catch (JsonSyntaxException e) {

            e.printStackTrace();

            // 数据解析失败
            handler.sendEmptyMessage(9998);
        }
    }


}
