/*
 * Passes responses for flags 5241 to 5247 to the caller's Handler as raw text in obj, with the
 * flag as what; other flags arrive with obj null. No JSON is parsed here, so the receiver does its
 * own decoding.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 收藏相关
 *
 *
 */
public class MyCollectHandler extends AibiliBaseHandler {

	public MyCollectHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
		this.context = context;
		this.handlerFlag=handlerFlag;
		this.handler=handler;
		this.submitFlag = submit_flag;
		this.url= url;
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		try {
			 
			LogUtils.d("MyCollectHandler", content);
			switch (handlerFlag) {
			case 5241:
			case 5242:
			case 5243:
			case 5244:
			case 5245: 
			case 5246:
			case 5247:
					msg.obj = content;
			break;		
			default:
				break;
			}
			// Example: flag 5243 yields a message with what 5243 and obj the response string.
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
