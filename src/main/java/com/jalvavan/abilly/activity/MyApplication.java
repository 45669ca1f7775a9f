/*
 * Sets up process-wide services when the application starts and holds static state that other
 * screens read and write. onCreate runs in a fixed order: it stores the application context, reads
 * the version name, configures the global ImageLoader, registers the share platform keys, sets the
 * analytics channel, installs the Umeng push handlers and finally initialises the Meiqia SDK. Push
 * messages flow from those handlers into dealNotification, which turns the message's extra map
 * into a BannerH5OrNotificationBean and hands it to Utils.dealBannerOrNotification together with
 * the static badgeListener. getContext returns the stored context, so it is null until onCreate
 * has run.
 */
package com.jalvavan.abilly.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.jalvavan.abilly.bean.BannerH5OrNotificationBean;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.utils.BadgeListener;
import com.jalvavan.abilly.utils.ChannelUtil;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.Gson;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.util.Map;

public class MyApplication extends MultiDexApplication {
	/**
	 * Assigned first in onCreate; getContext and setManageUmengMsg both read it, so it must be set
	 * before the push agent is requested.
	 */
	private static Context mContext;
	/**
	 * Static values shared across the app; only versionName is assigned in this class, and it
	 * stays null when the package lookup throws.
	 */
	public static String version = null, token = null, versionName = null;
	public static int notificationNewareaBadge = 0;//是否有新公告点击后跳转标识
	private Gson gson = new Gson();
	private PushAgent mPushAgent;
	public static boolean downLodingFlag = false;//正在下载app
	/**
	 * Passed to Utils.dealBannerOrNotification for every push that carries extras; it is whatever
	 * was last assigned, and may be null.
	 */
	public static BadgeListener badgeListener;
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			LogUtils.e("MyApplication", "versionName");
		}
		// 初始化图片处理
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plat_logo).showImageForEmptyUri(R.drawable.plat_logo)
				.showImageOnFail(R.drawable.plat_logo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		// Global image loader setup: 3 download threads at NORM_PRIORITY - 2 (5 - 2 = 3), a weakly
		// referenced memory cache, 10 s connect and 60 s read timeouts, and a 50 * 1024 * 1024 =
		// 52,428,800 byte disk cache with MD5-named files. Disk copies are capped at 480x800, LIFO
		// loads the most recently requested images first, and the defaults built above show
		// plat_logo while loading, for empty URIs and on failure, decoding in RGB_565 (2 bytes per
		// pixel).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 10 * 1000, 60 * 1000)).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.diskCacheExtraOptions(480, 800, null)
				.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions).build();
		// init must run once before any ImageLoader.getInstance() display call elsewhere in the
		// app.
		ImageLoader.getInstance().init(config);

		//初始化微信，新浪，qq组件信息
		initUmengShare();
		//友盟统计分包
		String channer=ChannelUtil.getChannel(this);
		// The channel string from ChannelUtil tags analytics data with the package's distribution
		// channel.
		AnalyticsConfig.setChannel(channer);
		//友盟消息推送设置
		setManageUmengMsg();
		LogUtils.i("MyApplication", "onCreate");
		// 初始化美洽
		initMeiqiaSDK();
	}
	/**
	 * Casts the stored application context back to MyApplication; returns null if called before
	 * onCreate.
	 */
	public static synchronized MyApplication getContext() {    
        return (MyApplication) mContext;    
    }
	/**
	 * Finds the current process name by matching this process id against the running process list;
	 * returns null when no entry matches.
	 */
	public static String getCurProcessName(Context context) {    
        int pid = android.os.Process.myPid();    
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);    
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {    
            if (appProcess.pid == pid) {    
                return appProcess.processName;    
            }    
        }    
        return null;    
    }
	//配置友盟分享参数
	private void initUmengShare(){
		//微信 appid appsecret
		PlatformConfig.setWeixin(Constants.WX_APP_ID, Constants.WX_APP_SECRET);
		//新浪微博 appkey appsecret
	    PlatformConfig.setSinaWeibo(Constants.SINA_APP_ID, Constants.SINA_APP_SECRET);
		//QQ appid appkey
		PlatformConfig.setQQZone(Constants.QQ_APP_ID, Constants.QQ_APP_KEY);
	}
	//配置友盟消息推送
	private void setManageUmengMsg() {
		// The handlers built below replace the push agent's defaults. They are registered on the
		// agent obtained from the application context.
		mPushAgent = PushAgent.getInstance(mContext);
		//通知处理句柄
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithNotificationMessage(Context context, UMessage uMessage) {
				LogUtils.d("dealWithNotificationM",new Gson().toJson(uMessage));
				// Handles the extras with flag 0 as soon as a notification arrives, before super
				// builds and shows it.
				dealNotification(uMessage,0);
				super.dealWithNotificationMessage(context, uMessage);
			}
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
				//不做处理
				LogUtils.d("dealWithCustomMessage",uMessage.text);
				super.dealWithCustomMessage(context, uMessage);
			}
			@Override
			public android.app.Notification getNotification(Context context, UMessage uMessage) {
				return super.getNotification(context, uMessage);
			}
		};
		//通知点击响应动作。
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void launchApp(Context context, UMessage uMessage) {
				// super opens the app first. The extras are then handled with flag 1 after a 2000
				// ms delay on the main looper, so flag 1 marks a click while flag 0 marks an
				// arrival.
				super.launchApp(context, uMessage);
				LogUtils.d("launchApp",new Gson().toJson(uMessage));
				//延时处理通知内容
				Handler handler=new Handler(getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dealNotification(uMessage,1);
					}
				},2000);

			}
			@Override
			public void openUrl(Context context, UMessage uMessage) {
				LogUtils.d("openUrl",new Gson().toJson(uMessage));
				super.openUrl(context, uMessage);
			}
			@Override
			public void openActivity(Context context, UMessage uMessage) {
				LogUtils.d("openActivity",new Gson().toJson(uMessage));
				super.openActivity(context, uMessage);
			}
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				LogUtils.d("dealWithCustomAction",new Gson().toJson(msg));
				// Shows the custom payload as a long toast; super is not called here.
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	//处理友盟消息推送的，打开app连接
	private void dealNotification(final UMessage uMessage, int flag) {
		//显示消息内容的
		Map<String,String> map=uMessage.extra;
		// Messages without extras are ignored, so only pushes that carry extra fields reach Utils.
		if (map==null || map.isEmpty())
			return;
		// The extra map is serialised to JSON and parsed back, so Gson maps its string keys onto
		// BannerH5OrNotificationBean fields; keys without a matching field are dropped.
		String json=gson.toJson(map);
		//将json字符串转换成bean
		BannerH5OrNotificationBean bannerH5OrNotificationBean = gson.fromJson(json,BannerH5OrNotificationBean.class);
		if (bannerH5OrNotificationBean != null) {
			Utils.dealBannerOrNotification(mContext,badgeListener,bannerH5OrNotificationBean,flag);
		}
	}
	/**
	 * 初始化美洽
	 */
	private void initMeiqiaSDK() {
		// 初始化 SDK
		MQManager.setDebugMode(true);
		// Debug mode is switched on before init. Both callbacks only log, so a failed init leaves
		// the app running without further handling.
		MQConfig.init(this, Constants.MEIQIA_APPKEY, new UILImageLoader(), new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				// 初始化成功
				LogUtils.i("MQConfigonSuccess", ""+ clientId);
			}

			@Override
			public void onFailure(int code, String message) {
				// 初始化失败
				LogUtils.i("MQConfigonFailure", ""+ message);
			}
		});
	}
}
