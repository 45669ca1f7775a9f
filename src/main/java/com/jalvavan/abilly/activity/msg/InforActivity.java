/*
 * Lists news items page by page and opens a tapped item's link in HomeAdvWebview. init wires the
 * pull list to a single InforAdapter and fetches page 1. onRefresh and onLoadMore set page and
 * call getInforAction, which posts through FindActivityHandler using message code 5221.
 * handleMessage stops both spinners, clears the adapter when page is 1 and appends the returned
 * items. It then uses the item count to decide whether more pages can be pulled.
 */
package com.jalvavan.abilly.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.msg.InforAdapter;
import com.jalvavan.abilly.asynchttphandler.FindActivityHandler;
import com.jalvavan.abilly.bean.msg.InforRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表
 */
public class InforActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView xListView;

    /**
     * Current page number. The request and the count check in handleMessage both assume 10 items
     * per page.
     */
    private int page = 1;

    private Context mContext;

    private InforAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor);
        init();
    }

    /**
     * 初始化资源
     */
    @Override
    public void init() {
        super.init();
        mContext = this;
        findViewById(R.id.back).setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.infor_lv);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setOnItemClickListener(this);
        // One adapter serves the whole screen, and later pages are added to it rather than
        // replacing it.
        adapter = new InforAdapter(mContext);
        xListView.setAdapter(adapter);
        // 获取资讯信息
        getInforAction();
    }

    @Override
    public void onClick(View v) {
        // 隐藏系统软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on every click, before the base class handles it.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        super.onClick(v);
        // Back acts only when the inherited isClickable check allows it.
        if (isClickable()) {
            switch (v.getId()) {
            /*******************************
             * 返回
             *******************************/
                case R.id.back:
                    finish();
                break;
                default:
                break;
            }
        }
    }

    /**
     * 获取我的资讯信息
     */
    private void getInforAction() {
        loadingDialog();

        JSONObject params = new JSONObject();
        try {
            // "pageSize" carries the page number and "offerSize" the rows per page. That value,
            // 10, must match the 10 in handleMessage's count check.
            params.put("pageSize", page);
            params.put("offerSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replies come back to handleMessage with what 5221.
        new FindActivityHandler(handler, 0, 5221, AbillyUrl.infor_listUrl,
                mContext).submit(params.toString());
    }

    /** {@inheritDoc} */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both spinners stop for every message, whatever its code.
        xListView.stopRefresh();
        xListView.stopLoadMore();

        switch (msg.what) {
            case 5221:
                InforRes result = (InforRes) msg.obj;
                // A code of "1001" with a non-null list updates the adapter. Any other code shows
                // the server message, and a null list leaves the adapter unchanged.
                if (result.getCode().equals("1001")) {
                    List<InforRes.InforBean> newsList = result.getNews();
                    if (newsList != null) {
                        // 判断刷新页面当前是第几页,第一页就刷新
                        if (page == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(newsList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showLongToast(result.getMessage());
                }
            break;

            default:
            break;
        }

        // Holding fewer items than page full pages means the last page has arrived. For example,
        // on page 2 with 15 items, 15 < 20 turns pull-to-load off, while 20 items keeps it on.
        if (adapter.getCount() < page * 10) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /** {@inheritDoc} */
    @Override
    public void onRefresh() {
        // Back to page 1, so the reply clears the adapter before adding items.
        page = 1;
        getInforAction();

    }

    /** {@inheritDoc} */
    @Override
    public void onLoadMore() {
        // Next page, whose items are appended to what the adapter already holds.
        page++;
        getInforAction();
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An id of -1 returns without reading any item.
        if (id == -1)
            return;
        // The item is read through the parent's adapter at the position passed in.
        InforRes.InforBean bean = (InforRes.InforBean) parent.getAdapter().getItem(position);
        String url = bean.getLinkUrl();
        if (url != null) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(mContext, HomeAdvWebview.class);
            intent.putExtra("advUrl", url);
            intent.putExtra("adname", "资讯详情");
            startActivity(intent);
        }
    }

}
