/*
 * Lets the user pick one province from a list loaded from the server and hands the pick back to
 * the caller. init reads the current choice from the "ProvinceBean" extra and starts the request.
 * When the reply with what 5445 arrives, handleMessage fills the adapter and marks the row whose
 * id matches that choice. The provinceBean field is the shared state: a row click, the back button
 * and the system back key all return it under "ProvinceBean" with result code 1, so the caller
 * gets its old choice back when nothing new was picked.
 */
package com.jalvavan.abilly.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.reward.BankProvinceListBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;

import java.util.List;

/***
 * 选择省份
 *
 */
public class RewardProvinceActivity extends BaseActivity implements XListView.IXListViewListener {

    private BankNameListAdapter adapter;
    private XListView listView;
    /**
     * Current choice; it stays null when the caller passed none and no row was clicked, and in
     * that case null is returned.
     */
    private BankProvinceListBean.BankProvinceBean provinceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_province);
        init();
    }

    @Override
    public void init() {
        super.init();
        provinceBean = (BankProvinceListBean.BankProvinceBean) getIntent().getSerializableExtra("ProvinceBean");
        findViewById(R.id.back).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.reward_bankselect_lv);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        adapter = new BankNameListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions above zero are shifted down by one to reach the adapter index, e.g. a
                // click at position 3 picks item 2; position 0 is used as index 0.
                if (position > 0) {
                    setSelectProvince(position - 1, 1);
                } else {
                    setSelectProvince(position, 1);
                }
            }
        });
        getBankProvinceAction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                setResultAction();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Only sets the result; each caller finishes the activity itself.
     */
    private void setResultAction() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("ProvinceBean", provinceBean);
        intent.putExtras(extras);
        setResult(1, intent);
    }

    /**
     * Marks the row, takes its bean as the new choice and redraws. With flag 1, the only value
     * passed here, the choice is returned and the screen closes at once.
     */
    private void setSelectProvince(int position, int flag) {
        adapter.setSelectItem(position);
        provinceBean = adapter.getItem(position);
        adapter.notifyDataSetInvalidated();
        if(flag==1){
            setResultAction();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResultAction();
        super.onBackPressed();
    }

    private void getBankProvinceAction() {
        loadingDialog();
        new RewardHandler(handler, 1, 5445, AbillyUrl.reward_getBankProvinceListUrl, this).submit("");
    }

    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stops the pull-refresh indicator for any reply, whether it succeeded or not.
        listView.stopRefresh();
        switch (msg.what) {
            case 5445:
                BankProvinceListBean bankProvinceListBean = (BankProvinceListBean) msg.obj;
                // Only code "1001" counts as success; a null or empty list leaves the rows shown
                // before untouched.
                if ("1001".equals(bankProvinceListBean.getCode())) {
                    List<BankProvinceListBean.BankProvinceBean> data = bankProvinceListBean.getList();
                    if (data != null && !data.isEmpty()) {
                        adapter.clear();
                        adapter.addAll(data);
                        // Re-marks the caller's choice in the fresh list by id and swaps
                        // provinceBean for the list's own instance; if several rows share the id,
                        // the last one wins.
                        if (provinceBean != null) {
                            for(int i=0; i<adapter.getCount(); i++){
                                if(provinceBean.getId().equals(adapter.getItem(i).getId())){
                                    adapter.setSelectItem(i);
                                    provinceBean = adapter.getItem(i);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showLongToast(bankProvinceListBean.getMessage());
                }
                break;
        }
        return false;
    }


    public void onRefresh() {
        getBankProvinceAction();
    }

    /**
     * Pull-to-load-more is disabled in init, so nothing is needed here.
     */
    @Override
    public void onLoadMore() {

    }

    class ViewHolder {
        TextView bankName;
        ImageView selectImg;
    }

    /**
     * ArrayAdapter is given resource 0 because getView inflates its own row layout. selectItem is
     * the adapter index that shows the tick; -1 shows none.
     */
    public class BankNameListAdapter extends ArrayAdapter<BankProvinceListBean.BankProvinceBean> {

        private int selectItem = -1;

        public BankNameListAdapter(Context context) {
            super(context, 0);

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_balance_item, null);
                vh = new ViewHolder();
                vh.bankName = (TextView) convertView.findViewById(R.id.item_bankselect_name_tv);
                vh.selectImg = (ImageView) convertView.findViewById(R.id.item_bankselect_select_iv);
            } else {
                // Recycled rows carry their holder as a tag, which is set below each time a row is
                // bound.
                vh = (ViewHolder) convertView.getTag();
            }
            BankProvinceListBean.BankProvinceBean bean = getItem(position);
            vh.bankName.setText(bean.getName());
            if (position == selectItem) {
                vh.selectImg.setVisibility(View.VISIBLE);
            } else {
                vh.selectImg.setVisibility(View.GONE);
            }
            convertView.setTag(vh);
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }
}
