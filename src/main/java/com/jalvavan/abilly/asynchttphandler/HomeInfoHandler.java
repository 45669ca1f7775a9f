/*
 * Handles the home search request, whose URL and zero submit flag are fixed in the constructor;
 * only the message what comes from the caller. Every successful response is parsed as a
 * HomeInfoMainbean and posted to the caller's Handler, and malformed JSON posts the empty 9998
 * message instead.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 道术资讯 异步 交互
 *
 */
public class HomeInfoHandler extends AibiliBaseHandler {

	public HomeInfoHandler(Handler handler,int handlerFlag,Context context) {
		this.context = context;
		this.handler=handler;
		this.handlerFlag = handlerFlag;
		this.submitFlag = 0;
		this.url= AbillyUrl.homeSearchUrl;
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		LogUtils.d("HomeInfoHandler", content);
		try {
			HomeInfoMainbean homeInfo = gson.fromJson(content, HomeInfoMainbean.class);
			msg.what = handlerFlag;		
			msg.obj = homeInfo;		
			handler.sendMessage(msg);					
		
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
