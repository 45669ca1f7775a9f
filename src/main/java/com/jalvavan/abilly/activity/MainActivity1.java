/*
 * Runs the app's main screen: a bottom bar of five tabs whose clicks swap fragments in one
 * container, plus startup work done once per launch. onCreate calls init, which wires the tabs and
 * selects home, then registers push and saves device info. onResume re-checks the app version and,
 * after a return from the background, verifies the account again. Network helpers and the download
 * timer report back as Messages that the shared handler delivers to handleMessage. Fragments call
 * back through OnFragmentListener for the selected tab, the unread badge and the banner popup, and
 * exiting goes through a dialog whose broadcast this activity's own receiver answers by finishing.
 */
package com.jalvavan.abilly.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.user.NewRegistActivity;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.MainActionBean;
import com.jalvavan.abilly.bean.UserResponseBaseBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.fragment.FavorFragment;
import com.jalvavan.abilly.fragment.HomeFragment;
import com.jalvavan.abilly.fragment.PlatListFragment;
import com.jalvavan.abilly.fragment.ProductFragment;
import com.jalvavan.abilly.fragment.UserFragment;
import com.jalvavan.abilly.myview.BannerH5PopupWindow;
import com.jalvavan.abilly.myview.MyBadgeView;
import com.jalvavan.abilly.utils.AppVersionUpdateUtils;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.OnFragmentListener;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.ToastUtils;
import com.jalvavan.abilly.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both the tab bar's click listener and the handler callback for background results, and the
 * OnFragmentListener its fragments call back into.
 */
