/*
 * Collects the SMS verification code and a password, for sign-up when mIsRegist is 0 and for
 * password recovery otherwise, using the phone number and SMS state from the AccountBaseBean
 * passed in the intent. Clicks on the code button and the confirm button send JSON requests
 * through UserHandler. The replies come back to handleMessage tagged 5114, 5112 or 5113. An
 * accepted sign-up goes on to log in with the same hashed password (5115), stores the returned
 * user fields in the "first_start_config" preferences and opens RegistRedpacketActivity. An
 * accepted recovery, or a result code 1 from RegistRedpacketActivity, finishes this screen with
 * result 1. MyCount runs a 60-second resend countdown that keeps the code button disabled while it
 * counts.
 */
package com.jalvavan.abilly.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.user.RegistRedpacketActivity;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.LogBean;
import com.jalvavan.abilly.bean.UserBean;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.bean.myaccount.FindpwdRequestBean;
import com.jalvavan.abilly.bean.myaccount.SignupSetpwdRequestBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.requestbean.AuthCodeRequestBean;
import com.jalvavan.abilly.requestbean.LogRequestBean;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class EntercodeActivity extends BaseActivity {

	private TextView getCode_tv; // 获取验证码
	private EditText password_tv, authcode_tv;

	private Button confirm_btn;// 确认注册
	private Context mContext;
	private ImageView left; // 标题左侧按钮
	/**
	 * Holds the typed text only until confirm is clicked; after that it holds the MD5 digest, and
	 * login() sends that digest.
	 */
	String pwdStr = ""; // 密码
	private EditText invite_code_et; // 邀请码
	private View invode_code_ll; // 邀请码输入区域

	private TextView mobiles_tv;
	
	private AccountBaseBean mBean = new AccountBaseBean();
	/**
	 * In onClick, 0 selects sign-up and any other value selects recovery, while the message text
	 * checks for exactly 1.
	 */
	private int mIsRegist = 0; // 1表示跳过来的时不是注册流程 是找回密码流程
	
	/**
	 * Set only after an accepted sign-up reply, so onDestroy sends the analytics event only in
	 * that case.
	 */
	private boolean registerFlag = false;
	/**
	 * Stays null until a countdown starts; onDestroy cancels it so that onFinish cannot touch the
	 * views after the activity is gone.
	 */
	private MyCount count; // 验证码倒计时

	Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entercode);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// launched with a "bean" extra; init() then calls mBean.getSmsState() and needs that bean
		// to be non-null.
		mBean = (AccountBaseBean)this.getIntent().getExtras().get("bean");
		mIsRegist = this.getIntent().getIntExtra("isRegist", 0);
		init();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		AccountBaseBean result;
		// Each case matches the what code that onClick or login() gave to the UserHandler that
		// sent the request.
		switch (msg.what) {
		case 5112:
			result = (AccountBaseBean) msg.obj;
			if (result == null)
				break;
			String code = result.getCode();
			// The flow continues into login() only when the code is "1001" and the flag is set.
			// registerFlag is set first so that onDestroy can report the sign-up as well.
			if (code.equals("1001") && result.isFlag()) {
				registerFlag = true;
				registerStatistics();
				login();
			} else if (code.equals("10003"))
				showLongToast("验证码有误或已过期");
			else if (code.equals("10004"))
				showLongToast("该号码已注册");
			else
				showLongToast(result.getMessage());
			break;
		case 5113:
			result = (AccountBaseBean) msg.obj;
			if (result == null)
				break;
			code = result.getCode();
			if (code.equals("1001") && result.isFlag()) {
				Intent intent = new Intent();
				// EnterphoneActivity finishes too when it sees result code 1, so the whole flow
				// closes.
				setResult(1, intent);
				finish();
			} else if (code.equals("10003"))
				showLongToast("验证码有误或过期");
			else
				showLongToast(result.getMessage());
			break;
		case 5114:
			result = (AccountBaseBean) msg.obj;
			if (result != null && result.getCode().equals("1001") && result.isFlag()) {
				 mobiles_tv.setText("已向"+mBean.getMobile() + "发送短信，请在输入框中填写验证码完成" + (mIsRegist == 1 ? "密码找回" : "注册"));
				getCode_tv.setEnabled(false);
				// Runs for 60000 ms with a tick every 1000 ms; onTick shows whole seconds left,
				// and onFinish re-enables the button.
				count = new MyCount(60000, 1000);
				count.start();
			} else {
				showLongToast("短信验证码获取失败，请重试");
				// The button was disabled when it was clicked, so a failed request must enable it
				// again or the user cannot retry.
				getCode_tv.setEnabled(true);
			}
			break;
		case 5115:
			LogBean logBean = (LogBean) msg.obj;
			if (logBean == null)
				break;
			if (logBean.getCode().equals("1001")) {
				UserBean userBean = logBean.getUserInfo();
				if (userBean != null) {
					SharedPreferences shared = getSharedPreferences(
							"first_start_config", MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					// The user fields are written only when a mobile number is present, but the
					// commit and the saveDeviceInfo call still run.
					if (userBean.getMobile() != null) {
						editor.putBoolean("isLogins", true);
						editor.putBoolean("isLogin", true);
						editor.putString("token",
								userBean.getToken());
						editor.putString("account",
								userBean.getAccount());
						editor.putLong("userID", userBean.getId());
						editor.putString("mobile",
								userBean.getMobile());
						editor.putString("username",
								userBean.getUsername());
						editor.putString("idcard",
								userBean.getIdcard());

					}
					editor.commit();
					Utils.saveDeviceInfo(mContext, handler, 2, 0, null);
				}
				Intent intent = new Intent(this, RegistRedpacketActivity.class);
				// onActivityResult ignores this request code and reacts only to result code 1.
				startActivityForResult(intent, 4);
			} else {
				showLongToast(logBean.getMessage());
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	private void registerStatistics(){
		MobclickAgent.onEvent(EntercodeActivity.this, "registered"); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (count != null)
			count.cancel();
		// When sign-up was accepted, the "registered" event is sent a second time here, after the
		// one sent in handleMessage.
		if(registerFlag)
		registerStatistics();
	}

	@Override
	public void init() {
		super.init();
		this.mContext = this;
		left = (ImageView) this.findViewById(R.id.left);
		left.setOnClickListener(this);
		mobiles_tv = (TextView)findViewById(R.id.entercode_mobiles_tv);
		authcode_tv = (EditText) findViewById(R.id.entercode_authcode_tv);
		invite_code_et = (EditText) findViewById(R.id.invite_code_et);
		authcode_tv.setFocusable(true);
		authcode_tv.setFocusableInTouchMode(true);
		authcode_tv.requestFocus();
		// The keyboard request is delayed 100 ms after focus is requested. The one-shot Timer
		// cancels itself inside run() so that its thread ends.
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                InputMethodManager inputManager =  
                    (InputMethodManager) authcode_tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(authcode_tv, 0);  
                timer.cancel();
            }  
        },100);
		getCode_tv = (TextView) findViewById(R.id.entercode_captcha_tv);
		getCode_tv.setOnClickListener(this);
		password_tv = (EditText) findViewById(R.id.entercode_password_tv);
		confirm_btn = (Button) findViewById(R.id.entercode_confirm_btn);
		confirm_btn.setOnClickListener(this);
		// Only the sign-up mode replaces the hint; recovery keeps the hint set in the layout.
		if (mIsRegist == 0)
			password_tv.setHint("请设置密码");
		
		// SMS state 1 opens the screen as if a code had just been sent: the prompt is shown, the
		// button is disabled and the countdown starts. Any other state waits for the user to
		// request a code.
		if(mBean.getSmsState()==1){
			
			mobiles_tv.setText("已向"+mBean.getMobile() + "发送短信，请在输入框中填写验证码完成" + (mIsRegist == 1 ? "密码找回" : "注册"));
			getCode_tv.setEnabled(false);
			count = new MyCount(60000, 1000);
			count.start();
		}else{
			getCode_tv.setEnabled(true);
			getCode_tv.setText("获取验证码");
			mobiles_tv.setText("点击获取验证码");
		}
		invite_code_et = (EditText) findViewById(R.id.invite_code_et);
		invode_code_ll = findViewById(R.id.invode_code_ll);
		// Invite codes apply only to sign-up, so the input area is hidden in recovery mode.
		invode_code_ll.setVisibility(mIsRegist == 0 ? View.VISIBLE: View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before the click is handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		if (isClickable()) {
			switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.entercode_captcha_tv: // 获取验证码
				// Disabled at once so that repeated taps cannot send duplicate requests; the 5114
				// reply either starts the countdown or enables the button again.
				getCode_tv.setEnabled(false);
				AuthCodeRequestBean codebean = new AuthCodeRequestBean();
				codebean.setMobile(mBean.getMobile());
				// 注册为1，找回密码为2
				codebean.setCategory(mIsRegist == 0 ? 1 : 2);
				String param = gson.toJson(codebean);
				new UserHandler(handler, 0, 5114,
						AbillyUrl.getAuthCodeUrl, EntercodeActivity.this)
						.submit(param);
				break;
			case R.id.entercode_confirm_btn: // 确认注册
				// Appending an empty string turns the Editable into a String, and an empty field
				// gives "".
				pwdStr = password_tv.getText() + "";
				if (!StringUtils.validatePwd_(pwdStr)) {
					showLongToast("密码由6-20个字符组成，字母区分大小写");
					return;
				}
				// 给密码加密
				byte[] source = pwdStr.getBytes();
				// The same digest is reused by login() after an accepted sign-up, so both requests
				// carry the same hashed value.
				pwdStr = Md5Utils.md(source);

				String authcodestr = authcode_tv.getText() + "";
				if (authcodestr.trim().length() <= 0) {
					showLongToast("验证码不能为空");
					return;
				}
				String inviteCode = invite_code_et.getText() + "";
				// An invite code made only of whitespace is sent as null rather than as an empty
				// string.
				if (inviteCode.trim().length() <= 0) {
					inviteCode = null;
				}

				loadingDialog();
				// Both branches send the same mobile, code and hashed password. Sign-up also adds
				// the channel, device code and invite code, and the reply tag (5112 or 5113) picks
				// the branch in handleMessage.
				if (mIsRegist == 0) {// 注册
					SignupSetpwdRequestBean setpwdRequestBean = new SignupSetpwdRequestBean();
					setpwdRequestBean.setMobile(mBean.getMobile());
					setpwdRequestBean.setCaptcha(authcodestr);
					setpwdRequestBean.setPassword(pwdStr);
					setpwdRequestBean.setChannelCode(Utils
							.getMetadata(mContext));
					setpwdRequestBean.setDeviceCode(Utils.getUDID(mContext));
					setpwdRequestBean.setInviteCode(inviteCode);
					String params = gson.toJson(setpwdRequestBean);
					new UserHandler(handler, 0, 5112,
							AbillyUrl.myaccountSignupSetpwd,
							EntercodeActivity.this).submit(params);
				} else {// 找回密码
					FindpwdRequestBean findpwdRequestBean = new FindpwdRequestBean();
					findpwdRequestBean.setMobile(mBean.getMobile());
					findpwdRequestBean.setVerifyCode(authcodestr);
					findpwdRequestBean.setNewpwd(pwdStr);
					String params = gson.toJson(findpwdRequestBean);
					new UserHandler(handler, 0, 5113,
							AbillyUrl.myaccountgetBackpwd,
							EntercodeActivity.this).submit(params);
				}
				break;
			default:
				break;
			}
		}
	}

	// 注册后登陆
	private void login() {
		// Reads pwdStr, which only holds the hashed password after the confirm click, so this is
		// called only from the 5112 reply.
		LogRequestBean logbean = new LogRequestBean();
		logbean.setMobile(mBean.getMobile());
		logbean.setPassword(pwdStr);
		String param = gson.toJson(logbean);
		loadingDialog();
		new UserHandler(handler, 0, 5115,
				AbillyUrl.myaccountLogUrl, EntercodeActivity.this)
				.submit(param);

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked: any child that returns result 1 closes this screen and
		// passes 1 up.
		if (resultCode == 1) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}

	// 定义一个倒计时的内部类
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode_tv.setEnabled(true);
			getCode_tv.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 45,300 ms left is shown as 45 seconds.
			getCode_tv.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

}
