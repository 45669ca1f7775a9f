/*
 * Shows a paged product list fetched from the p2pNewComerProList URL, which the user can sort four
 * ways, pull to refresh, page through and tap for details. init builds the request bean and one
 * adapter per sort, then sortAction applies the saved sort, attaches that sort's adapter and calls
 * onRefresh. onRefresh and onLoadMore set pageNo and flagRequst before getData posts the request.
 * The reply comes back to handleMessage as message 211, and flagRequst then decides whether rows
 * are replaced or appended. The chosen sort is written to SharedPreferences and read back in init,
 * so it carries over between launches.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.ptop.ProductAdapter;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.p2p.P2PListBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.requestbean.p2p.P2PlistRequestBean;
import com.google.gson.Gson;

/**
 * 新手专享界面
 */
public class ProductActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /** 排序Tv控件*/
    private int[] sortTvIds = new int[]{R.id.product_sort_default_tv, R.id.product_sort_new_tv, R.id.product_sort_deadline_tv, R.id.product_sort_income_tv};
    /**上下文*/
    private Context mContext;
    /**判断滑动模块*/
    private boolean scrollFlag;
    /**判断指导位置*/
    private int lastVisibleItemPosition;
    /**排序模块*/
    private int sortType;
    /**
     * Back arrow; a tap finishes the activity.
     */
    ImageView left;
    /**偏好设置*/
    private SharedPreferences shared;
    /**请求页数*/
    int pageNo = 1;
    /**判断如果请求模块*/
    int flagRequst = 1;
    /**请求模块*/
    P2PlistRequestBean requestBean = null;
    /**响应控件*/
    private ImageView top_iv;
    private XListView mListView;
    /**
     * Shown for the service-error codes 1000, 9999 and 20160421, and hidden again by any
     * successful list reply.
     */
    private View no_net_hint_layout;
    /**
     * Added as a list header only while the current sort's adapter is empty; handleMessage removes
     * it before any re-add, so it never appears twice.
     */
    private View nodata_hint_layout;
    /**
     * There is one adapter per sort type 0 to 3, so switching sort first shows that sort's old
     * rows until the refresh it triggers clears and reloads them.
     */
    private ProductAdapter adapterDefault;
    private ProductAdapter adapterNew;
    private ProductAdapter adapterTime;
    private ProductAdapter adapterIncome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product);
        init();
    }
    @Override
    public void init() {
        mContext = ProductActivity.this;
        //初始化偏好设置
        shared = getSharedPreferences("first_start_config",Context.MODE_PRIVATE);
        // Sort type saved by sortAction, or 0 when nothing has been saved yet.
        sortType = shared.getInt(Constants.PRODUCTSORTTYPE, 0);
        scrollFlag = false;
        lastVisibleItemPosition = 0;
        //初始化布局
        left = (ImageView) findViewById(R.id.left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_iv.setOnClickListener(this);
        no_net_hint_layout = findViewById(R.id.no_net_hint_layout);
        findViewById(R.id.reload_tv).setOnClickListener(this);
        nodata_hint_layout = LayoutInflater.from(mContext).inflate(R.layout.nodata_hint_layout,null);
        mListView = (XListView) findViewById(R.id.product_listview);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停留在一个状态
                        scrollFlag = false;
                        // When scrolling stops past Constants.offersize rows, the back-to-top
                        // button appears. Resting at the very top hides it again, and that check
                        // wins because it runs second.
                        if (mListView.getLastVisiblePosition() > Constants.offersize) {
                            top_iv.setVisibility(View.VISIBLE);
                        }
                        if (mListView.getFirstVisiblePosition() == 0) {
                            top_iv.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 触摸后滚动
                        scrollFlag = true;
                        // Hidden while the finger drags, so the button only shows once the list
                        // settles.
                        top_iv.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 滚动后快速结束滚动
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible row is recorded only during a touch scroll; a fling clears
                // scrollFlag, so positions passed while flinging are not tracked.
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition || firstVisibleItem < lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }

            }
        });

        for(int i=0; i<sortTvIds.length; i++) {
            findViewById(sortTvIds[i]).setOnClickListener(this);
        }
        // initData must run before sortAction, which writes the sort into requestBean and
        // refreshes with it.
        initData();
        adapterDefault = new ProductAdapter(mContext);
        adapterNew = new ProductAdapter(mContext);
        adapterTime = new ProductAdapter(mContext);
        adapterIncome = new ProductAdapter(mContext);

        // Applies the saved sort, attaches its adapter and sends the first page request through
        // onRefresh.
        sortAction(sortType);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // bidType, transactionStatus and the channel code are fixed here. Only pageNo and sortType
        // change later, through onRefresh, onLoadMore and sortAction. The second setPageNo call
        // leaves the page at 1.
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
        // Both spinners are stopped and the no-data header and list footer are taken off first, so
        // the code below can re-add exactly one of them for the current state.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.removeHeaderView(nodata_hint_layout);
        mListView.removeFooterView(mListView.getmFooterView());
        super.handleMessage(msg);
        // A load-more that failed gives its page back, so the next load-more asks for it again.
        if (flagRequst == 2 && (msg.what != 211 || !((P2PListBean) msg.obj).getCode().equals("1001"))) {
            // For example, onLoadMore moved pageNo from 2 to 3; any reply that is not a 211 with
            // code "1001" brings it back to 2.
            pageNo--;
        }

        switch (msg.what) {
            case 211:
                P2PListBean list = (P2PListBean) msg.obj;
                // Code "1001" marks success. Any other code only shows the server's message and
                // leaves the rows as they were.
                if (list.getCode().equals("1001")) {
                    no_net_hint_layout.setVisibility(View.GONE);
                    switch (sortType) {
                        case 0:
                            // flagRequst 1 (refresh) replaces the rows; 2 (load-more) appends the
                            // new page after the existing ones.
                            if(flagRequst==1) {
                                adapterDefault.clear();
                            }
                            adapterDefault.addAll(list.getObjectList());
                            adapterDefault.notifyDataSetChanged();
                            break;
                        case 1:
                            if(flagRequst==1) {
                                adapterNew.clear();
                            }
                            adapterNew.addAll(list.getObjectList());
                            adapterNew.notifyDataSetChanged();
                            break;
                        case 2:
                            if(flagRequst==1) {
                                adapterTime.clear();
                            }
                            adapterTime.addAll(list.getObjectList());
                            adapterTime.notifyDataSetChanged();
                            break;
                        case 3:
                            if(flagRequst==1) {
                                adapterIncome.clear();
                            }
                            adapterIncome.addAll(list.getObjectList());
                            adapterIncome.notifyDataSetChanged();
                            break;
                    }

                    // The back-to-top button appears only after a load-more that leaves more than
                    // 15 entries in the list's adapter; a successful refresh hides it.
                    if(flagRequst == 2&&mListView.getAdapter().getCount()>15)
                        top_iv.setVisibility(View.VISIBLE);
                    else
                        top_iv.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(true);
                    // A page shorter than Constants.p2poffersize is taken as the last one, so
                    // pull-to-load is switched off until a later success turns it on again above.
                    if (list.getObjectList() != null && list.getObjectList().size() < Constants.p2poffersize) {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    showLongToast(list.getMessage());
                }
                break;
            //服务异常
            case 1000:
            case 9999:
            case 20160421:
                no_net_hint_layout.setVisibility(View.VISIBLE);
                break;
        }//switch
        // Runs for every message, success or not. An empty adapter for the current sort gets the
        // no-data header; otherwise the list's own footer is put back.
        switch (sortType) {
            case 0:
                if (adapterDefault.getCount() == 0) {
                    mListView.addHeaderView(nodata_hint_layout);
                } else {
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 1:
                if (adapterNew.getCount() == 0) {
                    mListView.addHeaderView(nodata_hint_layout);
                } else {
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 2:
                if (adapterTime.getCount() == 0) {
                    mListView.addHeaderView(nodata_hint_layout);
                } else {
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
            case 3:
                if (adapterIncome.getCount() == 0) {
                    mListView.addHeaderView(nodata_hint_layout);
                } else {
                    mListView.addFooterView(mListView.getmFooterView());
                }
                break;
        }

        return false;
    }

    /**
     * Serialises the shared requestBean with Gson and submits it; P2PHandler delivers the reply to
     * handleMessage with what 211.
     */
    public void getData(P2PlistRequestBean bean) {
        loadingDialog();
        Gson gson = new Gson();
        String param = gson.toJson(bean);
        new P2PHandler(handler, 0, 211, AbillyUrl.p2pNewComerProList, mContext).submit(param);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode; the reload link and every sort change also come
        // through here.
        pageNo = 1 ;
        flagRequst = 1;
        requestBean.setPageNo(pageNo);
        getData(requestBean);
    }

    @Override
    public void onLoadMore() {
        // Advances one page in append mode, for example from 1 to 2. handleMessage undoes the step
        // if the reply is not a success.
        pageNo = ++pageNo ;
        flagRequst = 2;
        requestBean.setPageNo(pageNo);
        getData(requestBean);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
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
            case R.id.top_iv:
                top_iv.setVisibility(View.GONE);
                // Jumps the list back to its first row.
                mListView.setSelection(0);
                break;
            case R.id.reload_tv:
                onRefresh();
                break;
        }//switch
    }

    /**
     * Highlights only the tapped sort label, giving it white text, and saves the choice
     * synchronously with commit. It then copies the sort into requestBean, attaches that sort's
     * adapter and refreshes from page 1. flag follows the order of sortTvIds, 0 to 3; any other
     * value swaps no adapter.
     */
    private void sortAction(int flag){
        for(int i=0; i<sortTvIds.length; i++) {
            findViewById(sortTvIds[i]).setSelected(flag==i);
            ((TextView)findViewById(sortTvIds[i])).setTextColor(flag==i?mContext.getResources().getColor(R.color.white):mContext.getResources().getColor(R.color.user_67_text_color));
        }
        sortType = flag;
        shared.edit().putInt(Constants.PRODUCTSORTTYPE, flag).commit();
        requestBean.setSortType(flag);
        switch (sortType) {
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
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for header and footer rows, such as the no-data header, so taps
        // on them are ignored.
        if(id==-1)
            return;
        // Uses the parent's adapter rather than a sort adapter, so position already counts any
        // header rows.
        P2PlistProductBean beanItem = (P2PlistProductBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(mContext, P2PProductDetailsActivity.class);
        // Both ids are sent to the details screen as strings.
        intent.putExtra("id", beanItem.getProdTimelinessId()+"");
        intent.putExtra("ProductId", beanItem.getProductId()+"");
        startActivity(intent);
    }

}
