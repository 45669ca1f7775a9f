/*
 * Login screen that checks the typed phone number and password, MD5-hashes the password and posts
 * both as JSON through UserHandler. The reply comes back to handleMessage tagged 5115. On success
 * it writes the token and profile into the "first_start_config" preferences, calls
 * Utils.saveDeviceInfo and closes. On failure it shows the server message and stays open. The
 * register and forgot-password links open child screens for a result, and a result code of 1 from
 * either is passed on to this screen's caller before it closes.
 */
package com.jalvavan.abilly.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.EnterphoneActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.LogBean;
import com.jalvavan.abilly.bean.UserBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.requestbean.LogRequestBean;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    //手机号
    private TextView login_phone_et;
    //密码
    private TextView login_pwd_et;
    /**
     * Preferences file "first_start_config", opened in init(). handleMessage writes the login
     * state into it, so init() must run before any reply arrives.
     */
    private SharedPreferences shared;
    private Context mContext;

    /**
     * Both are read from the inputs when login is clicked. loginAction replaces pwdStr with its
     * MD5 hash, so after a request it no longer holds the typed text.
     */
    String phoneStr,pwdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    public void init() {
        super.init();
        mContext=this;
        shared = getSharedPreferences(
                "first_start_config", MODE_PRIVATE);
        findViewById(R.id.back).setOnClickListener(this);
        login_phone_et = (TextView) findViewById(R.id.login_phone_et);
        login_pwd_et = (TextView) findViewById(R.id.login_pwd_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_regis_tv).setOnClickListener(this);
        findViewById(R.id.login_forgetpwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hides the soft keyboard for whichever view was clicked before acting on the click.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        super.onClick(v);
        if(isClickable()){
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.login_btn:
                    // Appending "" turns the CharSequence into a String.
                    phoneStr = login_phone_et.getText()+"";
                    // A failed check returns early with a toast, so no request is sent and no
                    // loading dialog appears.
                    if(!StringUtils.isMobileNO(phoneStr)){
                        showLongToast("手机号码不合法");
                        return;
                    }
                    pwdStr=login_pwd_et.getText()+"";
                    if(!StringUtils.validatePwd_(pwdStr)){
                        showLongToast("密码由6-20个字符组成，字母区分大小写");
                        return;
                    }
                    loginAction();

                    break;
                case R.id.login_regis_tv:
                    Intent intent = new Intent(this, RegisterActivity.class);
                    // isRegist 0 marks the register flow, while the forgot-password link passes 1.
                    // onActivityResult ignores the request codes 0 and 1 and looks only at the
                    // result code.
                    intent.putExtra("isRegist", 0);
                    startActivityForResult(intent,0);
                    break;
                case R.id.login_forgetpwd_tv:
                    Intent intent1 = new Intent(this, EnterphoneActivity.class);
                    intent1.putExtra("isRegist", 1);
                    startActivityForResult(intent1,1);
                    break;
            }
        }

    }

    private void loginAction(){
        // getBytes() uses the platform default charset, so the hash covers those bytes of the
        // typed password.
        byte[] source = pwdStr.getBytes();
        pwdStr = Md5Utils.md(source);
        LogRequestBean requestBean=new LogRequestBean();
        requestBean.setMobile(phoneStr);
        requestBean.setPassword(pwdStr);
        String logparam =gson.toJson(requestBean);
        // The dialog is shown before submitting. The 5115 given to UserHandler is the msg.what
        // that handleMessage switches on for the reply.
        loadingDialog();
        new UserHandler(handler, 0, 5115, AbillyUrl.myaccountLogUrl, this)
                .submit(logparam);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 5115:
                LogBean logBean=(LogBean) msg.obj;
                // Only a response code of "1001" counts as success. Anything else shows the server
                // message and returns without finishing.
                if("1001".equals(logBean.getCode())){
                    UserBean userBean= logBean.getUserInfo();
                    // If a successful reply carries no user info, nothing is stored, but the
                    // screen still finishes.
                    if(userBean!=null){
                        SharedPreferences.Editor editor = shared.edit();

                        editor.putBoolean("isLogin", true);
                        editor.putBoolean("isLogins", true);
                        editor.putString("token", userBean.getToken());
                        editor.putString("account", userBean.getAccount());
                        editor.putLong("userID", userBean.getId());
                        editor.putString("mobile", userBean.getMobile());
                        editor.putString("username", userBean.getUsername());
                        editor.putString("idcard", userBean.getIdcard());
                        // commit() writes synchronously, so the stored token is in place before
                        // saveDeviceInfo runs and the screen closes.
                        editor.commit();
                        Utils.saveDeviceInfo(mContext,handler,2,0,null);
                    }
                }else {
                    showLongToast(logBean.getMessage());
                    return false;
                }
                finish();

                break;

            default:
                break;
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 from either child screen is forwarded with setResult(1) and this screen
        // closes too. Any other result leaves it open.
        if(resultCode == 1){
            Intent intent = new Intent();
            setResult(1,intent);
            finish();
        }
    }
}
