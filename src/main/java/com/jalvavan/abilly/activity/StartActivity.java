/*
 * Splash screen that sends the user to the guide on first launch. Otherwise it submits an account
 * check with id 5220 and opens MainActivity1 one second later. The first-start flag comes from the
 * same preferences that NavigationActivity writes.
 */
package com.jalvavan.abilly.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.context.AbillyUrl;

/**
 * 开始界面
 */
public class StartActivity extends BaseActivity{
    /** 判断app是否第一次启动 */
    private boolean isFirstStartTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        init();
    }
    @Override
    public void init() {
        SharedPreferences shared = getSharedPreferences("first_start_config", MODE_PRIVATE);
        //判断是否第一次启动
        isFirstStartTime = shared.getBoolean("isFirstStartTime", true);
        if (isFirstStartTime) {
            gotoActivity(NavigationActivity.class, true);
        } else {
            // Here handler still names the activity's field, because the local Handler below is
            // declared after this statement.
            new UserHandler(handler, 1, 5220, AbillyUrl.verifyAccountUrl,
                    this).submit("");
            //延时启动
            Handler handler = new Handler();
            handler.postDelayed(new MyHandler(), 1000);
        }

    }
    //延迟启动app实现接口
    class MyHandler implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(StartActivity.this, MainActivity1.class);//直接实施进入核心界面
            startActivity(intent);
            finish();
        }
    }
}