public class MainActivity1 extends FragmentActivity implements
		View.OnClickListener,Handler.Callback,OnFragmentListener{

	private Context mContext;
	private View bottom_home_ll;
	private TextView bottom_home_tv;
	private View bottom_favor_ll;
	private TextView bottom_favor_tv;
	private View bottom_product_ll;
	private TextView bottom_product_tv;
	private View bottom_plat_ll;
	private TextView bottom_plat_tv;
	private View bottom_user_ll;
	private TextView bottom_user_tv;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private HomeFragment mHomeFragment;
	private View currentView;
	private PlatListFragment mPlatFragment;
	private FavorFragment mFavorFragment;
	private ProductFragment mProductFragment;
	private UserFragment mUserFragment;
	// 进度对话框
	private ProgressDialog dialog;
	/**
	 * Built with this as its Callback, so every message sent to it, from helpers or from the Timer
	 * thread, is run by handleMessage on the thread that created the activity.
	 */
	protected Handler handler = new Handler(this);
	/**
	 * Index of the selected tab, 0 home, 1 product, 2 favor, 3 plat, 4 user, using the same
	 * numbers as setBottomStyle; onResume acts only when it is 4.
	 */
	private int currentFlag = 0;
	private SharedPreferences shared;
	/**
	 * Handed to Utils.checkVersionInfo on each resume that checks versions; set from outside
	 * through setNotifyDialog.
	 */
	private AlertDialog notifyDialog;// APP更新弹窗
	private BannerH5PopupWindow bannerH5PopupWindow;
	/**
	 * Read once from the launch intent and cleared after the registration screen has been opened,
	 * so that screen opens at most once per activity instance.
	 */
	private boolean isFirstStart = false;

	private ImageView bottom_home_iv;
	private ImageView bottom_product_iv;
	private ImageView bottom_favor_iv;
	private ImageView bottom_plat_iv;
	private ImageView bottom_user_iv;

	/**
	 * what codes that handleMessage uses to open and close the download progress dialog.
	 */
	public static final int MESSAGE_SHOW_PROGRESS = 2;
	public static final int MESSAGE_HIDE_PROGRESS = 3;
	protected static final String TAG = "MainActivity1";
	private MyBadgeView badgeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init sets mContext and shared, which the push and token code below depend on; calling it
		// later would pass a null context.
		init();
		PushAgent mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.enable();
		/** 通过调用友盟的接口，获取特殊的deviceToken*/
		String umeng_device_token = UmengRegistrar.getRegistrationId(mContext);
		LogUtils.i("umeng_device_token", umeng_device_token);
		// An empty token leaves any token stored earlier in place instead of overwriting it.
		if(!StringUtils.isEmpty(umeng_device_token)){
			shared.edit().putString(Constants.UMENG_DEVICE_TOKEN, umeng_device_token).commit();
		}
		
		Utils.saveDeviceInfo(mContext, handler, 1, 0, null);
	}

	/**
	 * 点击back退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into a confirmation dialog, so the activity no longer
		// finishes straight away; resetting the flag lets the next onResume check for updates
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MyApplication.downLodingFlag = false;// 当为false时才再次检测更新
			exit(this);// 退出应用方法
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setNotifyDialog(AlertDialog alertDialog) {
		notifyDialog = alertDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The version check is skipped while the flag says a download is running.
		if (!MyApplication.downLodingFlag) {
			Utils.checkVersionInfo(notifyDialog, mContext, handler);
		}
		// Constants.isActive is static and onStop clears it when the app leaves the foreground, so
		// this block runs on the first resume and on each return from the background. For example,
		// pressing home leads to onStop, where isAppOnForeground returns false and isActive
		// becomes false, so the next resume verifies the account and saves device info again.
		if(!Constants.isActive){
			Constants.isActive = true;
			new UserHandler(handler, 1, 5220, AbillyUrl.verifyAccountUrl,this).submit("");
			Utils.saveDeviceInfo(mContext, handler, 1, 0, null);
		}
		boolean logout = shared.getBoolean("logout", false);
		boolean isLogins=shared.getBoolean("isLogins", false);
		// The login and logout flags are removed before performClick, so each one causes one
		// reselection of the user tab through onClick rather than one on every resume.
		switch (currentFlag) {
		case 4:
			if (isLogins) {// 判断是否登陆
				SharedPreferences.Editor editor = shared.edit();
				editor.remove("isLogins");
				editor.commit();
				bottom_user_ll.performClick();
			}
			if (logout) {// 判断是否登出
				SharedPreferences.Editor editor = shared.edit();
				editor.remove("logout");
				editor.commit();
				bottom_user_ll.performClick();
			}
			break;
		}

	}
	


	/**
	 * Looks for a process whose name equals the package name and reports true only if its
	 * importance is IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Registered from init and unregistered in onDestroy; the receiver finishes this activity when
	 * the exit action is broadcast.
	 */
	private void registerBroast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalvavan.abilly.activity.exitapp");
		registerReceiver(broadcastReceiver, filter);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		if(bannerH5PopupWindow!=null && bannerH5PopupWindow.isShowing()){
			// Dismissing a popup that is still showing keeps its window from staying attached
			// after the activity is destroyed.
			bannerH5PopupWindow.dismiss();
		}
	}

	/**
	 * Confirming does not finish directly: it sends the exit broadcast, which broadcastReceiver
	 * picks up and answers with finish(). The neutral button only closes the dialog.
	 */
	public void exit(Activity context) {// 退出应用方法
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确认退出"+getString(R.string.app_name) +"?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent=new Intent();
						intent.setAction("com.jalvavan.abilly.activity.exitapp");
						sendBroadcast(intent);
					}
				});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Disables the tapped tab so tapping it again fires no click, and re-enables the tab selected
	 * before it. For example, going from home to product enables home and disables product;
	 * tapping the same view twice leaves it disabled, and on the first call there is no previous
	 * view.
	 */
	private void setButton(View v) {
		if (null != currentView) {
			if (currentView.getId() != v.getId()) {
				currentView.setEnabled(true);
			}
		}
		v.setEnabled(false);
		currentView = v;
	}

	/**
	 * Order matters here: fm and shared have to be set before initBottomView, because its
	 * performClick runs onClick at once, and onClick begins a transaction on fm and writes to
	 * shared.
	 */
	public void init() {
		mContext = MainActivity1.this;
		fm = getSupportFragmentManager();
		isFirstStart = getIntent().getBooleanExtra("isFirstStartTime", false);
		
		shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
	
		registerBroast();
		initBottomView();
	}

	private void initBottomView() {
		bottom_home_ll = findViewById(R.id.bottom_home_ll);
		bottom_home_ll.setOnClickListener(this);
		bottom_product_ll = findViewById(R.id.bottom_product_ll);
		bottom_product_ll.setOnClickListener(this);
		bottom_favor_ll = findViewById(R.id.bottom_favor_ll);
		bottom_favor_ll.setOnClickListener(this);
		bottom_plat_ll = findViewById(R.id.bottom_plat_ll);
		bottom_plat_ll.setOnClickListener(this);
		bottom_user_ll = findViewById(R.id.bottom_user_ll);
		bottom_user_ll.setOnClickListener(this);
		bottom_home_iv = (ImageView) findViewById(R.id.bottom_home_iv);
		bottom_product_iv = (ImageView) findViewById(R.id.bottom_product_iv);
		bottom_favor_iv = (ImageView) findViewById(R.id.bottom_favor_iv);
		bottom_plat_iv = (ImageView) findViewById(R.id.bottom_plat_iv);
		bottom_user_iv = (ImageView) findViewById(R.id.bottom_user_iv);

		bottom_home_tv = (TextView) findViewById(R.id.bottom_home_tv);
		bottom_product_tv = (TextView) findViewById(R.id.bottom_product_tv);
		bottom_favor_tv = (TextView) findViewById(R.id.bottom_favor_tv);
		bottom_plat_tv = (TextView) findViewById(R.id.bottom_plat_tv);
		bottom_user_tv = (TextView) findViewById(R.id.bottom_user_tv);
		// Selects the home tab at startup by running onClick, which also creates the first
		// fragments.
		bottom_home_ll.performClick();
	}

	// 弹出进度Dialog
		private void alertProgressDialog() {
			// The maximum is read from AppVersionUpdateUtils.length once, when the dialog is
			// shown; the dialog is opened when a MESSAGE_SHOW_PROGRESS message arrives.
			dialog = new ProgressDialog(this);
			// 设置进度条的形式为水平
			dialog.setTitle("下载进度");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.setMax(AppVersionUpdateUtils.length);
			dialog.show();
			// Polls the download counter every 100 ms on the Timer thread. Hiding goes through the
			// handler so the dialog is cancelled on the main thread, and the timer stops when
			// progress reaches the max taken at show time or the dialog is no longer showing.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!dialog.isShowing()) {
						timer.cancel();
						return;
					}
					dialog.setProgress(AppVersionUpdateUtils.downloaded);
					if (dialog.getMax() == dialog.getProgress()) {
						handler.sendEmptyMessage(MESSAGE_HIDE_PROGRESS);
						timer.cancel();
					}
				}
			}, 0, 100);
		}
		
		/**
		 * 隐藏fragment
		 * 
		 * @param transaction
		 */

		private void hideFragments(FragmentTransaction transaction) {
			if (mHomeFragment != null) {
				transaction.hide(mHomeFragment);
			}
			if (mUserFragment != null) {
				transaction.hide(mUserFragment);
			}
			if (mProductFragment != null) {
				transaction.hide(mProductFragment);
			}
			if (mFavorFragment != null) {
				transaction.hide(mFavorFragment);
			}
			if (mPlatFragment != null) {
				transaction.hide(mPlatFragment);
			}
		}
	@Override
	public void onClick(View v) {
		// Each click starts a new transaction: hide all, then add the chosen fragment on its first
		// visit or show it again on later visits.
		ft = fm.beginTransaction();
		hideFragments(ft);
		boolean isMyCollectFrag = false;
		switch (v.getId()) {
		case R.id.bottom_home_ll:
			Utils.eventStatistic(mContext, "event_tabar_homeitem");// Button Event统计

			currentFlag = 0;
			setBottomStyle(0);
			// The home tab also creates FavorFragment on its first visit, so that fragment exists
			// before the favor tab is ever opened; it is added hidden, under the home tab.
			if(mFavorFragment==null){
				mFavorFragment = new FavorFragment();
				ft.add(R.id.fl_content, mFavorFragment,
						"MainActivity1");
				ft.hide(mFavorFragment);
			}
			if (null == mHomeFragment) {
				mHomeFragment = new HomeFragment();
				ft.add(R.id.fl_content, mHomeFragment);
			} else {
				ft.show(mHomeFragment);
			}
			setButton(v);
			break;
		case R.id.bottom_product_ll:// 产品列表
			currentFlag = 1;
			setBottomStyle(1);
			if (null == mProductFragment) {
				mProductFragment = new ProductFragment();
				ft.add(R.id.fl_content, mProductFragment,
						"MainActivity1");
			} else {
				ft.show(mProductFragment);
			}
			setButton(v);
			break;
		case R.id.bottom_favor_ll:// 热门优惠活动推荐列表
			currentFlag = 2;
			setBottomStyle(2);
			if (null == mFavorFragment) {
				mFavorFragment = new FavorFragment();
				ft.add(R.id.fl_content, mFavorFragment,
						"MainActivity1");
			} else {
				ft.show(mFavorFragment);
			}
			setButton(v);
			break;
		case R.id.bottom_plat_ll:// 官方平台列表
			currentFlag=3;
			setBottomStyle(3);
			if (null == mPlatFragment) {
				mPlatFragment = new PlatListFragment();
				ft.add(R.id.fl_content, mPlatFragment);
			} else {
				ft.show(mPlatFragment);
			}
			setButton(v);
			break;
		case R.id.bottom_user_ll:
			Utils.eventStatistic(mContext, "event_tabar_mine");// Button Event统计

			currentFlag = 4;
			setBottomStyle(4);
			if (null == mUserFragment) {
				mUserFragment = new UserFragment();
				ft.add(R.id.fl_content, mUserFragment);
			} else {
				ft.show(mUserFragment);
			}
			setButton(v);
			break;
		}
		// commitAllowingStateLoss lets a tab switch commit even after the activity's state has
		// been saved, where commit would throw. Every switch also writes isMyCollectFrag to
		// shared, and no branch changes it from false.
		ft.commitAllowingStateLoss();
		SharedPreferences.Editor mEditor = shared.edit();
		mEditor.putBoolean("isMyCollectFrag", isMyCollectFrag);
		mEditor.commit();
	}


	// 自定义实现的提示方法
		protected void showLongToast(String text) {
			ToastUtils.showLongText(this, text);
		}

		// 自定义实现的提示方法
		protected void showShorToast(String text) {
			ToastUtils.showShortText(this, text);
		}



		
		
		/**
		 * Returning false follows the Handler.Callback contract that lets the Handler's own
		 * handleMessage run as well. Codes 0, 9999, 9998, 9997 and 1000 only show a toast, and
		 * 1000 also closes the progress dialog.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_PROGRESS:
				alertProgressDialog();// 进度Dialog
				break;
			case MESSAGE_HIDE_PROGRESS:
				if (dialog != null)
					dialog.cancel();// 隐藏进度Dialog
				break;
			case 0:
				showLongToast("网络不给力请重试");
				break;
			case 9999:
				showLongToast("网络连接超时");
				break;
			case 9998:
				showLongToast("数据解析异常");
				break;
			case 9997:
				showLongToast("字节转换异常");
				break;
			case 1000:
				showLongToast("服务器异常");
				if (dialog != null)
					dialog.cancel();// 隐藏进度Dialog
				break;
			// Answers the UserHandler request sent from onResume; the cache is cleared only when
			// the result code is "10006", and a null result does nothing.
			case 5220:
				BaseBean result = (BaseBean) msg.obj;
				if(result!=null){
					if(!"1001".equals(result.getCode())&&!"1002".equals(result.getCode())){
						if ("10006".equals(result.getCode())) {
							Utils.clearCache(mContext, false, false);
						}
					}
				}
				break;
			case 9511:// 用户行为上传
				UserResponseBaseBean response=(UserResponseBaseBean) msg.obj;
				break;
			}
			return false;
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Clears isActive only when no process of this package is in the foreground, so moving
			// between the app's own screens does not trigger the re-verification in onResume.
			if(!isAppOnForeground() && Constants.isActive){
				Constants.isActive = false;
			}
		}


		/**
		 * 设置bottom样式，未选中样式
		 */
		private void setBottomStyle(int flag) {
			// Opaque grey for tabs that are not selected and opaque orange for the selected one.
			int textDefaultColor = Color.argb(255, 102, 103, 103);
			int textSelectColor = Color.argb(255, 255, 150, 0);
			// All five tabs are reset to their unselected icon and colour, and then only the tab
			// matching flag is highlighted; a flag outside 0 to 4 leaves all five unselected.
			bottom_home_iv.setBackgroundResource(R.drawable.home1);
			bottom_home_tv.setTextColor(textDefaultColor);
			bottom_product_iv.setBackgroundResource(R.drawable.prod1);
			bottom_product_tv.setTextColor(textDefaultColor);
			bottom_favor_iv.setBackgroundResource(R.drawable.huodong1);
			bottom_favor_tv.setTextColor(textDefaultColor);
			bottom_plat_iv.setBackgroundResource(R.drawable.pintai1);
			bottom_plat_tv.setTextColor(textDefaultColor);
			bottom_user_iv.setBackgroundResource(R.drawable.user1);
			bottom_user_tv.setTextColor(textDefaultColor);
			switch (flag) {
			case 0:
				bottom_home_iv.setBackgroundResource(R.drawable.home2);
				bottom_home_tv.setTextColor(textSelectColor);
				break;
			case 1:
				bottom_product_iv.setBackgroundResource(R.drawable.prod2);
				bottom_product_tv.setTextColor(textSelectColor);
				break;
			case 2:
				bottom_favor_iv.setBackgroundResource(R.drawable.huodong2);
				bottom_favor_tv.setTextColor(textSelectColor);
				break;
			case 3:
				bottom_plat_iv.setBackgroundResource(R.drawable.pintai2);
				bottom_plat_tv.setTextColor(textSelectColor);
				break;
			case 4:
				bottom_user_iv.setBackgroundResource(R.drawable.user2);
				bottom_user_tv.setTextColor(textSelectColor);
				break;

			}
		}

		@Override
		public int getMainCurrentFlag() {
			return currentFlag;
		}


		@Override
		public void onMainAction(MainActionBean data) {
			// Passes the favor unread count from the fragment's data on to the badge over the
			// favor tab.
			showBottomBadge(data.getFavorUnreadCount());
		}
		/**
		 * Fragment获取通知去更新未阅数量
		 * @param unreadCount
		 */
		public void showBottomBadge(int unreadCount){
			// The badge is made on the first call only, attached to the favor tab at its top right
			// corner with a right margin of 5; later calls reuse it and only change the count.
			if(badgeView==null){
				View badgeIcon = this.findViewById(R.id.bottom_favor_ll);
				badgeView = new MyBadgeView(mContext);
				badgeView.setTargetView(badgeIcon);
				badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP );
				badgeView.setBadgeMargin(0, 0, 5, 0);
			}
			if(badgeView!=null){
				badgeView.setBadgeCount(0);
			}
			badgeView.setBadgeCount(unreadCount);
		}


		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// Opens the registration screen on the first focus gain after a launch whose intent
			// carried isFirstStartTime true; clearing the flag stops it from opening again on
			// later focus gains.
			if(hasFocus && isFirstStart){// 第一次安装应用才显示
				Intent intent = new Intent(mContext,NewRegistActivity.class);
				startActivity(intent);
				isFirstStart = false;
			}
		}


		/**
		 * Has no body, so count updates sent by fragments are ignored.
		 */
		@Override
		public void onAllcountAction(Object obj) {
			
		}


		/**弹出气泡广告*/
		@Override
		public void onShowBannerH5Action(List<HomeInfoMainbean.BannerListEntity> airADV) {
			// Any popup already showing is dismissed first, so only one popup exists at a time.
			if(bannerH5PopupWindow!=null && bannerH5PopupWindow.isShowing()){
				bannerH5PopupWindow.dismiss();
			}
			LogUtils.i("onShowBannerH5Action", "onShowBannerH5Action");
			// Only the first banner is used, and get(0) throws on an empty list, so callers must
			// pass at least one entry.
			HomeInfoMainbean.BannerListEntity adv = airADV.get(0);
			String h5Url = adv.getLinktarget();
			if(!h5Url.startsWith("http"))
				h5Url= "http://"+ h5Url;
			bannerH5PopupWindow = new BannerH5PopupWindow(mContext,h5Url);
			// Anchored to my_content_view in the decor view and placed at the bottom centre with
			// no offset.
			bannerH5PopupWindow.showAtLocation((View) getWindow().getDecorView()
					.findViewById(R.id.my_content_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Saves device info again, this time passing 1 in the fourth argument together with
			// this banner's ad code, where the startup calls pass 0 and null.
			Utils.saveDeviceInfo(mContext, handler, 1, 1, adv.getAdCode());
		}
}
