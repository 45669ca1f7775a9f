/*
 * Shows a grid of cooperating platforms loaded from the server, plus a pop-up banner ad. init
 * wires up the views and starts two async requests, one for the platform list and one for the
 * banner lookup. Both replies come back through the shared handler into handleMessage, keyed by
 * message code 20160303 or 5232. A list reply replaces the adapter's contents, and a banner reply
 * opens a BannerH5PopupWindow. Tapping a cell opens P2pPlatIntroActivity for that platform, and
 * pulling down reruns the list request.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.ptop.PlatformAdapter;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.BannerH5PopupWindow;
import com.jalvavan.abilly.myview.PullToRefreshView;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作平台
 */
public class CooperationPlatformActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {


    /**
     * Set to this activity in init. It is used for the adapter, the detail intent, the UDID lookup
     * and the banner pop-up.
     */
    private Context mContext;

    /**
     * 刷新界面
     */
    private PullToRefreshView mPullToRefreshView;
    /**
     * Holds the entries shown in the grid. handleMessage swaps its contents wholesale, so the grid
     * only ever shows the latest reply.
     */
    private PlatformAdapter adapter;
    private GridView mGridView;
    /**
     * Keeps the current banner pop-up so that a later banner reply can dismiss it before showing a
     * new one.
     */
    private BannerH5PopupWindow bannerH5PopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_platform);
        init();
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both refresh indicators are reset for every message, whichever request answered and even
        // for codes this switch ignores, so a pull spinner never stays up after a reply.
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshView.onHeaderRefreshComplete();

        switch (msg.what) {

            // Platform-list reply. A code other than "1001", or a null or empty list, leaves the
            // current grid untouched instead of clearing it.
            case 20160303:
                CorerationPlatformManiBean result = (CorerationPlatformManiBean) msg.obj;
                if ("1001".equals(result.getCode())) {
                    if (result.getObjectList() != null && result.getObjectList().size() > 0) {
                        adapter.clear();
                        adapter.addAll(result.getObjectList());
                        adapter.notifyDataSetChanged();
                    }
                }

                break;

            // Banner reply. With code "1001" and a non-empty airAdList the pop-up is shown; for
            // any other code the raw code string itself is toasted.
            case 5232:
                HomeInfoMainbean responseBean = (HomeInfoMainbean) msg.obj;
                if ("1001".equals(responseBean.getCode())) {
                    List<HomeInfoMainbean.BannerListEntity> airAdList = responseBean.getAirAdList();
                    if (airAdList != null && !airAdList.isEmpty()) {
                        onShowBannerH5Action(airAdList);
                    }
                } else {
                    showLongToast(responseBean.getCode());
                }

                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void init() {
        super.init();
        mContext = this;
        findViewById(R.id.left).setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mGridView = (GridView) findViewById(R.id.gridview);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Pull-up loading is switched off. The single request fetches page 1 with up to 50
        // entries, and onFooterRefresh does nothing.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        adapter = new PlatformAdapter(mContext);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        // Both requests start only after the adapter and refresh view exist, because handleMessage
        // touches both when a reply arrives.
        getPlatListAction();
        getBannerPopAction();
    }

    /**
     * Always asks for page 1 with count 50, so a header refresh reloads the same window of results
     * rather than paging further.
     */
    private void getPlatListAction() {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("pageNo", 1);
            jsobj.put("count", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadingDialog();
        // The reply is delivered to handler with message code 20160303, which matches the list
        // case in handleMessage.
        new P2PHandler(handler, 0, 20160303, AbillyUrl.p2pCooperationPlatUrl, this).submit(jsobj.toString());
    }

    /**
     * 点击回调
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left: {
                finish();
            }

            break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getPlatListAction();
    }

    /**
     * Left empty; load-more is disabled in init, so this is not expected to fire.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped item is read from the adapter by position and cast to ObjectListPlatEntity.
        // The null check skips cells for which the adapter returns nothing, and the platform code
        // and name go to the detail screen as string extras.
        CorerationPlatformManiBean.ObjectListPlatEntity currItem = (CorerationPlatformManiBean.ObjectListPlatEntity) parent.getAdapter().getItem(position);
        if (currItem != null) {
            Intent intent = new Intent(mContext, P2pPlatIntroActivity.class);
            intent.putExtra("mPlatformCode", currItem.getPlatformCode());
            intent.putExtra("mPlatformName", currItem.getPlatformName());
            startActivity(intent);
        }
    }

    private void getBannerPopAction() {
        // The URL is bannerPopUrl followed by the device UDID and the fixed segment "/9"; a UDID
        // of abc gives bannerPopUrl + "abc/9". The request body is empty, and the reply arrives as
        // message 5232.
        String url = AbillyUrl.bannerPopUrl + Utils.getUDID(mContext) + "/9";
        new FindActivityHandler(handler, 0, 5232, url, mContext).submit("");
    }


    /**
     * 处理活动的广告Bean
     */
    public void onShowBannerH5Action(List<HomeInfoMainbean.BannerListEntity> airAdList) {
        // Any banner still on screen is dismissed first, so repeated replies replace the pop-up
        // instead of stacking them.
        if (bannerH5PopupWindow != null && bannerH5PopupWindow.isShowing()) {
            bannerH5PopupWindow.dismiss();
        }
        LogUtils.i("onShowBannerH5Action", "onShowBannerH5Action");
        // Only the first ad is used. handleMessage calls this method only with a non-empty list.
        HomeInfoMainbean.BannerListEntity bannerListEntity = airAdList.get(0);
        String url = bannerListEntity.getLinktarget();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        bannerH5PopupWindow = new BannerH5PopupWindow(mContext, url);
        // The pop-up is anchored to the plat_view view, at the bottom centre with no offset.
        bannerH5PopupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(R.id.plat_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Reports the shown ad's code through Utils.saveDeviceInfo on the shared handler, with the
        // two fixed arguments 1 and 1.
        Utils.saveDeviceInfo(mContext, handler, 1, 1, bannerListEntity.getAdCode());
    }
}
