/*
 * Base fragment that gives subclasses a shared Gson, one reusable progress dialog, toasts that
 * skip empty text, a click throttle and a Handler that delivers messages to this fragment's
 * handleMessage. Subclasses send work replies to that handler and override handleMessage, calling
 * super first so the dialog closes and any error text that ToastUtils gives for msg.what is shown.
 * The click and list callbacks and init are empty hooks for subclasses to fill.
 */
package com.jalvavan.abilly.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * 父类fragment
 *
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		Handler.Callback,XListView.IXListViewListener {

	Gson gson = new Gson();
	protected ProgressDialog progressDialog = null;
	
	/**
	 * 最短点击时间
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * 最后点击时间
	 */
	private long lastClickTime = 0;

	/**
	 * Messages posted here run handleMessage on the looper of the thread that constructs the
	 * fragment.
	 */
	protected Handler handler = new Handler(this);

	/**
	 * 提示请等待
	 */
	public void waitPlease()
	{
		showLongToast("敬请期待");
	}
	
	public void loadingDialog (){
		// The dialog is built once and kept, so later calls only show the same instance again.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(getActivity()); 
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}
	public void loadingDialogDismiss(){
		if(progressDialog !=null){
			progressDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The loading dialog is dismissed before any code is checked, so every reply closes it,
		// including codes that have no error text.
		loadingDialogDismiss();
		showLongToast(ToastUtils.requestErrorText(msg.what));
		return false;
	}

	protected void showLongToast(String text) {
		if(!StringUtils.isEmpty(text)){
			ToastUtils.showLongText(getActivity(), text);
		}
	}

	protected void showShortText(String text){
		if(!StringUtils.isEmpty(text)){
			ToastUtils.showShortText(getActivity(), text);
		}
	}	public void gotoActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * 初始化
	 */
	public void init() {
		
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	public boolean isClickable() {
		long currentTime = System.currentTimeMillis();
		// 这里用到时间的差值做判断
		if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
			return false;
		}
		lastClickTime = currentTime;
		return true;
	}

	public void callPhone(Context mContext, String mobile) {
		// An empty number shows a toast instead of starting the call.
		if (mobile.length() > 0 && !mobile.equals("")) {
			// ACTION_CALL dials at once rather than opening the dialer, and it is started through
			// the passed context, not this fragment.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile));
			mContext.startActivity(intent);
		} else {
			showLongToast("电话号码为空");
		}
	}

}
