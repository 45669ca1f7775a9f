/*
 * Shows a pullable list of P2P products in four sort orders, each kept in its own ProductAdapter
 * so every order holds its own rows. The chosen order is saved in SharedPreferences and restored
 * on start. Each refresh or load-more serializes one shared request bean with Gson and submits it
 * through P2PHandler, whose reply arrives as message 211 in handleMessage. There the page either
 * replaces the list (refresh) or is appended to it (load-more). init must run after onCreateView,
 * because it needs the inflated view and the context set there.
 */
package com.jalvavan.abilly.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2PProductDetailsActivity;
import com.jalvavan.abilly.adapter.ptop.ProductAdapter;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.p2p.P2PListBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.requestbean.p2p.P2PlistRequestBean;
import com.google.gson.Gson;

public class ProductFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private XListView mListView;
    private Context mContext;
    private ProductAdapter adapterDefault;
    private ProductAdapter adapterNew;
    private ProductAdapter adapterTime;
    private ProductAdapter adapterIncome;
    private View currentView;
    /**
     * The index of each id equals its sort type (0 to 3), which lets sortAction highlight a label
     * by comparing the loop index with the type.
     */
    private int [] sortTvIds = {R.id.product_sort_default_tv,R.id.product_sort_new_tv,R.id.product_sort_deadline_tv,R.id.product_sort_income_tv};
    /**
     * Page last requested; onLoadMore raises it before sending, and handleMessage lowers it again
     * when that load-more fails.
     */
    int pageNo = 1;
    /**
     * 1 means the pending reply replaces the list (refresh), 2 means it is appended (load-more).
     */
    int flagRequst = 1;
    P2PlistRequestBean requestBean = null;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private ImageView top_iv;
    private View no_net_hint_layout;
    private View nodata_hint_layout;
    /**
     * Sort type 0 to 3; falls back to 0 when nothing is stored yet.
     */
    private int sortType = 0;
    private SharedPreferences shared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
          // Inflate the layout for this fragment
        currentView = inflater.inflate(R.layout.fragment_product, container, false);
        // init depends on this context, so onViewCreated must run after it is set.
        mContext= getActivity();
        return currentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The saved sort type is read before initData so the first request already carries it.
        shared = mContext.getSharedPreferences(
                "first_start_config", Context.MODE_PRIVATE);
        sortType = shared.getInt(Constants.PRODUCTSORTTYPE, 0);
        currentView.findViewById(R.id.left).setOnClickListener(this);
        top_iv = (ImageView) currentView.findViewById(R.id.top_iv);
        top_iv.setOnClickListener(this);
        no_net_hint_layout = currentView.findViewById(R.id.no_net_hint_layout);
        currentView.findViewById(R.id.reload_tv).setOnClickListener(this);
        // Inflated without a parent because handleMessage adds it as a list header whenever the
        // active adapter is empty.
        nodata_hint_layout = LayoutInflater.from(mContext).inflate(R.layout.nodata_hint_layout,null);
        mListView = (XListView) currentView.findViewById(R.id.product_listview);
        // Load-more stays off until a successful page decides whether more pages may exist.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // Both checks can pass on a short list; the second runs last, so the
                        // button stays hidden while the first row is visible.
                        if (mListView.getLastVisiblePosition() > Constants.offersize)
                            top_iv.setVisibility(View.VISIBLE);
                        if (mListView.getFirstVisiblePosition() == 0)
                            top_iv.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        top_iv.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // All four sort labels are routed to onClick, which maps each to its sort type.
        for (int i =0;i<sortTvIds.length;i++){
            currentView.findViewById(sortTvIds[i]).setOnClickListener(this);
        }
        // Must precede sortAction, which writes into requestBean and sends it.
        initData();
        adapterDefault = new ProductAdapter(mContext);
        adapterNew = new ProductAdapter(mContext);
        adapterTime = new ProductAdapter(mContext);
        adapterIncome = new ProductAdapter(mContext);
        // Attaches the adapter for the restored sort type and fetches its first page.
        sortAction(sortType);
    }
    private void initData(){
        requestBean = new P2PlistRequestBean();
        requestBean.setPageNo(pageNo);
        requestBean.setBidType(2);
        requestBean.setPageNo(1);
        requestBean.setTransactionStatus(2);
        requestBean.setSortType(sortType);
        requestBean.setChannelCode("49999");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Header and footer are removed up front and re-added once at the end, so repeated replies
        // never stack duplicates.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.removeHeaderView(nodata_hint_layout);
        mListView.removeFooterView(mListView.getmFooterView());
        super.handleMessage(msg);
        // A load-more that failed gives its page back, so the next load-more asks for it again.
        if (flagRequst == 2 && (msg.what != 211 || !((P2PListBean) msg.obj).getCode().equals("1001"))) {
            // For example, a load-more raises pageNo from 2 to 3; if it fails, pageNo returns to 2
            // and the next load-more asks for page 3 again.
            pageNo--;
        }
        switch (msg.what) {
            case 211://理财列表
                P2PListBean bean = (P2PListBean) msg.obj;
                // Only a code of 1001 changes the list; any other code shows the server's message
                // and keeps the current rows.
                if(bean.getCode().equals("1001")){
                    no_net_hint_layout.setVisibility(View.GONE);
                    // The adapter is picked by sortType when the reply arrives, not when the
                    // request was sent.
                    switch (sortType){
                        case 0:
                            if(flagRequst==1){
                                adapterDefault.clear();
                            }
                            adapterDefault.addAll(bean.getObjectList());
                            adapterDefault.notifyDataSetChanged();
                            break;
                        case 1:
                            if(flagRequst==1){
                                adapterNew.clear();
                            }
                            adapterNew.addAll(bean.getObjectList());
                            adapterNew.notifyDataSetChanged();
                            break;
                        case 2:
                            if(flagRequst==1){
                                adapterTime.clear();
                            }
                            adapterTime.addAll(bean.getObjectList());
                            adapterTime.notifyDataSetChanged();
                            break;
                        case 3:
                            if(flagRequst==1){
                                adapterIncome.clear();
                            }
                            adapterIncome.addAll(bean.getObjectList());
                            adapterIncome.notifyDataSetChanged();
                            break;
                    }
                    // The scroll-to-top button appears only after a successful load-more leaves
                    // more than 15 rows; every other success hides it.
                    if (flagRequst == 2 && mListView.getAdapter().getCount() > 15) {// 见到底部按钮，加载更多结束，则显示置顶按钮
                        top_iv.setVisibility(View.VISIBLE);
                    }else{
                        top_iv.setVisibility(View.GONE);
                    }
                    // A page shorter than Constants.p2poffersize is taken as the last one. If that
                    // size were 10 and 7 rows came back, load-more turns off. A null list leaves
                    // it on.
                    mListView.setPullLoadEnable(true);
                    if(bean.getObjectList()!=null && bean.getObjectList().size() < Constants.p2poffersize){
                        mListView.setPullLoadEnable(false);
                    }
                }else{
                    showLongToast(bean.getMessage());
                }
                break;
            // These codes show the no-network layout and leave the list contents untouched.
            case 1000:
            case 9999:
            case 20160421:
                no_net_hint_layout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after every message, whatever its code: an empty adapter gets the no-data header,
        // otherwise the footer is restored.
        switch (sortType){
            case 0:
                if(adapterDefault.getCount()==0){
                    mListView.addHeaderView(nodata_hint_layout);
                }else{
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 1:
                if(adapterNew.getCount()==0){
                    mListView.addHeaderView(nodata_hint_layout);
                }else{
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 2:
                if(adapterTime.getCount()==0){
                    mListView.addHeaderView(nodata_hint_layout);
                }else{
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 3:
                if(adapterIncome.getCount()==0){
                    mListView.addHeaderView(nodata_hint_layout);
                }else{
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
        }
        return false;
    }

    /**
     * Shows the loading dialog, then sends the whole bean as JSON. The reply comes back on handler
     * as message 211, which handleMessage reads as the product list.
     */
    public void getData(P2PlistRequestBean requestBean) {
        loadingDialog();
        Gson gson = new Gson();
        String gsonBean = gson.toJson(requestBean);
        new P2PHandler(handler, 0, 211, AbillyUrl.p2pNewComerProList, mContext).submit(gsonBean);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 with flag 1 makes the reply replace the current rows rather than
        // append to them.
        pageNo = 1;
        flagRequst = 1;
        requestBean.setPageNo(pageNo);
        getData(requestBean);
    }

    @Override
    public void onLoadMore() {
        // Advances before sending; handleMessage undoes this if the reply is not a success.
        pageNo++;
        flagRequst = 2;
        requestBean.setPageNo(pageNo);
        getData(requestBean);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.product_sort_default_tv:
                sortAction(0);
                break;
            case R.id.product_sort_new_tv:
                sortAction(1);
                break;
            case R.id.product_sort_deadline_tv:
                sortAction(2);
                break;
            case R.id.product_sort_income_tv:
                sortAction(3);
                break;
            case R.id.top_iv:// 置顶事件
                top_iv.setVisibility(View.GONE);
                // Jumps straight to the first row and hides the button until scrolling shows it
                // again.
                mListView.setSelection(0);
                break;
            case R.id.reload_tv:
                // Retries from page 1 in the current sort order.
                onRefresh();
                break;
        }
    }

    private void sortAction(int type){
        // Only the label whose index matches type is selected and turned white; the others get the
        // normal text color.
        for (int i=0;i<sortTvIds.length;i++){
            currentView.findViewById(sortTvIds[i]).setSelected(type==i);
            ((TextView)currentView.findViewById(sortTvIds[i])).setTextColor(type==i?mContext.getResources().getColor(R.color.white):mContext.getResources().getColor(R.color.user_67_text_color));
        }
        sortType = type;
        // Saved with commit so the next init restores this tab.
        shared.edit().putInt(Constants.PRODUCTSORTTYPE, type)
                .commit();
        requestBean.setSortType(type);
        // Swapping adapters shows the rows this order had before, until the refresh reply replaces
        // them.
        switch (sortType){
            case 0:
                mListView.setAdapter(adapterDefault);
                break;
            case 1:
                mListView.setAdapter(adapterNew);
                break;
            case 2:
                mListView.setAdapter(adapterTime);
                break;
            case 3:
                mListView.setAdapter(adapterIncome);
                break;
        }
        // Every sort change, including the first one from init, refetches page 1.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // id -1 marks header/footer rows
        if (id == -1L)
            return;
        // position counts header rows, so the item is read through the list's own adapter rather
        // than through the ProductAdapter directly.
        P2PlistProductBean product=(P2PlistProductBean) adapterView.getAdapter().getItem(position);
        Intent i=new Intent(mContext,P2PProductDetailsActivity.class);
        // Both ids are sent as strings by joining them onto an empty string.
        i.putExtra("id",""+product.getProdTimelinessId());
        i.putExtra("ProductId",""+product.getProductId());
        startActivity(i);
    }
}
