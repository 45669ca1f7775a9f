/*
 * Takes a phone number, checks its format and asks the server about it: request 5110 in sign-up
 * mode, 5111 in recovery mode. handleMessage keeps each reply's AccountBaseBean in the shared
 * bundle and uses its isReg value either to open EntercodeActivity in the same mode or to show a
 * message. In recovery mode with an unregistered number, a dialog offers to switch to sign-up; it
 * opens EntercodeActivity with isRegist 0 and the bundle filled by the last reply. A result code 1
 * from EntercodeActivity makes this screen finish with 1 too. The agreement checkbox enables or
 * disables the next button.
 */
package com.jalvavan.abilly.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyDialog;
import com.jalvavan.abilly.requestbean.RetievePasswordRequestBean;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EnterphoneActivity extends BaseActivity {

	private Button nextBtn;
	/**
	 * Starts true, so the next button is enabled until the checkbox is tapped.
	 */
	private boolean isCheck = true;
	private ImageView check;
	private TextView agreenment;
	EditText mobiles;
	TextView left;
	private String phoneStr;
	private int mIsRegist = 0; // 1表示跳过来的时不是注册流程 是找回密码流程
	private MyDialog verifyDialog;
	/**
	 * Reused for every reply. The "bean" entry is replaced by each non-null reply, and the
	 * dialog's OK button forwards whatever the last reply left here.
	 */
	Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepassword);
		mIsRegist = this.getIntent().getIntExtra("isRegist", 0);
		init();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		AccountBaseBean result = (AccountBaseBean) msg.obj;
		if(result!=null){
		String code = result.getCode();
		// Stored before the switch, so even replies that end in a message overwrite the bundle.
		bundle.putSerializable("bean", result);
		switch (msg.what) {
		case 5110:
			if (code.equals("1001")) {
				// For sign-up, the number can continue only when isReg is 0; any other value means
				// it is already registered.
				if (result.getIsReg() == 0) {
					Intent intent = new Intent(this, EntercodeActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("isRegist", mIsRegist);
					startActivityForResult(intent, 0);
				} else {
					showLongToast("该号码已注册");
				}
			} else {
				showLongToast(result.getMessage());
			}
			break;
		case 5111:
			if (code.equals("1001")) {
				// For recovery, isReg 0 means the number has no account, so the dialog is shown
				// instead of the code screen.
				if (result.getIsReg() == 0) {
					verifyPhone();
				} else {
					Intent intent = new Intent(this, EntercodeActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("isRegist", mIsRegist);
					startActivityForResult(intent, 1);
				}
			} else {
				showLongToast(result.getMessage());
			}
			break;
		default:
			break;
		}
		}
		return false;
	}

	@Override
	public void init() {
		super.init();
		left = (TextView) this.findViewById(R.id.left);
		left.setOnClickListener(this);

		mobiles = (EditText) findViewById(R.id.mobiles);
		mobiles.setFocusable(true);
		mobiles.setFocusableInTouchMode(true);
		mobiles.requestFocus();
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                InputMethodManager inputManager =  
                    (InputMethodManager) mobiles.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(mobiles, 0);  
                timer.cancel();
            }  
        },100);
		nextBtn = (Button) findViewById(R.id.retrievepwd_next_btn);
		nextBtn.setEnabled(isCheck);
		nextBtn.setOnClickListener(this);
		check = (ImageView) findViewById(R.id.reg_check);
		agreenment = (TextView) findViewById(R.id.reg_agreenment);
		check.setOnClickListener(this);
		agreenment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onClick(v);
		if (isClickable()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.reg_check:
				// The image is chosen from the old value before it is flipped: tapping while
				// checked shows reg_icon5_1 and disables the next button.
				check.setImageResource(isCheck ? R.drawable.reg_icon5_1
						: R.drawable.reg_icon5);
				isCheck = !isCheck;
				nextBtn.setEnabled(isCheck);
				break;
			case R.id.reg_agreenment:
				intent = new Intent(this, AgreenmentActivity.class);
				intent.putExtra("title", "搜益服务协议");
				intent.putExtra("url", Constants.agreementUrl);
				startActivity(intent);
				break;
			case R.id.retrievepwd_next_btn: // 下一步
				// Checks the current text, and phoneStr is assigned only when the check passes, so
				// nextAction always sends a number that passed it.
				if (!StringUtils.isMobileNO(mobiles.getText().toString())) {
					showLongToast("手机号码不合法");
					return;
				}
				phoneStr = mobiles.getText().toString();
				nextAction();
				break;
			// The dialog buttons reach this onClick because verifyPhone sets this activity as
			// their listener, so verifyDialog is non-null here.
			case R.id.verifyphone_cancel_btn:
				verifyDialog.dismiss();
				break;
			case R.id.verifyphone_ok_btn:
				verifyDialog.dismiss();
				Intent intent1 = new Intent(this, EntercodeActivity.class);
				intent1.putExtras(bundle);
				// A fixed 0 switches the flow to sign-up whatever mode this screen was opened in.
				intent1.putExtra("isRegist", 0);
				startActivityForResult(intent1, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 与服务器交互
	 */
	private void nextAction() {
		loadingDialog();
		RetievePasswordRequestBean bean = new RetievePasswordRequestBean();
		bean.setMobile(phoneStr);
		String param = gson.toJson(bean);
		// Any mode other than 0 takes the recovery request.
		if (mIsRegist == 0)// 注册
			new UserHandler(handler, 0, 5110,
					AbillyUrl.myaccountSignupNext, EnterphoneActivity.this)
					.submit(param);
		else
			// 找回密码
			new UserHandler(handler, 0, 5111,
					AbillyUrl.myaccountFindpwdNext, EnterphoneActivity.this)
					.submit(param);

	}

	/**
	 * 验证手机号码 当该手机号码没有在搜益进行注册时
	 */
	private void verifyPhone() {
		verifyDialog = new MyDialog(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.dialog_verifyphone, null);
		verifyDialog.setContentView(view);

		Button cancel_btn = (Button) view
				.findViewById(R.id.verifyphone_cancel_btn);
		Button ok_btn = (Button) view.findViewById(R.id.verifyphone_ok_btn);
		cancel_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		// Touching outside the dialog does not close it, so the user must pick one of its buttons.
		verifyDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = verifyDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Positions the dialog 150 dp below the top of the window, converted to pixels for the
		// current screen.
		lp.y = DisplayUtil.dip2px(this, 150);
		dialogWindow.setAttributes(lp);
		verifyDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child that returns 1 closes this screen and
		// passes 1 on.
		if (resultCode == 1) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}
}
