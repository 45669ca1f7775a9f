package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 *user 相关
 */
public class AssetHandler extends AibiliBaseHandler {

	/**
	 * Stores the request settings; msg is created once here and is filled in and sent by
	 * onSucceed.
	 */
	public AssetHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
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
			 
			LogUtils.d("AssetHandler="+handlerFlag, content);
			switch (handlerFlag) {
			case 5201://登录页获取图片验证码
			case 5202: //登录
			case 5203://注册获取验证码
				case 5204://注册
					msg.obj = content;
			break;
			case 5251:
			case 5252:
				case 5253:
					msg.obj = gson.fromJson(content, BaseBean.class);
					break;
			default:
				break;
			}
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
	
	}

	
}
