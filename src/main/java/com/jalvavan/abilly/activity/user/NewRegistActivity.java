/*
 * Registration prompt screen: the close icon just finishes it, and the button opens LoginActivity
 * through the base class's gotoActivity with true, whose effect is defined in BaseActivity.
 */
package com.jalvavan.abilly.activity.user;

import android.os.Bundle;
import android.view.View;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;

public class NewRegistActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_regist);
        init();
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.regis_redpacket_close_iv).setOnClickListener(this);
        findViewById(R.id.new_regis_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.regis_redpacket_close_iv:
                finish();
                break;
            case R.id.new_regis_btn:
                gotoActivity(LoginActivity.class,true);
                break;
        }
    }
}
