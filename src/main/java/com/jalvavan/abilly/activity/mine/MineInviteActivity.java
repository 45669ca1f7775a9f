/*
 * Shows the signed-in user's invite rewards: a total amount, a coloured summary of invited friends
 * and investments, and a paged list of reward rows. onCreate runs init, shows the loading dialog
 * and calls loadData. onRefresh and onLoadMore set mPageNo and flagRequst and then call loadData
 * again. loadData posts a JSON body through MineInviteHandler with this activity's handler, and
 * the reply comes back to handleMessage. handleMessage reads flagRequst to decide whether the
 * returned rows replace mList or extend it, so both fields must be set before each loadData call.
 */
package com.jalvavan.abilly.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.MineInviteAdapter;
import com.jalvavan.abilly.asynchttphandler.MineInviteHandler;
import com.jalvavan.abilly.bean.MineInviteMainbean;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请页 Class
 */
public class MineInviteActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Page number sent to the server. It starts at 1, rises by one on each load-more and drops
     * back by one when a load-more reply is refused.
     */
    private int mPageNo = 1;
    private Context mContext;
    private TextView total_sum, desc_tv;
    private SpannableStringBuilder strBuilderDesc,strBuilderInviteTotal,strBuilderAwardTotal;
    private XListView mInvite_list;
    private MineInviteAdapter mMineInviteAdapter;

    /**
     * 1 marks the pending request as a refresh and 2 as a load-more. handleMessage reads it to
     * choose between replacing and appending, so it has to match the last request sent.
     */
    private int flagRequst = 1;
    /**
     * Rows shown by the list. A refresh replaces this with a fresh list, and a load-more appends
     * to it.
     */
    private List<MineInviteMainbean.InviteRewardInfosEntity> mList = new ArrayList<MineInviteMainbean.InviteRewardInfosEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invite);
        init();
        loadingDialog();
        // loadData needs mContext, which init sets, so init has to run first.
        loadData();
    }

    /**
     * 请求数据 方法
     */
    private void loadData() {
        // Body sent: the stored user account, Constants.p2poffersize under "offerSize" and mPageNo
        // under "pageSize".
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("account", Utils.getUserAccount(mContext));
            jsobj.put("offerSize", Constants.p2poffersize);
            jsobj.put("pageSize", mPageNo);
           
            // The reply reaches handleMessage through handler. If a put throws, nothing is sent.
            new MineInviteHandler(handler, mContext).submit(jsobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件 方法
     */
    @Override
    public void init() {
        super.init();
        mContext = this;
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.get_way_ll).setOnClickListener(this);
        mInvite_list = (XListView) findViewById(R.id.invite_list);
        total_sum = (TextView) findViewById(R.id.total_sum);
        desc_tv = (TextView) findViewById(R.id.desc_tv);
        
        // Both pull directions start enabled. handleMessage turns pull-to-load off once a short
        // page arrives.
        mInvite_list.setPullLoadEnable(true);
        mInvite_list.setXListViewListener(this);
        mInvite_list.setPullRefreshEnable(true);
    }

    /**
     * 如何获取奖励？
     */
    public void getWay() {
        // 显示奖励对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("请点击APP下方导航“我的”，进入“我的奖励”，申请提现您的奖励金额");
        // Add the buttons
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Because the dialog is cancelable, Back or a tap outside also closes it, not just the
        // button.
        builder.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
            break;
            case R.id.get_way_ll:// 如何获取奖励？
                getWay();
            break;
            default:
            break;
        }
    }

    /**
     * 我的邀请 handler 解析返回的邀请数据列表
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only messages with what 20160304 are read here. A result code of "1001" fills the views,
        // and any other code shows the server message.
        switch (msg.what) {
        /*************************************
         * 我的邀请
         *************************************/
            case 20160304:
                MineInviteMainbean result = (MineInviteMainbean) msg.obj;
                if ("1001".equals(result.getCode())) {
                    total_sum.setText(result.getTotalMoney()+"元");
                    // A count of 0 still builds the sentence, showing "0位". Only a negative count
                    // shows the no-invites text.
                    if(result.getRewardCount()>=0){
                        strBuilderDesc = new SpannableStringBuilder();
                        String strTotal=result.getRewardCount()+"位";
                        String strReward=result.getBuyCount()+"笔";
                        strBuilderInviteTotal = new SpannableStringBuilder(strTotal);
                        strBuilderAwardTotal = new SpannableStringBuilder(strReward);
                        
                        // Each span covers its whole count string, so rewardCount 3 gives "3位"
                        // entirely orange. Appending the builders into strBuilderDesc keeps these
                        // spans, while the fixed text stays in the default colour.
                        strBuilderInviteTotal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_orange)), 0, strTotal.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strBuilderAwardTotal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_orange)), 0, strReward.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strBuilderDesc.append("您累计邀请了").append(strBuilderInviteTotal).append("好友注册搜益\n已有").append(strBuilderAwardTotal).append("投资为您带来奖励");
                        desc_tv.setText(strBuilderDesc);
                    }else{
                        desc_tv.setText("您还没有邀请好友。");
                    }
                    
                    // On refresh, mList becomes a new list holding the server's rows, and a new
                    // adapter over it is set even when the first page is empty or missing, so no
                    // earlier rows stay shown.
                    if (flagRequst == 1) {
                        mList.clear();
                        mList = new ArrayList<MineInviteMainbean.InviteRewardInfosEntity>();
                        mInvite_list.stopRefresh();
                        mInvite_list.setPullLoadEnable(true);
                        if (result.getInviteRewardInfos() != null && result.getInviteRewardInfos().size() > 0) {
                            mList.addAll(result.getInviteRewardInfos());
                        }
                        mMineInviteAdapter = new MineInviteAdapter(this, mList);
                        mInvite_list.setAdapter(mMineInviteAdapter);
                    } else {
                    	// Load-more path: rows are added to mList, the list handed to the adapter
                    	// at the last refresh, and then the adapter is told to redraw. An empty or
                    	// missing page adds nothing.
                    	mInvite_list.stopLoadMore();
                    	 if (result.getInviteRewardInfos() != null && result.getInviteRewardInfos().size() > 0) {
                        mList.addAll(result.getInviteRewardInfos());
                        mMineInviteAdapter.notifyDataSetChanged();
                    	 }
                    }
                    
                    // A page shorter than Constants.p2poffersize is taken as the last one. A
                    // refresh turns pull-to-load on again before this check.
                    if (result.getInviteRewardInfos() != null && result.getInviteRewardInfos().size() < Constants.p2poffersize) {
                        mInvite_list.setPullLoadEnable(false);
                    }

                } else {
                    // The spinner stops, and a failed load-more asks for the same page again.
                    mInvite_list.stopRefresh();
                    mInvite_list.stopLoadMore();
                    if (flagRequst != 1) {
                        mPageNo -= 1;
                    }
                    showLongToast(result.getMessage());
                }
            break;
            default:
            break;
        }
        return false;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Back to page 1 with flagRequst 1, so the reply replaces the list rather than appending
        // to it.
        mPageNo = 1;
        flagRequst = 1;
        loadData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Moves to the next page and marks the request as a load-more, so the reply is appended to
        // mList.
        mPageNo += 1;
        flagRequst = 2;
        loadData();

    }

}
