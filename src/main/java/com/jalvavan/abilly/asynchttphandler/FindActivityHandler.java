/*
 * Routes a response by request flag into a message for the caller's Handler: 5221 becomes an
 * InforRes, 5231 and 5232 a HomeInfoMainbean, 6411 to 6413 an AcReadInfos, and 5222 to 5227 keep
 * the raw text. Malformed JSON for a parsed flag sends the empty 9998 message instead.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.favor.AcReadInfos;
import com.jalvavan.abilly.bean.msg.InforRes;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 发现模块交互
 * 1.设置推送状态(关闭/开启)
 * 2.设置提醒时间
 * 3.设置喜欢的标签
 * 4.获取推送消息 通过开关
 *
 */
public class FindActivityHandler extends AibiliBaseHandler {

	public FindActivityHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
		this.context = context;
		this.handlerFlag=handlerFlag;
		this.handler=handler;
		this.submitFlag = submit_flag;
		this.url= url;
		// Built once per instance, so each instance can deliver only one response, since Android
		// refuses to enqueue a Message that is still in use.
		msg = new Message();
	}

	@Override
	public void onSucceed(String content) {
		LogUtils.i("FindActivityHandler"+handlerFlag, content);
		try {
			switch (handlerFlag) {
			case 5221:
				msg.obj=gson.fromJson(content, InforRes.class);
				break;
			case 5222:
			case 5223:
			case 5224:
			case 5225:
			case 5226:
			case 5227:
					msg.obj=content;
				break;
			case 5231:
			case 5232:
				msg.obj=gson.fromJson(content, HomeInfoMainbean.class);
			break;
			case 6411:
				msg.obj = gson.fromJson(content, AcReadInfos.class);
			break;
			case 6412:// 获取收藏的资讯 
				msg.obj = gson.fromJson(content, AcReadInfos.class);
			case 6413:
				msg.obj = gson.fromJson(content, AcReadInfos.class);
				break;
		default:
			break;
			}
			// Flags not listed in the switch still reach the receiver, with obj null.
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
	}

	
}
