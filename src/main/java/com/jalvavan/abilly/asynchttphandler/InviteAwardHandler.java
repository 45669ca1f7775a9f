/*
 * Fetches invite codes for one mobile number, appended directly to the end of the invite-code URL,
 * and posts the parsed InviteCodeMainBean to the caller's Handler under the fixed what 20160310.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.InviteCodeMainBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 已发送 未使用 已失效 邀请码
 *
 */
public class InviteAwardHandler extends AibiliBaseHandler {

	public InviteAwardHandler(Handler handler,Context context,String mobile) {
		this.context = context;		
		this.handler=handler;
		this.submitFlag = 1;
		this.url= AbillyUrl.getInviteCodeUrl+mobile;
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		LogUtils.d("InviteAwardHandler",""+content);
		try {
			 
			
			InviteCodeMainBean baseBean = gson.fromJson(content, InviteCodeMainBean.class);
			// Takes a fresh message from the Handler rather than the msg field, so handlerFlag
			// plays no part in what the receiver sees.
			Message message = handler.obtainMessage(20160310);
			message.obj = baseBean;
			handler.sendMessage(message);
			
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
