package com.jalvavan.abilly.activity.asset;

import static com.jalvavan.abilly.activity.asset.AssetJobsTest.post;
import static com.jalvavan.abilly.activity.asset.AssetJobsTest.rows;
import static com.jalvavan.abilly.activity.asset.AssetJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.ChargeListBean;
import com.jalvavan.abilly.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {
    private static final long DAY = 86400000L;
    private Store.User user;

    @Before
    public void setUp() {
        user = StubBackend.signedIn("137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000));
    }

    /** "yyyy-M-d" of today plus the given days, as the date picker writes it */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private void add(String name, double money, double rate, int period, int unit, String buyDate, String more) throws Exception {
        String r = post("accountbook/add", "{\"id\":\"\",\"bookSn\":\"\",\"bsyAccount\":\"" + user.account + "\",\"platformName\":\"" + name
                + "\",\"bidMoney\":" + money + ",\"bidRate\":" + rate + ",\"bidPeriod\":" + period + ",\"bidUnit\":" + unit
                + ",\"buyDate\":\"" + buyDate + "\",\"valueDate\":\"\",\"remark\":\"\"" + more + "}");
        assertTrue(r, r.contains("\"100\""));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId();
    }

    /** picks a date in the picker the field opens when it takes the focus */
    private static void pick(Activity a, int field, int year, int month, int dayOfMonth) {
        a.findViewById(field).requestFocus();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, dayOfMonth);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.my_p2p_management_lv);
    }

    @Test
    public void theBookListsEntriesAndTheirRemindersReadMarksAndConfirmations() throws Exception {
        add("甲平台", 10000, 10, 30, 1, day(-60), "");
        add("乙平台", 20000, 12, 6, 2, day(-10), "");
        ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        ListView lv = list(a);
        StubBackend.await(() -> rows(lv).getCount() == 2);
        assertEquals("1282.19", text(a, R.id.account_assets));
        assertEquals("30000.00", text(a, R.id.remain_money));
        assertEquals("0.00", text(a, R.id.capital_total));
        View running = rows(lv).getView(0, null, lv), due = rows(lv).getView(1, null, lv);
        assertEquals("乙平台", text(running, R.id.plateform_name));
        assertEquals("6月", text(running, R.id.bid_period));
        assertEquals(View.VISIBLE, running.findViewById(R.id.msg_readcount_iv).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals("30天", text(due, R.id.bid_period));
        assertEquals(View.VISIBLE, due.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals(R.drawable.invest_end, icon(due));

        // the reminder switch flips
        assertEquals(a.getString(R.string.charge_noopen), text(a, R.id.charge_notify_btn));
        a.findViewById(R.id.charge_notify_btn).performClick();
        StubBackend.await(() -> a.getString(R.string.charge_opened).equals(text(a, R.id.charge_notify_btn)));

        // opening an unread entry marks it read
        tap(lv, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("乙平台", ((ChargeListBean.AccountBook) detail.getSerializableExtra("AccountBook")).getPlatformName());

        // the due entry is confirmed through the dialog, and counts as history
        due.findViewById(R.id.charge_confirm_tv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认到期后,该交易数据不可再被更改,是否确认？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubBackend.await(() -> "82.19".equals(text(a, R.id.capital_total)));
        assertEquals("1200.00", text(a, R.id.account_assets));
        assertEquals("20000.00", text(a, R.id.remain_money));
        due = rows(lv).getView(1, null, lv);
        assertEquals(View.GONE, due.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals(R.drawable.invest_confirm, icon(due));

        // coming back: the switch stayed on and the opened entry is read
        ChargeListActivity back = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        StubBackend.await(() -> rows(list(back)).getCount() == 2);
        assertEquals(back.getString(R.string.charge_opened), text(back, R.id.charge_notify_btn));
        assertEquals(View.GONE, rows(list(back)).getView(0, null, list(back)).findViewById(R.id.msg_readcount_iv).getVisibility());
    }
}
