/*
 * Turns user-account responses into messages for the caller's Handler, keyed by the request flag.
 * Most flags parse the JSON into a bean (AccountBaseBean for 5110 to 5114, 5117 and 5118, LogBean
 * for 5115, UserResponseBaseBean for 5116, 9511 and 9512, BaseBean for 5220), while 5201 to 5204
 * pass the raw text through. A JsonSyntaxException from any parse replaces the normal message with
 * the empty 9998 one.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.bean.LogBean;
import com.jalvavan.abilly.bean.UserResponseBaseBean;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 *user 相关
 */
public class UserHandler extends AibiliBaseHandler {

	/**
	 * Same setup as the other handlers; msg is built once here and sent from onSucceed.
	 */
	public UserHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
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
			 
			LogUtils.d("UserHandler", content);
			switch (handlerFlag) {
			// Example: flag 5110 yields what 5110 and obj an AccountBaseBean; a body that is not
			// valid JSON posts only the empty 9998 message.
			case 5110://注册（校验） 
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
			break;
			case 5111://找回密码（校验）
				
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
				break;
			case 5112: 
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
			break;			
			case 5113:
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
				break;
			case 5114: 
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
					break;
			case 5115:
				msg.obj = gson.fromJson(content, LogBean.class);
				break;
			case 5116:
				msg.obj = gson.fromJson(content, UserResponseBaseBean.class);
				break;
			case 5117://传我输入的原手机号，校验是否匹配
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
				break;
			case 5118:
				msg.obj = gson.fromJson(content, AccountBaseBean.class);
				break;	
			case 5220:
				msg.obj = gson.fromJson(content, BaseBean.class);
				break;
			case 5201://登录页获取图片验证码
			case 5202: //登录
			case 5203://注册获取验证码
			case 5204://注册
				// These four flags are not parsed, so the receiver must decode the string itself.
				msg.obj = content;
				break;
			case 9512://通知管理 开启关闭 上传通知状态  
				msg.obj = gson.fromJson(content, UserResponseBaseBean.class);
				break;
			case 9511:
				msg.obj = gson.fromJson(content, UserResponseBaseBean.class);
				break;
			default:
				break;
			}
			// Flags missing from the switch still post, with obj null.
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
