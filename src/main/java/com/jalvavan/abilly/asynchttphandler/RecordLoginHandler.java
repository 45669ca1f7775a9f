/*
 * Posts the result of the login-record request, parsed as a RecordLoginMain, to the caller's
 * Handler under the caller's flag. A null parse result, which Gson returns for empty content, is
 * reported as the empty 5215 message, and malformed JSON as the empty 9998 message.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.RecordLoginMain;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * 记录登录成功 设备信息等
 *
 */
public class RecordLoginHandler extends AibiliBaseHandler {

	public RecordLoginHandler(Handler handler, int handlerflag, Context context) {
		this.context = context;		
		this.handler=handler;
		this.submitFlag = 0;
		handlerFlag=handlerflag;
		this.url= AbillyUrl.recordLogin;
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		LogUtils.i("RecordLoginHandler", content);
		try {
			 RecordLoginMain result=gson.fromJson(content, RecordLoginMain.class);
			 if(result!=null){
				 msg.what = handlerFlag;		
				 msg.obj = result;		
				 handler.sendMessage(msg);
			 }	else{
				 handler.sendEmptyMessage(5215);
			 }
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}		
	}
}
