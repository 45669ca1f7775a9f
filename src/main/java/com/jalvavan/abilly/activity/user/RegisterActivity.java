/*
 * Registration screen that runs a chain of requests through UserHandler, each tagged with a
 * msg.what code that handleMessage switches on. Tapping the captcha text posts the phone number
 * (5110). If the number is unregistered, either the reply reports the SMS as sent or this screen
 * requests one (5114), and in both cases a 60-second countdown disables the captcha button.
 * Tapping register validates the inputs, hashes the password and submits the sign-up (5112).
 * Success records an analytics event and logs in with the same hash (5115). A successful login
 * stores the session in "first_start_config" and opens RegistRedpacketActivity.
 */
package com.jalvavan.abilly.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavan.abilly.activity.AgreenmentActivity;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.LogBean;
import com.jalvavan.abilly.bean.UserBean;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.bean.myaccount.SignupSetpwdRequestBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.requestbean.AuthCodeRequestBean;
import com.jalvavan.abilly.requestbean.LogRequestBean;
import com.jalvavan.abilly.requestbean.RetievePasswordRequestBean;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity {

	private EditText regis_phone_et, regis_password_et, regis_authcode_et,
			invite_code_et;
	// 验证码
	private TextView regis_captcha_tv;
	private Context mContext;

	/**
	 * Once the register button passes validation, pwdStr holds the MD5 hash. loginAction sends
	 * that same hash, so it must not be reassigned between sign-up and login.
	 */
	String pwdStr = "";
	String authcodestr = "";
	private String phoneStr;// 手机号
	/**
	 * Set only after a successful sign-up. onDestroy checks it to record the registered event
	 * again when the screen is destroyed.
	 */
	private boolean registerFlag=false;//判断进行友盟统计
	/**
	 * Kept so onDestroy can cancel a countdown that is still running.
	 */
	private MyCount myCount;// 验证码倒计时
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	public void init() {
		super.init();
		// 注册
		mContext = this;
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.regis_agreenment).setOnClickListener(this);
		findViewById(R.id.regis_btn).setOnClickListener(this);
		findViewById(R.id.regis_login).setOnClickListener(this);

		regis_phone_et = (EditText) findViewById(R.id.regis_phone_et);
		regis_password_et = (EditText) findViewById(R.id.regis_password_et);
		regis_authcode_et = (EditText) findViewById(R.id.regis_authcode_et);
		invite_code_et = (EditText) findViewById(R.id.invite_code_et);
		regis_captcha_tv = (TextView) findViewById(R.id.regis_captcha_tv);
		regis_captcha_tv.setOnClickListener(this);

		regis_captcha_tv.setEnabled(true);

		regis_phone_et.setFocusable(true);
		regis_phone_et.setFocusableInTouchMode(true);
		regis_phone_et.requestFocus();
		// Shows the keyboard for the phone field after a 100 ms delay on a Timer thread. The task
		// cancels the Timer once it has run, so the thread ends.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)regis_phone_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(regis_phone_et, 0);
				timer.cancel();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		super.onClick(v);
		if (isClickable()) {

			switch (v.getId()) {
			// Back and the login link both just finish this screen.
			case R.id.back:
			case R.id.regis_login:
				finish();
				break;
			case R.id.regis_captcha_tv:
				// The number is validated before phoneStr is set, so a failed check leaves
				// phoneStr holding the previous value.
				if (!StringUtils.isMobileNO(regis_phone_et.getText().toString())) {
					showLongToast("手机号码不合法");
					return;
				}
				phoneStr = regis_phone_et.getText().toString();
				nextAction();
				break;

			case R.id.regis_btn:
				if (!StringUtils.isMobileNO(regis_phone_et.getText().toString())) {
					showLongToast("手机号码不合法");
					return;
				}
				phoneStr = regis_phone_et.getText().toString();

				pwdStr = regis_password_et.getText() + "";
				if (!StringUtils.validatePwd_(pwdStr)) {
					showLongToast("密码由6-20个字符组成，字母区分大小写");
					return;
				}
				// The password is hashed before the captcha check, so pwdStr is already a hash
				// when registAction and later loginAction send it.
				byte[] source = pwdStr.getBytes();
				pwdStr = Md5Utils.md(source);

				// 验证验证码
				authcodestr = regis_authcode_et.getText() + "";
				// Trimming is used only for this emptiness test. The untrimmed text is what gets
				// sent as the captcha.
				if (authcodestr.trim().length() <= 0) {
					showLongToast("验证码不能为空");
					return;
				}

				registAction();

				break;

			case R.id.regis_agreenment:
				// 协议
				Intent intent1 = new Intent(RegisterActivity.this,
						AgreenmentActivity.class);
				intent1.putExtra("title", "搜益服务协议");
				intent1.putExtra("url", Constants.agreementUrl);
				startActivity(intent1);

				break;
			}
		}
	}

	// 进行下一步
	private void nextAction() {
		// This first step only asks about the number. The SMS request in getAuthCodeAction is made
		// from handleMessage, not here.
		loadingDialog();

		RetievePasswordRequestBean bean = new RetievePasswordRequestBean();
		bean.setMobile(phoneStr);
		String param = gson.toJson(bean);

		new UserHandler(handler, 0, 5110, AbillyUrl.myaccountSignupNext, this)
				.submit(param);

	}

	// 获取验证码
	private void getAuthCodeAction() {
		// Called only from the 5110 reply when the number is unregistered and smsState is not 1.
		// It shows no loading dialog of its own.
		AuthCodeRequestBean codebean = new AuthCodeRequestBean();
		codebean.setMobile(phoneStr);
		codebean.setCategory(1);// 注册传1
		String param = gson.toJson(codebean);

		new UserHandler(handler, 0, 5114, AbillyUrl.getAuthCodeUrl, this)
				.submit(param);
	}

	// 注册
	private void registAction() {
		loadingDialog();
		SignupSetpwdRequestBean setpwdRequestBean=new SignupSetpwdRequestBean();
		setpwdRequestBean.setMobile(phoneStr);
		setpwdRequestBean.setCaptcha(authcodestr);
		setpwdRequestBean.setPassword(pwdStr);
		setpwdRequestBean.setChannelCode(Utils.getMetadata(mContext));
		setpwdRequestBean.setDeviceCode(Utils.getUDID(mContext));
		String code = invite_code_et.getText()+"";
		// An empty or whitespace-only invite code is sent as null instead of blank text.
		if(code.trim().length() <= 0){
			code = null;
		}
		setpwdRequestBean.setInviteCode(code);
		String params =gson.toJson(setpwdRequestBean);

			new UserHandler(handler, 0, 5112, AbillyUrl.myaccountSignupSetpwd,
					this).submit(params);

	}
	private void loginAction(){
		LogRequestBean logbean=new LogRequestBean();
		logbean.setMobile(phoneStr);
		logbean.setPassword(pwdStr);
		String param=gson.toJson(logbean);
		loadingDialog();
		new UserHandler(handler, 0, 5115, AbillyUrl.myaccountLogUrl, this).submit(param);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle=new Bundle();
		switch (msg.what) {
		case 5110:
			AccountBaseBean result=(AccountBaseBean)msg.obj;
			// A null reply returns early without any toast.
			if(result==null){
				return false;
			}
			String code=result.getCode();
			bundle.putSerializable("bean", result);
			switch (code) {
			case "1001":
				// getIsReg() of 0 is the unregistered case; any other value shows the
				// already-registered toast. With smsState 1 the countdown starts at once.
				// Otherwise a separate captcha request is sent, and the countdown waits for its
				// reply.
				if(result.getIsReg()==0){
					if(result.getSmsState()==1){//发送成功
						regis_captcha_tv.setEnabled(false);
						myCount = new MyCount(60 * 1000, 1000);
						myCount.start();
					}else{
						getAuthCodeAction();
					}
				}else{
					showLongToast("该号码已注册");
				}
				break;
			default:
				showLongToast(result.getMessage());
				break;
			}
			break;
		case 5112:
			AccountBaseBean setpwdResult=(AccountBaseBean)msg.obj;
			if(setpwdResult==null){
				return false;
			}
			String setpwdCode=setpwdResult.getCode();
			// Success needs both the "1001" code and isFlag() true. A "1001" with a false flag
			// falls to the last branch and shows the server message.
			if(setpwdCode.equals("1001") && setpwdResult.isFlag()){
				registerFlag=true;
				// The event is recorded before the login request, so a failed login still counts
				// the sign-up.
				registerStatistics();
				loginAction();

			}else if(setpwdCode.equals("10003")){
				showLongToast("验证码有误或已过期");
			}else if(setpwdCode.equals("10004")){
				showLongToast("该号码已注册");
			}else{
				showLongToast(setpwdResult.getMessage());
			}
			break;
		case 5114:
			AccountBaseBean authCodeResult=(AccountBaseBean)msg.obj;
			// A null reply, any other code, or a false flag shows a toast and re-enables the
			// captcha button so the user can retry.
			if(authCodeResult!=null && authCodeResult.getCode().equals("1001") && authCodeResult.isFlag()){
				regis_captcha_tv.setEnabled(false);
				myCount = new MyCount(60 * 1000, 1000);
				myCount.start();
			}else {
				showLongToast("短信验证码获取失败，请重试");
				regis_captcha_tv.setEnabled(true);
			}
			break;
			case 5115:
				LogBean logBean=(LogBean) msg.obj;
				if(logBean==null){
					return false;
				}
				// Session fields are written only when the user info has a mobile number, but
				// commit and saveDeviceInfo run whenever user info is present.
				if(logBean.getCode().equals("1001")){
					UserBean userBean=logBean.getUserInfo();
					if(userBean!=null){
						SharedPreferences shared = getSharedPreferences(
								"first_start_config", MODE_PRIVATE);
						SharedPreferences.Editor editor=shared.edit();
						if(userBean.getMobile()!=null){

							editor.putBoolean("isLogins", true);
							editor.putBoolean("isLogin", true);
							editor.putString("token", userBean.getToken());
							editor.putString("account", userBean.getAccount());
							editor.putLong("userID", userBean.getId());
							editor.putString("mobile", userBean.getMobile());
							editor.putString("username", userBean.getUsername());
							editor.putString("idcard", userBean.getIdcard());
						}
						editor.commit();
						Utils.saveDeviceInfo(mContext,handler,2,0,null);
					}
					// onActivityResult ignores request code 4 and reacts only to result code 1.
					Intent intent = new Intent(this, RegistRedpacketActivity.class);
					startActivityForResult(intent, 4);
				}else {
					showLongToast(logBean.getMessage());
					return false;
				}
				break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 验证码重新获取倒计时
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button is enabled again with retry text.
			regis_captcha_tv.setEnabled(true);
			regis_captcha_tv.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the remainder, so for example 45600 ms left shows 45.
			regis_captcha_tv.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
	private void registerStatistics(){
		MobclickAgent.onEvent(this,"registered");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick from updating the TextView after the screen is gone.
		if(myCount!=null){
			myCount.cancel();
		}
		if(registerFlag){
			registerStatistics();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the red-packet screen is passed on with setResult(1), and this screen
		// closes too.
		if(resultCode == 1){
			Intent intent = new Intent();
			setResult(1,intent);
			finish();
		}
	}
}
