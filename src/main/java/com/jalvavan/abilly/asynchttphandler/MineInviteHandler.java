/*
 * Requests the reward record page with submit flag 0 and posts the response, parsed as a
 * MineInviteMainbean, to the caller's Handler under the fixed what 20160304; malformed JSON posts
 * the empty 9998 message instead.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.MineInviteMainbean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * 我的 邀请奖励 main 页面
 *
 */
public class MineInviteHandler extends AibiliBaseHandler {

	public MineInviteHandler(Handler handler, Context context) {
		this.context = context;
		this.handler=handler;
		this.submitFlag = 0;
		this.url= AbillyUrl.rewardRecordUrl;
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		LogUtils.d("MineInviteHandler",""+content);
		try {
			 
			
			MineInviteMainbean baseBean = gson.fromJson(content, MineInviteMainbean.class);
			// obtainMessage supplies a new message on each call, so this path does not depend on
			// the msg field or on handlerFlag.
			Message message = handler.obtainMessage(20160304);
			message.obj = baseBean;
			handler.sendMessage(message);
			
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
