/*
 * Shows the cooperating platforms in a grid and opens P2pPlatIntroActivity with the code and name
 * of the tapped platform. init requests up to 50 platforms from page 1 through P2PHandler; the
 * reply reaches handleMessage with what 20160303 and replaces the grid content. Pull-down refresh
 * and the reload button send the same request, while load-more is turned off. When the host's
 * current flag is 3, init also requests a pop-up ad, whose reply arrives with what 5232.
 */
package com.jalvavan.abilly.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.adapter.ptop.PlatformAdapter;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.HomeInfoMainbean.BannerListEntity;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.PullToRefreshView;
import com.jalvavan.abilly.utils.OnFragmentListener;
import com.jalvavan.abilly.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    /**
     * 主view
     */
    private View currentView;

    /**
     * 合作平台下拉刷新布局
     */
    private PullToRefreshView mPullToRefreshView;
    /**
     * 合作平台列表GridView
     */
    private GridView mGridView;
    /**
     * 平台列表Adapter
     */
    private PlatformAdapter adapter;
    private Context mContext;
    /**
     * The hosting activity, which reports the current flag and shows the pop-up ad.
     */
    private OnFragmentListener mFragmentListener;
    private View no_net_hint_layout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Throws ClassCastException unless the host activity implements OnFragmentListener.
        mFragmentListener = (OnFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_plat, container,
                false);
        return currentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reload_tv:
                getPlatListAction();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both refresh indicators are reset for every message before the switch, whatever the
        // reply.
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshView.onHeaderRefreshComplete();

        switch (msg.what) {
            case 5232: // 弹窗广告
                HomeInfoMainbean responseBean = (HomeInfoMainbean) msg.obj;

                // Only code "1001" passes a non-empty ad list to the host; any other code is shown
                // as a toast.
                if ("1001".equals(responseBean.getCode())) {
                    List<BannerListEntity> airAdList = responseBean.getAirAdList();
                    if (airAdList != null && !airAdList.isEmpty()) {
                        mFragmentListener.onShowBannerH5Action(airAdList);
                    }
                } else {
                    showLongToast(responseBean.getCode());
                }
                break;
            case 20160303:// 合作平台列表
                CorerationPlatformManiBean result = (CorerationPlatformManiBean) msg.obj;
                if ("1001".equals(result.getCode())) {
                    // The no-network hint is hidden only by a successful reply; it is never shown
                    // from this method.
                    no_net_hint_layout.setVisibility(View.GONE);
                    // An empty or missing list keeps the platforms already shown.
                    if (result.getObjectList() != null && result.getObjectList().size() > 0) {
                        adapter.clear();
                        adapter.addAll(result.getObjectList());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        // Returning false tells the handler the message was not consumed.
        return false;
    }

    @Override
    public void init() {
        super.init();
        mPullToRefreshView = (PullToRefreshView) currentView
                .findViewById(R.id.main_pull_refresh_view);
        mGridView = (GridView) currentView.findViewById(R.id.gridview);
        // 下拉刷新设置
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // 加载更多设置
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Load-more is off because the single request already asks for up to 50 platforms.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        no_net_hint_layout = currentView.findViewById(R.id.no_net_hint_layout);
        currentView.findViewById(R.id.reload_tv).setOnClickListener(this);
        adapter = new PlatformAdapter(mContext);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        getPlatListAction();

        // The pop-up ad is requested once, at init time, and only if the host reports flag 3.
        if (mFragmentListener.getMainCurrentFlag() == 3) {
            getBannerPopAction();
        }

    }

    /**
     * 获取平台列表
     */
    private void getPlatListAction() {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("pageNo", 1);
            jsobj.put("count", 50);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Shows the loading dialog before each list request, including on pull-down refresh and
        // reload.
        loadingDialog();
        // 获取合作平台信息的HTTP请求
        new P2PHandler(handler, 0, 20160303,
                AbillyUrl.p2pCooperationPlatUrl, mContext).submit(jsobj.toString());
    }

    private void getBannerPopAction() {

        // The URL ends with this device's id followed by "/9", and the request body is an empty
        // string.
        String url = AbillyUrl.bannerPopUrl + Utils.getUDID(mContext) + "/9";
        new FindActivityHandler(handler, 0,
                5232, url, mContext).submit("");
    }

    /**
     * 合作平台加载更多，平台列表暂未使用
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    /**
     * 合作平台下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getPlatListAction();
    }

    /**
     * 合作平台列表的点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CorerationPlatformManiBean.ObjectListPlatEntity currItem = (CorerationPlatformManiBean.ObjectListPlatEntity) parent.getAdapter().getItem(position);
        // The item is read from the grid's adapter and is checked for null before any extra is
        // read from it.
        if (currItem != null) {
            Intent intent = new Intent(mContext, P2pPlatIntroActivity.class);
            intent.putExtra("mPlatformCode", currItem.getPlatformCode());
            intent.putExtra("mPlatformName", currItem.getPlatformName());
            startActivity(intent);
        }
    }
}
