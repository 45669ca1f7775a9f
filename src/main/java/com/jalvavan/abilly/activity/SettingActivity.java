/*
 * Settings screen that offers logout and a password change, which first re-checks the current
 * password. Login state is read from the first_start_config preferences on every resume and
 * decides both the exit button's visibility and what each click does. Requests go through
 * UserHandler with an id (5116 for logout, 5117 for the password check), and each reply comes back
 * to handleMessage with that id as msg.what. A confirmed password check opens
 * UpdatePasswordActivity.
 */
package com.jalvavan.abilly.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.UserResponseBaseBean;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.bean.myaccount.UpdatepwdRequestBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.MyDialog;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;

public class SettingActivity extends BaseActivity {
	private SharedPreferences shared;
	private MyDialog verifyDialog;
	private EditText pwd_et;
	private Button exit;//退出按钮
	private Context mContext;
	/**
	 * Refreshed in onResume, so a login made in another screen is picked up when the user returns.
	 */
	private boolean isLogin=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		
	}
	@Override
	public void init() {
		mContext=this;
		shared=getSharedPreferences("first_start_config", MODE_PRIVATE);
		findViewById(R.id.set_back_iv).setOnClickListener(this);
		exit=(Button) findViewById(R.id.set_exit_btn);
		exit.setOnClickListener(this);
		findViewById(R.id.set_updatepwd_rl).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin = shared.getBoolean("isLogin", false);
		if (!isLogin) {
			exit.setVisibility(View.GONE);
		}else {
			exit.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// isClickable comes from BaseActivity; when it returns false the click is dropped after
		// super has handled it.
		if (!isClickable())return;
		switch (v.getId()) {
		case R.id.set_back_iv:
			finish();
			break;
		case R.id.set_updatepwd_rl:
			if(isLogin){
				verifyPassword();
			}else{
				gotoActivity(LoginActivity.class, false);
			}
			break;
		case R.id.set_exit_btn:
			if(isLogin){
				loadingDialog();
				new UserHandler(handler, 1, 5116,
						AbillyUrl.myacconutLogOutUrl, this).submit("");
			}else{
				showLongToast("您还未登录");
			}
			break;
		case R.id.verifypwd_cancel_btn:
			InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden with the button's window token before the dialog goes away.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			verifyDialog.dismiss();
			break;
		case R.id.verifypwd_ok_btn:
			InputMethodManager imm2=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
			verifyDialog.dismiss();
			// pwd_et belongs to the dialog most recently built by verifyPassword, so this reads
			// the text from the current dialog.
			String pwdStr=pwd_et.getText().toString().trim();
			if(!StringUtils.validatePwd_(pwdStr)){
				showLongToast("原密码由6-20个字符组成，字母区分大小写");
				return;
			}
			byte[] source = pwdStr.getBytes();
			// The request carries Md5Utils.md of the password's bytes, not the typed text.
			pwdStr = Md5Utils.md(source);
			loadingDialog();
			UpdatepwdRequestBean requestBean = new UpdatepwdRequestBean();
			requestBean.setPassword(pwdStr);
			String param = gson.toJson(requestBean);
			new UserHandler(handler, 0, 5117,
					AbillyUrl.myaccountCheckpwdUrl, this).submit(param);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5116:
			//退出登录
			UserResponseBaseBean bean=(UserResponseBaseBean) msg.obj;
			if (bean==null) {
				showLongToast("服务器异常");
			}else {
				// Both of these codes call Utils.clearCache(mContext, true, false) and close the
				// screen. Any other reply shows the server message if there is one, otherwise the
				// code, otherwise a generic error.
				if ("1001".equals(bean.getCode())) {
					Utils.clearCache(mContext,true,false);
					finish();
				}else if ("10006".equals(bean.getCode())) {
					Utils.clearCache(mContext,true,false);
					finish();
				}else if (!StringUtils.isEmpty(bean.getMessage())) {
					showLongToast(bean.getMessage());
				}else if(!StringUtils.isEmpty(bean.getCode())){
					showLongToast(bean.getCode());
				}else {
					showLongToast("服务器异常");
				}
			}
			break;
		case 5117:
			//校验密码
			AccountBaseBean resultBean=(AccountBaseBean) msg.obj;
			if(resultBean==null){
				showLongToast("服务器异常");
			}else{
				// Only a positive flag opens UpdatePasswordActivity, where the new password is
				// entered.
				if(resultBean.isFlag()){
					gotoActivity(UpdatePasswordActivity.class, false);
				}else{
					showLongToast("您输入的原密码不正确");
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	//密码校验
	private void verifyPassword(){
		// A new dialog is built on each call, and its buttons route to onClick. It sits at the top
		// centre, offset 116 dp down (converted to pixels by DisplayUtil.dip2px), and cannot be
		// dismissed by touching outside it.
		verifyDialog=new MyDialog(this);
		View view=getLayoutInflater().inflate(R.layout.dialog_verifypwd, null);
		verifyDialog.setContentView(view);
		pwd_et=(EditText) view.findViewById(R.id.verifypwd_et);
		Button cancel_btn=(Button) view.findViewById(R.id.verifypwd_cancel_btn);
		Button ok_btn=(Button) view.findViewById(R.id.verifypwd_ok_btn);
		cancel_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		verifyDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow=verifyDialog.getWindow();
		android.view.WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		lp.y=DisplayUtil.dip2px(this, 116);
		dialogWindow.setAttributes(lp);
		verifyDialog.show();
	}

}
