/*
 * Lets the user withdraw reward money to one of their saved bank cards. The card list is fetched
 * on every onResume (what 5451), so a card added through AddcardActivity shows up on return, and
 * each load selects the first card into the bankcard field. Pressing submit checks the typed
 * amount against a 30 minimum and against the remaining balance from the "BalanceDetailsBean"
 * extra, then sends the withdrawal (what 5442). A successful reply opens a result dialog whose OK
 * button sets result code 1 and closes the screen. Both requests use the account saved in the
 * "first_start_config" preferences.
 */
package com.jalvavan.abilly.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.asset.BankcardAdapter;
import com.jalvavan.abilly.asynchttphandler.RewardHandler;
import com.jalvavan.abilly.bean.asset.AssetRewardBean;
import com.jalvavan.abilly.bean.reward.BankcardList;
import com.jalvavan.abilly.bean.reward.BankcardResult;
import com.jalvavan.abilly.bean.reward.RedpacketWithdrawBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.MyDialog;
import com.jalvavan.abilly.requestbean.reward.RedpacketWithdrawRequestBean;
import com.jalvavan.abilly.utils.DisplayUtil;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
public class WithdrawActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the "account" value sent with both requests; an empty string is sent when none is
     * saved.
     */
    private SharedPreferences shared;
    private EditText balance_money_et;
    private ListView listView;
    private BankcardAdapter adapter;
    private View layout_addbank_footer;
    /**
     * Latest trimmed text of the amount field, kept in step by the text watcher and read again on
     * submit.
     */
    private String money;
    private MyDialog resultDialog;
    private AssetRewardBean balanceDetailsBean;
    private Context mContext;
    /**
     * Card the withdrawal goes to; null until a list load or a row click selects one, and submit
     * refuses while it is null.
     */
    private BankcardList bankcard;

    private final int BANKLIST_FLAG = 1;
    private final int PROVINCE_FLAG = 2;
    private final int CITY_FLAG = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        init();
    }

    public void init() {
        super.init();
        mContext = this;
        shared = getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        balanceDetailsBean = (AssetRewardBean) getIntent().getSerializableExtra("BalanceDetailsBean");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.balance_submit_btn).setOnClickListener(this);
        layout_addbank_footer = findViewById(R.id.layout_addbank_footer);
        layout_addbank_footer.setVisibility(View.GONE);
        findViewById(R.id.addbank_ll).setOnClickListener(this);
        balance_money_et = (EditText) findViewById(R.id.balance_money_et);
        balance_money_et.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                money = balance_money_et.getText().toString().trim();
                // A lone "." is wiped, so the field never starts with a bare point; setText fires
                // this method again and money ends up as the empty string.
                if(".".equals(money)){
                    balance_money_et.setText("");
                    money = balance_money_et.getText().toString().trim();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the balance to two decimals in the hint, e.g. 125.5 becomes 125.50.
        if (balanceDetailsBean != null) {
            double balance = balanceDetailsBean.getRewardRemainMoney();
            balance_money_et.setHint("当前可用余额" + String.format("%.2f", balance) + "元");
        }
        listView = (ListView) findViewById(R.id.withdraw_lv);
        listView.setOnItemClickListener(this);
        adapter = new BankcardAdapter(mContext, 1);
        listView.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(listView);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloading here rather than in init refreshes the cards after returning from
        // AddcardActivity.
        getBankcardListAction();
    }

    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, using the clicked view's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        super.onClick(v);
        if (isClickable()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.balance_submit_btn:
                    money = balance_money_et.getText().toString().trim();
                    // Checks run in order and stop at the first failure: empty text, under 30,
                    // over the remaining balance, no card. For example 25 is refused as below the
                    // minimum even when the balance allows it, and 30 passes the first check since
                    // only values below 30 fail.
                    if (money.length() <= 0) {
                        showLongToast("请填写提现金额");
                    } else {
                        double balanceMoney = Double.valueOf(money);
                        if (balanceMoney < 30) {
                            showLongToast("提现金额必须大于等于30元！");
                        } else if (balanceMoney > balanceDetailsBean.getRewardRemainMoney()) {
                            showLongToast("您输入的金额大于可用余额！");
                        } else if (bankcard == null) {
                            showLongToast("请选择银行卡！");
                        } else {
                            withdrawAction();
                        }
                    }
                    break;
                // Only reachable from the result dialog, which sets this click listener on its OK
                // button.
                case R.id.dialog_balance_ok_btn:
                    resultDialog.dismiss();
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                    break;
                case R.id.addbank_ll:
                    Intent i = new Intent(this, AddcardActivity.class);
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }

    }
    private void getBankcardListAction() {
        loadingDialog();
        JSONObject param = new JSONObject();
        try {
            // The list is requested for the saved account under the key bsyAccount.
            String account = shared.getString("account", "");
            param.put("bsyAccount", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RewardHandler(handler, 0, 5451, AbillyUrl.bankcard_listUrl, mContext).submit(param.toString());
    }
    /**
     * Builds the request from the amount and the selected card's fields and sends it as Gson JSON.
     * It runs only after the submit checks pass, so money parses and bankcard is set.
     */
    private void withdrawAction() {
        loadingDialog();
        RedpacketWithdrawRequestBean requestBean = new RedpacketWithdrawRequestBean();
        requestBean.setAccount(shared.getString("account", ""));
        requestBean.setPaymentMoney(Double.valueOf(money));
        requestBean.setRealName(bankcard.getRealname());
        requestBean.setBankCard(bankcard.getBankcard());
        requestBean.setBankCity(bankcard.getCity());
        requestBean.setBankCode(bankcard.getSubbranchname());
        requestBean.setBankName(bankcard.getBankname());
        requestBean.setBankProvince(bankcard.getProvince());
        String param = new Gson().toJson(requestBean);
        new RewardHandler(handler, 0, 5442, AbillyUrl.reward_redpacketWithdrawUrl, mContext).submit(param);
    }

    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5442:
                RedpacketWithdrawBean bean = (RedpacketWithdrawBean) msg.obj;
                // Success needs both code "1001" and a paymentStatus other than -1; otherwise the
                // server's message is shown.
                if ("1001".equals(bean.getCode())) {
                    if (bean.getPaymentStatus() != -1) {
                        showResultDialog(true);
                    } else {
                        showLongToast(bean.getMessage());
                    }
                } else {
                    showLongToast(bean.getMessage());
                }
                break;
            case 5451:
                // This reply arrives as a raw JSON string and is parsed here into a generic card
                // list through a TypeToken; its success code is "100", unlike the "1001" used for
                // the withdrawal.
                String content = (String) msg.obj;
                Type type = new TypeToken<BankcardResult<List<BankcardList>>>() {
                }.getType();
                BankcardResult<List<BankcardList>> bankcardResult = gson.fromJson(content, type);
                if (bankcardResult.getCode().equals("100")) {
                    List<BankcardList> bankcardLists = bankcardResult.getResult();
                    if (bankcardLists != null) {
                        adapter.clear();
                        adapter.addAll(bankcardLists);
                        // The first card is selected after every load. The earlier selection is
                        // dropped first, so bankcard is the reloaded card, or null on an empty list.
                        adapter.setSelectItem(-1);
                        bankcard = null;
                        if(bankcardLists.size()>0){
                            setSelectBankcard(0);
                        }
                        adapter.notifyDataSetChanged();
                        // Called again after the rows change so it works on the loaded cards
                        // rather than the empty list from init.
                        Utils.setListViewHeightBasedOnChildren(listView);
                    }
                } else {
                    showLongToast(bankcardResult.getMessage());
                }
                break;
            default:
                break;
        }
        // Runs after every message: the add-card footer is shown while fewer than three cards are
        // listed, e.g. it shows with 2 cards and hides with 3.
        if (adapter.getCount() < 3) {
            layout_addbank_footer.setVisibility(View.VISIBLE);
        } else {
            layout_addbank_footer.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Skips when the row is already selected, which is why a reload first resets the selection to
     * -1.
     */
    private void setSelectBankcard(int position){
        if (position != adapter.getSelectItem()) {
            adapter.setSelectItem(position);
            bankcard = adapter.getItem(position);
            adapter.notifyDataSetInvalidated();
        }
    }

    private void showResultDialog(boolean isSuccess) {
        resultDialog = new MyDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_balance_result, null);
        resultDialog.setContentView(view);
        view.findViewById(R.id.dialog_balance_ok_btn).setOnClickListener(this);
        // Touching outside cannot close the dialog, so the user leaves through OK, which returns
        // result code 1.
        resultDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Places the dialog at the top centre, 135 dp down, converted to pixels for this screen.
        lp.y = DisplayUtil.dip2px(this, 135);
        dialogWindow.setAttributes(lp);
        resultDialog.show();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectBankcard(position);
    }
}
