/*
 * Parses the replies of several P2P requests through one handler class. The caller passes its
 * Handler, submitFlag, handlerFlag, URL and Context. onSucceed uses handlerFlag to pick the bean
 * class for gson, then forwards the result with what set to that same flag. Flags 2122 and 2123
 * both map to P2PTerraceDetailsMainBean. A malformed reply sends the empty message 9998 instead.
 */
package com.jalvavan.abilly.asynchttphandler.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.asynchttphandler.AibiliBaseHandler;
import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean;
import com.jalvavan.abilly.bean.p2p.P2PListBean;
import com.jalvavan.abilly.bean.p2p.P2PProductDetailsMainBean;
import com.jalvavan.abilly.bean.p2p.P2PTerraceDetailsMainBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketBean;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

public class P2PHandler extends AibiliBaseHandler {

    /**
     * handlerFlag is fixed here and decides both the parse target and the reply's what value, so
     * each request needs its own instance.
     */
    public P2PHandler(Handler handler, int submitFlag, int handlerFlag, String url, Context context) {
        this.context = context;
        this.handlerFlag = handlerFlag;
        this.handler = handler;
        this.submitFlag = submitFlag;
        this.url = url;
        this.msg = new Message();
    }

    @Override
    public void onSucceed(String result) {

        try {
            LogUtils.d("P2PHandler", result);

            // 按请求标志解析对应的返回数据
            switch (handlerFlag) {
                case 211:
                    msg.obj = gson.fromJson(result, P2PListBean.class);
                    break;

                case 2114:
                    msg.obj = gson.fromJson(result, P2PProductDetailsMainBean.class);
                    break;
                case 2122:
                    msg.obj = gson.fromJson(result, P2PTerraceDetailsMainBean.class);
                    break;
                case 2123:
                    msg.obj = gson.fromJson(result, P2PTerraceDetailsMainBean.class);
                    break;
                case 2144:
                    msg.obj = gson.fromJson(result, BaseBean.class);
                    break;
                case 2311:
                    msg.obj = gson.fromJson(result, BizActivityTicketBean.class);
                    break;
                case 20160303:
                    msg.obj = gson.fromJson(result, CorerationPlatformManiBean.class);
                    break;
                // An unlisted flag parses nothing, yet the message is still sent, with obj left
                // null on the fresh Message.
                default:
                    break;

            }
            // Setting what after parsing lets one Handler serve several P2PHandler instances and
            // tell their replies apart, for example 2114 versus 2311.
            msg.what = handlerFlag;

            handler.sendMessage(msg);
        } catch (JsonSyntaxException e) {

            e.printStackTrace();

            // 数据解析失败
            handler.sendEmptyMessage(9998);
        }
    }


}
