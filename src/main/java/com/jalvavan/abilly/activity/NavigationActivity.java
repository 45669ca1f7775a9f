/*
 * Shows the first-launch guide as three swipeable pages and finishes by marking the first start as
 * done. onCreate inflates the pages into data, hands them to NavigationAdapter and listens for
 * page changes to swap the dot indicator images. Only the last page's gomain button is wired to
 * onClick, which writes the flag that StartActivity reads and then opens MainActivity1.
 */
package com.jalvavan.abilly.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalvavan.abilly.adapter.NavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * app引导界面，首次启动ap时打开
 */
public class NavigationActivity extends BaseActivity{
    /**
     * Indicator ids in page order; the entry whose index equals the selected page gets the focused
     * image.
     */
    private int[] ivIds = new int[]{
            R.id.navigation_iv1,
            R.id.navigation_iv2,
            R.id.navigation_iv3,
            R.id.navigation_iv4,
    };  //引导界面底下到点到图片集合
    private ViewPager viewPager;
    /**
     * Pages in display order. The adapter is built over this list, so pages must be added before
     * setAdapter.
     */
    private List<View> data = new ArrayList<>();  //数据的集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //获得show_nav2.xml的布局视图
        View view2 = getLayoutInflater().inflate(R.layout.show_nav2, null);
        data.add(view2);
        //获得show_nav3.xml的布局视图
        View view3 = getLayoutInflater().inflate(R.layout.show_nav3, null);
        data.add(view3);
        //获得show_nav4.xml的布局视图
        View view4 = getLayoutInflater().inflate(R.layout.show_nav4, null);
        //给他绑定点击事实，
        view4.findViewById(R.id.gomain).setOnClickListener(this);
        //添加到集合里面，到时候适配器的数据就是这个集合了
        data.add(view4);
        //数据适配器
        NavigationAdapter adapter = new NavigationAdapter(data);
        //设置适配器
        viewPager.setAdapter(adapter);
        //设置滑动监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                //遍历相应的户点到图片，看是否是当前的控件被选中了
                for (int j = 0; j < ivIds.length; j++) {
                    // Looks up each indicator on every page change. For example, selecting
                    // position 1 makes navigation_iv2 focused and the others unfocused.
                    ImageView iv = (ImageView) findViewById(ivIds[j]);
                    if(j==position) {
                        //设置被选中的效果，通过更换图片到方法
                        iv.setImageResource(R.drawable.page_indicator_focused);
                    }else{
                        //设置未被选中的效果，通过更换图片到方法
                        iv.setImageResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            //如果当前的控制点到击的是gomain（view4的按钮到ID）
            case R.id.gomain:
                //保存首次到启动信息
                SharedPreferences shared = getSharedPreferences("first_start_config",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // Writing false here makes StartActivity skip this guide on later launches. commit
                // writes synchronously, so the flag is stored before the screen changes.
                editor.putBoolean("isFirstStartTime",false);
                editor.commit();
                //    下面的代码主要用来跳转到主界面，
                Intent it = new Intent(this, MainActivity1.class);
                Bundle bundle =new Bundle();
                // MainActivity1 receives isFirstStartTime as true in its extras, while the stored
                // flag is now false.
                bundle.putSerializable("isFirstStartTime",true);
                it.putExtras(bundle);
                startActivity(it);
                // Finishing removes the guide from the back stack, so Back from the main screen
                // does not return here.
                finish();
                break;
        }
    }
}
