/*
 * Forwards a response to the caller's Android Handler as a message whose what is the request flag.
 * Flags 5211 to 5217 carry the raw response text in obj; any other flag is sent with obj left
 * null, since the switch does no JSON parsing.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 *AributeActivity相关
 */
public class ChargeHandler extends AibiliBaseHandler {

	/**
	 * Same setup as the other handlers; msg is built once here and sent from onSucceed.
	 */
	public ChargeHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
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
			 
			LogUtils.d("ChargeHandler="+handlerFlag, content);
			switch (handlerFlag) {
			case 5211:
			case 5212:
			case 5213:
			case 5214:
			case 5215: //答问获取信息
			case 5216:
			case 5217:
					msg.obj = content;
			break;		
			default:
				break;
			}
			// what is set for every flag, so the receiver always branches on the same flag it
			// passed to the constructor.
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
