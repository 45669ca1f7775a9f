/*
 * Lists the account's subscribed platforms and lets each row switch notifications or edit
 * investment preferences. The list reloads on every onResume and after each successful notify or
 * rule change. Turning notifications on needs system notifications enabled, then a preference
 * popup. Confirming the popup sends the rule under 5247 when the row's notify flag is 0, and that
 * reply then sends the notify toggle, so the rule is stored before notifications turn on. The
 * subscribeRes field carries the row across that pair of requests. Every reply also resets the
 * empty-list footer and the notification header.
 */
package com.jalvavan.abilly.activity.collect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.adapter.collect.SubscribeAdapter;
import com.jalvavan.abilly.asynchttphandler.AssetHandler;
import com.jalvavan.abilly.asynchttphandler.MyCollectHandler;
import com.jalvavan.abilly.bean.collect.SubscribeReq;
import com.jalvavan.abilly.bean.collect.SubscribeRes;
import com.jalvavan.abilly.bean.collect.SubscribeResult;
import com.jalvavan.abilly.bean.collect.SubscribeSetRuleReq;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.RadioGroupEx;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.NotificationsUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView xListView;
	private SubscribeAdapter adapter;
	private SharedPreferences shared;
	private Context mContext;

	/**
	 * Both views are inflated once so the same instances can be removed and re-added on every
	 * reply.
	 */
	private View noDataView, notifyHeaderView;
	
	/**
	 * The row whose rule was last sent, kept so the 5247 reply can follow up with
	 * open_closeNotifyAction on that same row.
	 */
	private SubscribeRes subscribeRes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start, because onCreate is followed by onResume, and again on return from
		// AddSubscribeActivity, so the list shows new subscriptions.
		onRefresh();
	}
	
	@Override
	public void init() {
		super.init();
		mContext = SubscribeActivity.this;
		shared = getSharedPreferences("first_start_config",
				Context.MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.subscribe_add_btn).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.subscribe_lv);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		adapter = new SubscribeAdapter(mContext);
		xListView.setAdapter(adapter);
		
		adapter.setOnP2PItemClickListener(new SubscribeAdapter.onP2PItemClickListener() {
			
			@Override
			public void onP2PItemClick(View v, int position, SubscribeRes bean) {
				switch (v.getId()) {
				case R.id.subs_close_tv:	//订阅—通知 开关
					// Turning notifications off goes straight to the toggle request; turning them
					// on first checks system settings and then asks for preferences.
					if (bean.getIsNotify() == 1) {	//通知状态
						open_closeNotifyAction(bean);
					} else {
						//判断系统通知设置的状态
				        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
							
							
							// This dialog only informs the user; the row's notify flag and the
							// server are left unchanged.
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("提示");
							builder.setMessage("您还未开启系统通知功能,请去设置开启通知!");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									dialog.dismiss();
								}
							});
							
							builder.show();
							
						} else {
							//设置前置条件
							showPop(bean);
						}
						
					}
					
					break;

				case R.id.subs_modify_tv:	//设置投资偏好
					
					// The notify flag is not changed here, so setSubsRuleAction picks 5245 or 5247
					// from the flag the row already has.
					showPop(bean);
					
					break;
					
				}
			}
		});
		
		noDataView = getLayoutInflater().inflate(R.layout.layout_collect_nodata, null);
		notifyHeaderView = getLayoutInflater().inflate(R.layout.layout_subscribe_notify, null);
		
		// Shown at start only while system notifications are off; handleMessage re-checks this
		// after every reply.
		if (!NotificationsUtils.isNotificationEnabled(mContext)) {
			xListView.addHeaderView(notifyHeaderView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			SubscribeActivity.this.finish();
			break;
			
		case R.id.subscribe_add_btn:	//添加订阅
			gotoActivity(AddSubscribeActivity.class, false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取订阅列表
	 */
	private void getSubsListAction() {
		loadingDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("bsyAccount", shared.getString("account", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyCollectHandler(handler, 0, 5241,
				AbillyUrl.subscribe_listUrl,mContext).submit(params.toString());
	}
	
	/**
	 * 订阅通知 开关
	 */
	private void open_closeNotifyAction(SubscribeRes subscribeRes) {
		loadingDialog();
		List<String> platformCodes = new ArrayList<String>();
		platformCodes.add(subscribeRes.getPlatformCode());
		SubscribeReq req = new SubscribeReq();
		req.setBsyAccount(shared.getString("account", ""));
		req.setPlatformCodes(platformCodes);
		// Sends the inverse of the row's current flag; a row with isNotify 0 sends 1 and a row
		// with isNotify 1 sends 0.
		req.setIsNotify(subscribeRes.getIsNotify() == 1 ? 0 : 1);	//0:关闭 1:开启
		
		String params = gson.toJson(req);
		new MyCollectHandler(handler, 0, 5244,
				AbillyUrl.subscribe_setisnotifyUrl,mContext).submit(params);
	}
	
	/**
	 * 设置订阅规则
	 */
	private void setSubsRuleAction(SubscribeRes subscribeRes) {
		this.subscribeRes = subscribeRes;
		List<String> platformCodes = new ArrayList<String>();
		platformCodes.add(subscribeRes.getPlatformCode());
		SubscribeSetRuleReq req = new SubscribeSetRuleReq();
		req.setBsyAccount(shared.getString("account", ""));
		req.setPlatformCodes(platformCodes);
		req.setPeriodIndex(subscribeRes.getPeriodIndex());
		req.setRateIndex(subscribeRes.getRateIndex());
		req.setBidType(subscribeRes.getBidType());
		
		String params = gson.toJson(req);
		// The reply number decides what follows. With notify already 1, case 5245 just reloads;
		// otherwise case 5247 goes on to switch notifications on.
		new MyCollectHandler(handler,
				0,
				subscribeRes.getIsNotify() == 1 ? 5245 : 5247,
				AbillyUrl.subscribe_setruleUrl, mContext)
				.submit(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Removing the footers and the header before the switch, then re-adding them conditionally
		// at the end, keeps each view in the list at most once whichever reply arrived.
		xListView.removeFooterView(xListView.getmFooterView());
		xListView.removeFooterView(noDataView);
		xListView.removeHeaderView(notifyHeaderView);
		switch (msg.what) {
		case 5241: {
			String content = (String) msg.obj;
			Type type = new TypeToken<SubscribeResult<List<SubscribeRes>>>() {
			}.getType();
			SubscribeResult<List<SubscribeRes>> result = gson.fromJson(content,type);
			if (result.getCode().equals("100")) {
				adapter.clear();
				adapter.addAll(result.getResult());
				adapter.notifyDataSetChanged();
			}else{
				showLongToast(result.getMessage());
			}
			break;
		}
		
		// A toggle reply and a rule reply on an already-notifying row both end by reloading the
		// list on code "100".
		case 5244:
		case 5245:
		{
			String content = (String) msg.obj;
			Type type = new TypeToken<SubscribeResult<String>>() {
			}.getType();
			SubscribeResult<String> result = gson.fromJson(content,type);
			if (result.getCode().equals("100")) {
				onRefresh();
			}else{
				showLongToast(result.getMessage());
			}
			break;
		}
		
		case 5247:
		{
			String content = (String) msg.obj;
			Type type = new TypeToken<SubscribeResult<String>>() {
			}.getType();
			SubscribeResult<String> result = gson.fromJson(content,type);
			if (result.getCode().equals("100")) {
				// Worked trace: a row with isNotify 0 sends its rule as 5247, then this call sends
				// isNotify 1 as 5244, and that reply reloads the list.
				open_closeNotifyAction(subscribeRes);
			}else{
				showLongToast(result.getMessage());
			}
			break;
		}

		default:
			break;
		}

		// The empty-list footer is added after every reply, failures included, whenever the
		// adapter holds no rows.
		if (adapter.getCount() == 0) {
			xListView.addFooterView(noDataView);
		}

		if (!NotificationsUtils.isNotificationEnabled(mContext)) {
			xListView.addHeaderView(notifyHeaderView);
		}

		return false;
	}

	@Override
	public void onRefresh() {
		getSubsListAction();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows report id -1 from ListView's header wrapper. parent.getAdapter() returns
		// that wrapper, so position already includes the header offset.
		if (id != -1) {	//非头布局点击事件
			SubscribeRes bean = (SubscribeRes) parent.getAdapter().getItem(position);
			
			// The read request is sent only when isHave is 1. Its reply, 5251, has no case, so
			// only the common view reset in handleMessage runs.
			if (bean.getIsHave() == 1) {
				editReadAction(bean);
			}
			
			// The platform page opens whether or not the read request was sent.
			Intent intent = new Intent(mContext, P2pPlatIntroActivity.class);
			intent.putExtra("mPlatformCode", bean.getPlatformCode());	//平台编码
			intent.putExtra("mPlatformName", bean.getPlatformName());	//平台名称
			mContext.startActivity(intent);
		}
	}

	/**
	 * 置已读状态
	 */
	private void editReadAction(SubscribeRes bean) {
		JSONObject param = new JSONObject();
		try {
			String account = shared.getString("account", "");
			param.put("bsyAccount", account);
			param.put("subSn", bean.getSubscriptionSn());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AssetHandler(handler, 0, 5251,
				AbillyUrl.read_memberUrl, this).submit(param.toString());
	}
	
	private void showPop(SubscribeRes bean) {
		
		MyPopupWindow mPop = new MyPopupWindow(this, bean);  
		mPop.showAtLocation((View) SubscribeActivity.this.findViewById(R.id.subs),  
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Full-screen popup with three radio groups that edits the row's period, rate and bid type,
	 * then sends the rule on confirm.
	 */
	class MyPopupWindow extends PopupWindow {  
	    private View mMenuView;  
	    private RadioGroupEx period_rg, rate_rg, bidtype_rg;  
	    private Button confirmBtn;  
	    private ImageView cancelIv;  
	    /**
	     * Each array maps a 1-based bean index to a radio id: index n is element n-1, so period
	     * index 1 is period_rb1.
	     */
	    private int[] periodRbs = {R.id.period_rb1, R.id.period_rb2, R.id.period_rb3, R.id.period_rb4, R.id.period_rb5};  
	    private int[] rateRbs = {R.id.rate_rb1, R.id.rate_rb2, R.id.rate_rb3, R.id.rate_rb4, R.id.rate_rb5};  
	    private int[] bidtypeRbs = {R.id.bidtype_rb1, R.id.bidtype_rb2, R.id.bidtype_rb3};  
	    
	    private SubscribeRes bean;
	  
	    public MyPopupWindow(Context context, final SubscribeRes bean) {  
	        super(context);  
	        this.bean = bean;
	        // 初始化pop  
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        mMenuView = inflater.inflate(R.layout.pop_subsc_condition, null);  
	  
	        period_rg = (RadioGroupEx) mMenuView.findViewById(R.id.period_rg);  
	        rate_rg = (RadioGroupEx) mMenuView.findViewById(R.id.rate_rg);  
	        bidtype_rg = (RadioGroupEx) mMenuView.findViewById(R.id.bidtype_rg); 
	        
	        // An index of 0 leaves its group unchecked; a period index of 3 checks period_rb3.
	        if (bean.getPeriodIndex() != 0) {
	        	period_rg.check(periodRbs[bean.getPeriodIndex() - 1]);
			}
	        if (bean.getRateIndex() != 0) {
	        	rate_rg.check(rateRbs[bean.getRateIndex() - 1]);
			}
	        if (bean.getBidType() != 0) {
	        	bidtype_rg.check(bidtypeRbs[bean.getBidType() - 1]);
			}
	  
	        confirmBtn = (Button) mMenuView.findViewById(R.id.pop_subs_btn);  
	        confirmBtn.setOnClickListener(new View.OnClickListener() {  
	  
	            @Override  
	            public void onClick(View v) {  
	                // Reverse lookup: the checked id's position i becomes index i+1. If no button
	                // is checked, the bean keeps its old value. The bean is changed in place, so
	                // the adapter's row object changes too.
	                for (int i = 0; i < periodRbs.length; i++) {
						if (periodRbs[i] == period_rg.getCheckedRadioButtonId()) {
							bean.setPeriodIndex(i + 1);
							break;
						}
					}
	                
	                for (int i = 0; i < rateRbs.length; i++) {
						if (rateRbs[i] == rate_rg.getCheckedRadioButtonId()) {
							bean.setRateIndex(i + 1);
							break;
						}
					}
	                
	                for (int i = 0; i < bidtypeRbs.length; i++) {
						if (bidtypeRbs[i] == bidtype_rg.getCheckedRadioButtonId()) {
							bean.setBidType(i + 1);
							break;
						}
					}
	                
	                // Runs only after all three indices are written back, so the request carries
	                // the popup's choices.
	                setSubsRuleAction(bean);
	                
	                dismiss();  
	            }  
	        });  
	  
	        cancelIv = (ImageView) mMenuView.findViewById(R.id.cancle_iv);  
	        cancelIv.setOnClickListener(new View.OnClickListener() {  
	  
	            @Override  
	            public void onClick(View v) {  
	                dismiss();  
	            }  
	        });  
	  
	        this.setContentView(mMenuView); // 设置弹出窗体的View  
	        this.setWidth(LayoutParams.MATCH_PARENT); // 设置弹出窗体的宽  
	        this.setHeight(LayoutParams.MATCH_PARENT); // 设置弹出窗体的高  
	        this.setFocusable(true); // 设置弹出窗体可点击  
	        this.setAnimationStyle(R.style.AnimBottom);  
	        // Semi-transparent backdrop that fills the screen behind the popup layout.
	        ColorDrawable dw = new ColorDrawable(0xB0000000);  
	        this.setBackgroundDrawable(dw); // 实例化一个ColorDrawable颜色为半透明  
	  
	        // A touch lifted above the top edge of pop_layout dismisses the popup. Returning true
	        // consumes every touch on the backdrop.
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
	  
	            @Override  
	            public boolean onTouch(View v, MotionEvent event) {  
	                // 获取手指触碰的位置的坐标  
	                int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
	                int y = (int) event.getY();  
	                if (event.getAction() == MotionEvent.ACTION_UP) {  
	                    if (y < height) {  
	                        dismiss();  
	                    }  
	                }  
	                return true;  
	            }  
	        });  
	    }  
	  
	}

}
