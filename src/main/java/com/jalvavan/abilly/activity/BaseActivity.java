/*
 * Base class shared by the app's screens. It removes the system title bar, keeps one reusable
 * progress dialog, and owns a Handler whose callback is the activity itself. Network helpers post
 * numeric result codes to that handler, and handleMessage then dismisses the dialog and shows an
 * error toast. It also gives click throttling, navigation and dialing helpers. Subclasses call
 * init after setContentView, override handleMessage and call super first.
 */
package com.jalvavan.abilly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * 父类activity
 *
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * One Gson instance per activity for subclasses to parse responses.
	 */
	protected Gson gson = new Gson();
	/**
	 * Created lazily on the first loadingDialog call and reused after that.
	 */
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
	 * Built while the activity's fields are set up, so it uses the main thread's Looper and sends
	 * every message to handleMessage below.
	 */
	protected Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面自带标题栏，去掉系统标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Subclasses call setContentView only after this returns, which keeps requestWindowFeature
		// ahead of any content, as the platform requires.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Repeated calls reuse and re-show the same dialog. Touching outside does not close it, but
	 * the back key still can, since dialogs are cancelable by default.
	 */
	public void loadingDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	/**
	 * Does nothing if no dialog was ever created.
	 */
	public void loadingDialogDismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Empty; subclasses call super.onClick and then switch on the view id.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs for every message, success codes included, so any loading dialog is always dismissed.
	 * Code 0 gets the fixed network-retry text. Other codes are mapped by
	 * ToastUtils.requestErrorText, and an empty result shows no toast.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		loadingDialogDismiss();
		showLongToast(msg.what == 0 ? "网络不给力请重试" : ToastUtils.requestErrorText(msg.what));
		return false;
	}

	protected void showLongToast(String text) {
		if (!StringUtils.isEmpty(text)) {
			ToastUtils.showLongText(this, text);
		}
	}

	protected void showShortText(String text) {
		if (!StringUtils.isEmpty(text)) {
			ToastUtils.showShortText(this, text);
		}
	}

	/**
	 * @param finishSelf 跳转后是否关闭当前页面
	 */
	public void gotoActivity(Class<? extends Activity> cls, boolean finishSelf) {
		// With finishSelf true, the new screen replaces this one, so back does not return here.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		if (finishSelf) {
			finish();
		}
	}

	/**
	 * 初始化，子类在setContentView之后调用
	 */
	public void init() {

	}

	/**
	 * Accepts at most one click per 1000 ms, and only accepted clicks move lastClickTime. Example:
	 * clicks at 0, 600 and 1100 ms give true, false, true, because 1100 - 0 is not below 1000.
	 */
	public boolean isClickable() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
			return false;
		}
		lastClickTime = currentTime;
		return true;
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which needs the
	 * CALL_PHONE permission. An empty number shows a toast instead.
	 */
	public void callPhone(Context mContext, String mobile) {
		if (mobile.length() > 0 && !mobile.equals("")) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile));
			mContext.startActivity(intent);
		} else {
			showLongToast("电话号码为空");
		}
	}

}
