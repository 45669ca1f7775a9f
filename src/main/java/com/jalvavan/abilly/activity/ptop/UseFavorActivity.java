/*
 * Lets the user pick at most one ticket for a product and hands that choice back to the calling
 * screen. init reads the earlier choice and the product details from the intent, then
 * getUseFavorAction requests tickets using the product's org and original codes. The reply arrives
 * in handleMessage as what 2311. Taps go through setSelectTicket, which keeps bizActivityTicketVo,
 * the adapter's selected row, the footer view and the use button in step. The on-screen back
 * button, the use button and the system back key all return the current ticket, possibly null,
 * through setResultAction.
 */
package com.jalvavan.abilly.activity.ptop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.ticket.UseFavorAdapter;
import com.jalvavan.abilly.asynchttphandler.p2p.P2PHandler;
import com.jalvavan.abilly.bean.p2p.P2PProductDetailsBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.bean.redcoupon.FindTicketRequest;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.google.gson.Gson;

import java.util.List;

/**
 * 使用优惠界面
 *
 */
public class UseFavorActivity extends BaseActivity implements XListView.IXListViewListener {
    private UseFavorAdapter adapter;
    private XListView listView;
    /**返回数据bean*/
    private BizActivityTicketVo bizActivityTicketVo;
    /**产品详情Bean*/
    private P2PProductDetailsBean productDetailsBean;
    /**
     * Source of the "account" string sent with each ticket request.
     */
    private SharedPreferences shared;
    /**底部布局*/
    private View layout_usefavor_footer;
    /**使用按钮*/
    private Button usefavor_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_favor);
        init();
    }

    @Override
    public void init() {
        super.init();
        shared = getSharedPreferences("first_start_config",Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // Ticket chosen on an earlier visit, if any; it is matched by id against the fresh list
        // once that arrives.
        bizActivityTicketVo = (BizActivityTicketVo) intent.getSerializableExtra("BizActivityTicketVo");
        // Needed right away, because getUseFavorAction reads its org and original codes.
        productDetailsBean = (P2PProductDetailsBean) intent.getSerializableExtra("ProductBean");
        findViewById(R.id.back).setOnClickListener(this);
        usefavor_btn = (Button) findViewById(R.id.usefavor_btn);
        usefavor_btn.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.reward_bankselect_lv);
        listView.setXListViewListener(this);
        // Load-more stays off, since the ticket request carries no page number.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        adapter = new UseFavorAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(id==-1)
                    return;
                // A position above 0 is shifted down by one before indexing the adapter, so
                // position 3 selects item 2; position 0 is used unchanged.
                if(position>0)
                    setSelectTicket(position-1, 1);
                else
                    setSelectTicket(position, 1);
            }
        });
        // Added to the list only while a ticket is selected.
        layout_usefavor_footer = getLayoutInflater().inflate(R.layout.layout_usefavor_footer, null);

        getUseFavorAction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                setResultAction();
                finish();
                break;
            case R.id.usefavor_btn:
                setResultAction();
                finish();
                break;
        }
    }

    /**
     * set result
     */
    private void setResultAction(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BizActivityTicketVo", bizActivityTicketVo);
        intent.putExtras(bundle);
        // Result code 1 carries the current ticket, or null when the selection was cleared.
        setResult(1, intent);
    }

    /**
     * 设置优惠券
     */
    private void setSelectTicket(int position, int clickFlag){
        // Removing first means the footer is never attached twice when a different row is picked.
        listView.removeFooterView(layout_usefavor_footer);
        //再次点击选中的，设置不选中
        if(clickFlag == 1 && adapter.getSelectItem()==position) {
            adapter.setSelectItem(-1);
            bizActivityTicketVo = null;
            adapter.notifyDataSetInvalidated();
            listView.removeFooterView(layout_usefavor_footer);
            usefavor_btn.setEnabled(false);
        }else {
            adapter.setSelectItem(position);
            // Holds the adapter's own ticket object, so the result returned is the one from the
            // latest list.
            bizActivityTicketVo = adapter.getItem(position);
            adapter.notifyDataSetInvalidated();
            listView.addFooterView(layout_usefavor_footer);
            usefavor_btn.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same result as the on-screen back button.
        setResultAction();
        super.onBackPressed();
    }

    /**
     * 优惠券使用action
     */
    private void getUseFavorAction(){
        loadingDialog();
        FindTicketRequest requestBean = new FindTicketRequest();
        // Account falls back to an empty string when none is saved.
        requestBean.setBsyAccount(shared.getString("account", ""));
        requestBean.setOrgCode(productDetailsBean.getOrgCode());
        requestBean.setOrgId(productDetailsBean.getOrgCode());
        requestBean.setChannelCode("49999");
        requestBean.setOrgBidCode(productDetailsBean.getOriginalCode());
        Gson gson = new Gson();
        String param = gson.toJson(requestBean);
        // The reply reaches handleMessage as what 2311.
        new P2PHandler(handler, 0, 2311, AbillyUrl.getActivityTicketInfoUrl, UseFavorActivity.this).submit(param);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both footers come off on every reply; the selection footer returns only if the held
        // ticket is found again below.
        listView.stopRefresh();
        listView.removeFooterView(listView.getmFooterView());
        listView.removeFooterView(layout_usefavor_footer);
        switch (msg.what) {
            case 2311:
                BizActivityTicketBean ticketBean = (BizActivityTicketBean) msg.obj;
                // A failed or empty reply leaves the old rows in place, but the selection footer
                // stays removed and the use button keeps its previous state.
                if("1001".equals(ticketBean.getCode())){
                    List<BizActivityTicketVo> data = ticketBean.getData();
                    if(data!=null&&!data.isEmpty()){
                        adapter.clear();
                        adapter.addAll(data);
                        // This reselects the row whose id matches the held ticket. Only a tap
                        // (clickFlag 1) toggles, so a row that is already the adapter's selection
                        // stays selected.
                        if(bizActivityTicketVo!=null){
                            for(int i=0; i<adapter.getCount();i++){
                                if(bizActivityTicketVo.getId().equals(adapter.getItem(i).getId())){
                                    setSelectTicket(i,0);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }//switch
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole ticket list, then reselects the held ticket by id.
        getUseFavorAction();
    }

    /**
     * Left empty, because load-more is turned off in init.
     */
    @Override
    public void onLoadMore() {

    }
}
