/*
 * Lets a logged-in user set a new password after SettingActivity has confirmed the old one. init
 * shows the stored mobile number masked. The confirm click validates both fields, requires them to
 * match, and submits the Md5Utils.md value with request id 5118, whose reply arrives in
 * handleMessage.
 */
package com.jalvavan.abilly.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.bean.myaccount.UpdatepwdRequestBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.StringUtils;

public class UpdatePasswordActivity extends BaseActivity {
	private EditText username_et,newpwd_et,confirmpwd_et;//用户名,新密码,确认新密码
	private Button confirm;
	private ImageView back;
	/**
	 * Holds the typed new password, then is overwritten with its Md5Utils.md value just before the
	 * request is built.
	 */
	private String newPwdStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		init();
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		//用户重新设置密码
		case 5118:
			AccountBaseBean resultBean=(AccountBaseBean) msg.obj;
			if(resultBean==null){
				showLongToast("服务器异常");
			}else{
				// Only a positive flag counts as success and closes the screen; a null bean is
				// reported as a server error.
				if(resultBean.isFlag()){
					showLongToast("修改密码操作成功");
					finish();
				}else{
					showLongToast("修改密码操作失败");	
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void init() {
		back=(ImageView) findViewById(R.id.updatepwd_back_iv);
		back.setOnClickListener(this);
		confirm=(Button) findViewById(R.id.updatepwd_confirm_btn);
		confirm.setOnClickListener(this);
		username_et=(EditText) findViewById(R.id.updatepwd_name_et);
		newpwd_et=(EditText) findViewById(R.id.updatepwd_pwd_et);
		confirmpwd_et=(EditText) findViewById(R.id.updatepwd_confirmpwd_et);
		
		SharedPreferences shared = getSharedPreferences(
				"first_start_config", MODE_PRIVATE);
		String mobile=shared.getString("mobile", null);
		if (mobile!=null) {
			// Keeps the first three characters and everything from index 7 on, so 12345678901
			// becomes 123****8901.
			username_et.setText(""+mobile.substring(0, 3)+"****"+mobile.substring(7));
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before super.onClick and before the isClickable
		// check.
		InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		if (!isClickable())return;
		switch (v.getId()) {
		case R.id.updatepwd_back_iv:
			finish();
			break;
		case R.id.updatepwd_confirm_btn:
			newPwdStr=newpwd_et.getText().toString().trim();
			String confirmPwd=confirmpwd_et.getText().toString().trim();
			// Each field is checked on its own first, so an invalid confirm field gets its own
			// message even when the new password is valid. The equality check only runs after both
			// pass.
			if(!StringUtils.validatePwd_(newPwdStr)){
				showLongToast("密码由6-20个字符组成，字母区分大小写");
				return;
			}
			if(!StringUtils.validatePwd_(confirmPwd)){
				showLongToast("确认密码由6-20个字符组成，字母区分大小写");
				return;
			}
			if(!newPwdStr.equals(confirmPwd)){
				showLongToast("确认密码和新密码不一致");
				return;
			}
			byte[] source = newPwdStr.getBytes();
			newPwdStr = Md5Utils.md(source);
			loadingDialog();
			UpdatepwdRequestBean requestBean = new UpdatepwdRequestBean();
			requestBean.setNewpwd(newPwdStr);
			String params = gson.toJson(requestBean);
			new UserHandler(handler, 0, 5118,
					AbillyUrl.myaccountUpdatePwdUrl, this).submit(params);
			break;

		default:
			break;
		}
			
	}
	

}
