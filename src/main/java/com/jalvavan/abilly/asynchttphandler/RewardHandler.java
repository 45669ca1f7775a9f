/*
 * Decodes responses for the red-packet cash-out screens by request flag and posts them to the
 * caller's Handler with the flag as what. Each flag selects a bean: 5442 RedpacketWithdrawBean,
 * 5443 BizActivityTicketBean, 5444 BankNameListBean, 5445 and 5446 BankProvinceListBean, 5501 and
 * 5502 BespeakBean, while 5451 to 5453 carry raw text. Malformed JSON for a parsed flag posts the
 * empty 9998 message.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavan.abilly.bean.redcoupon.BespeakBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketBean;
import com.jalvavan.abilly.bean.reward.BankNameListBean;
import com.jalvavan.abilly.bean.reward.BankProvinceListBean;
import com.jalvavan.abilly.bean.reward.RedpacketWithdrawBean;
import com.jalvavan.abilly.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

/**
 * 
 *红包兑现  相关
 */
public class RewardHandler extends AibiliBaseHandler {

	/**
	 * Same setup as the other handlers; msg is built once here and sent from onSucceed.
	 */
	public RewardHandler(Handler handler,int submit_flag,int handlerFlag,String url, Context context) {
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
			 
			LogUtils.d("RewardHandler="+handlerFlag, content);
			switch (handlerFlag) {
			
			case 5442:			//加载全部红包列表
				msg.obj=gson.fromJson(content, RedpacketWithdrawBean.class);
				break;
			case 5443:
				msg.obj=gson.fromJson(content, BizActivityTicketBean.class);
				break;
			case 5444://添加银行卡 选择银行 
				msg.obj=gson.fromJson(content, BankNameListBean.class);
				break;
			case 5445:
				msg.obj=gson.fromJson(content, BankProvinceListBean.class);
				break;
			// Shares the province-list bean with 5445, so both responses must match that shape.
			case 5446:  
				msg.obj=gson.fromJson(content, BankProvinceListBean.class);
				break;
			case 5451:
			case 5452:
			case 5453:
					msg.obj = content;
				break;	
			case 5501:
			case 5502:
				msg.obj=gson.fromJson(content, BespeakBean.class);
				break;
				
			default:
				break;
			}
			// Reached for unlisted flags too, which then post with obj null.
			msg.what = handlerFlag;
			handler.sendMessage(msg);
			  
		} catch (JsonSyntaxException e) {  
			e.printStackTrace();	
			handler.sendEmptyMessage(9998);// 数据解析异常
		}
		
		
	}

	
}
