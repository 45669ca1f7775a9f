/*
 * Drives the account-book screens end to end against the stub backend for a freshly signed-in
 * user. Entries are either posted straight to the stub with add or typed into ChargeActivity, with
 * dates set through pick. The tests then read totals, row texts, icons and visibilities back from
 * ChargeListActivity and ChargeDetailActivity. Screen-to-screen navigation is followed by taking
 * the intent an activity started and building the next activity from it. Server work is
 * asynchronous, so every check that depends on it waits with StubBackend.await first.
 */
package com.jalvavan.abilly.activity.asset;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.setText;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.post;
import static com.jalvavan.abilly.activity.asset.AssetJobsTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.asset.ChargeListBean;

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
    /**
     * Account of the user signed in before each test; add and the list queries send it as
     * bsyAccount so each test sees only its own entries.
     */
    private Store.User user;

    @Before
    public void setUp() {
        // A new user per test keeps entries from one test out of another's list and totals.
        user = StubBackend.signedInWithNewMobile("137");
    }

    /** "yyyy-M-d" of today plus the given days, as the date picker writes it */
    private static String day(int days) {
        // Calendar.getInstance reads the current clock, so the result moves with the run date;
        // DAY_OF_MONTH arithmetic rolls over month and year ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // MONTH is zero-based, hence the +1, and nothing is zero-padded: 5 January 2025 becomes
        // "2025-1-5", the same text the form's date field shows after a pick.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Posts one entry straight to the stub, bypassing the form; unit 1, 2 and 3 show as days,
     * months and years in the rows below, and more is appended raw and must start with a comma.
     */
    private void add(String name, double money, double rate, int period, int unit, String buyDate, String more) throws Exception {
        // id and bookSn are sent empty, which makes this an add; keys repeated in more come after
        // the empty defaults, and the detail test shows the later values are the ones stored.
        String r = post("accountbook/add", "{\"id\":\"\",\"bookSn\":\"\",\"bsyAccount\":\"" + user.account + "\",\"platformName\":\"" + name
                + "\",\"bidMoney\":" + money + ",\"bidRate\":" + rate + ",\"bidPeriod\":" + period + ",\"bidUnit\":" + unit
                + ",\"buyDate\":\"" + buyDate + "\",\"valueDate\":\"\",\"remark\":\"\"" + more + "}");
        // The reply must contain the quoted "100"; otherwise the test fails with the whole reply
        // as the message.
        assertTrue(r, r.contains("\"100\""));
    }

    /** picks a date in the picker the field opens when it takes the focus */
    private static void pick(Activity a, int field, int year, int month, int dayOfMonth) {
        // The field opens its picker when it gains focus, not on a click, so requestFocus is what
        // produces the dialog read next.
        a.findViewById(field).requestFocus();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as DatePicker expects: month 0 with day 5 in 2025 shows as
        // "2025-1-5".
        d.updateDate(year, month, dayOfMonth);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the positive button queued, so the field text is written
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ChargeListActivity reuses the list id of the asset screens, so the same id reaches both
     * lists.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.my_p2p_management_lv);
    }

    /**
     * Three entries with different units and ages cover running, unread and due rows, the reminder
     * switch, the read mark and confirmation.
     */
    @Test
    public void theBookListsEntriesAndTheirRemindersReadMarksAndConfirmations() throws Exception {
        // Bought 60 days ago for 30 days, so it is already due; it lands last in the list because
        // rows follow buy date, newest first.
        add("甲平台", 10000, 10, 30, 1, day(-60), "");
        add("乙平台", 20000, 12, 6, 2, day(-10), "");
        add("丙平台", 1000, 10, 2, 3, day(-5), "");
        ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        ListView lv = list(a);
        // Rows arrive after an asynchronous load, so nothing is read until all three are shown.
        StubBackend.await(() -> rowCount(lv) == 3);
        // 1482.19 matches simple interest over all three entries: 10000×10%×30/365 = 82.19,
        // 20000×12%×6/12 = 1200, 1000×10%×2 = 200.
        assertEquals("1482.19", text(a, R.id.account_assets));
        assertEquals("31000.00", text(a, R.id.remain_money));
        // Nothing is confirmed yet, so the confirmed-history total starts at zero even though one
        // entry is past due.
        assertEquals("0.00", text(a, R.id.capital_total));
        assertEquals("2年", text(rowView(lv, 0), R.id.bid_period));
        View running = rowView(lv, 1), due = rowView(lv, 2);
        assertEquals("乙平台", text(running, R.id.plateform_name));
        assertEquals("6月", text(running, R.id.bid_period));
        // Entries added through the stub start unread, so the unread marker shows; the due row
        // also shows its confirm button.
        assertEquals(View.VISIBLE, running.findViewById(R.id.msg_readcount_iv).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals("30天", text(due, R.id.bid_period));
        assertEquals(View.VISIBLE, due.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals(R.drawable.invest_end, icon(due));

        // the reminder switch flips
        assertEquals(a.getString(R.string.charge_noopen), text(a, R.id.charge_notify_btn));
        // The switch label changes only after the server answers, hence the wait on the next line.
        a.findViewById(R.id.charge_notify_btn).performClick();
        StubBackend.await(() -> a.getString(R.string.charge_opened).equals(text(a, R.id.charge_notify_btn)));

        // opening an unread entry marks it read
        tapRow(lv, 1);
        Intent detail = started(a);
        assertStarted(ChargeDetailActivity.class, detail);
        assertEquals("乙平台", ((ChargeListBean.AccountBook) detail.getSerializableExtra("AccountBook")).getPlatformName());

        // the due entry is confirmed through the dialog, and counts as history
        due.findViewById(R.id.charge_confirm_tv).performClick();
        // Confirming only asks first; nothing changes until the positive button is pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认到期后,该交易数据不可再被更改,是否确认？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 82.19 earned by the confirmed entry moves into capital_total, leaving 1400.00 = 1200
        // + 200 and 21000.00 = 20000 + 1000 for the two running entries.
        StubBackend.await(() -> "82.19".equals(text(a, R.id.capital_total)));
        assertEquals("1400.00", text(a, R.id.account_assets));
        assertEquals("21000.00", text(a, R.id.remain_money));
        // The list redraws after confirmation, so the row view is fetched again rather than
        // reusing the stale one.
        due = rowView(lv, 2);
        assertEquals(View.GONE, due.findViewById(R.id.charge_confirm_tv).getVisibility());
        assertEquals(R.drawable.invest_confirm, icon(due));

        // coming back: the switch stayed on and the opened entry is read
        StubBackend.await(() -> post("accountbook/list", "{\"bsyAccount\":\"" + user.account + "\"}").contains("\"isRead\":1"));
        ChargeListActivity back = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        StubBackend.await(() -> rowCount(list(back)) == 3);
        assertEquals(back.getString(R.string.charge_opened), text(back, R.id.charge_notify_btn));
        assertEquals(View.GONE, rowView(list(back), 1).findViewById(R.id.msg_readcount_iv).getVisibility());
    }

    /**
     * Covers the path from an empty list through the form to a listed row whose due date and
     * earnings come from the server.
     */
    @Test
    public void anEntryAddedThroughTheFormIsListedWithTheEarningsTheServerComputes() throws Exception {
        ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        // An empty book shows the no-record text, which also confirms the first load has finished.
        StubBackend.await(() -> "暂无交易记录".equals(text(a, R.id.no_record_tv)));
        a.findViewById(R.id.charge_edit_tv).performClick();
        Intent open = started(a);
        assertStarted(ChargeActivity.class, open);

        ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class, open).setup().get();
        // Opened from the list for a new entry, the form shows this button; opened for editing it
        // hides it, as the last test checks.
        assertEquals(View.VISIBLE, form.findViewById(R.id.charge_saveedit_btn).getVisibility());
        setText(form, R.id.charge_name_et, "丙平台");
        setText(form, R.id.charge_money_et, "10000");
        setText(form, R.id.charge_rate_et, "9");
        setText(form, R.id.charge_period_et, "3");
        // Selects months as the unit, so period 3 shows as "3月".
        form.findViewById(R.id.charge_month).performClick();
        pick(form, R.id.charge_date_et, 2025, 0, 5);
        pick(form, R.id.charge_valuedate_et, 2025, 0, 6);
        assertEquals("2025-1-5", text(form, R.id.charge_date_et));
        setText(form, R.id.charge_addrate_et, "1");
        setText(form, R.id.charge_remark_et, "季度标");
        form.findViewById(R.id.charge_save_btn).performClick();
        // Saving is asynchronous; the form finishes only after the server accepts the entry.
        StubBackend.await(form::isFinishing);
        // Result code 1 tells the caller a save happened.
        assertEquals(1, shadowOf(form).getResultCode());

        // The list does not reload on its own in this test, so a refresh is forced.
        a.onRefresh();
        ListView lv = list(a);
        StubBackend.await(() -> rowCount(lv) == 1);
        View item = rowView(lv, 0);
        assertEquals("丙平台", text(item, R.id.plateform_name));
        assertEquals("3月", text(item, R.id.bid_period));
        assertEquals("2025-01-05", text(item, R.id.buy_date));
        // The due date is the value date 2025-1-6 plus three months; dates in the list come back
        // zero-padded.
        assertEquals("标的到期日：2025-04-06", text(item, R.id.charge_duedate_tv));
        // 250.00 = 10000×9%×3/12 = 225 plus the added rate 10000×1%×3/12 = 25.
        assertEquals("250.00", text(a, R.id.account_assets));
        ChargeListBean.AccountBook b = (ChargeListBean.AccountBook) rowItem(lv, 0);
        // The added rate is not stored as an extra bonus, which stays at zero.
        assertEquals(0.0, b.getExtraBonus(), 0);
        assertEquals("季度标", b.getRemark());
    }

    @Test
    public void theFormNamesEachMissingFieldAndWantsTheValueDateAfterTheBuyDate() throws Exception {
        int[] fields = {R.id.charge_name_et, R.id.charge_money_et, R.id.charge_rate_et, R.id.charge_period_et, R.id.charge_date_et, R.id.charge_valuedate_et};
        String[] values = {"戊平台", "1000", "8", "30", "2025-1-5", "2025-1-5"};
        String[] named = {"请输入平台名称！", "请输入投资金额！", "请输入年化利率！", "请输入投资期限！", "请输入投资日期！", "起息时间需大于投资时间！"};
        // Round i leaves field i empty and fills every field before it, so each toast names
        // exactly the first missing field.
        for (int i = 0; i < named.length; i++) {
            ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class).setup().get();
            for (int f = 0; f <= i && f < fields.length; f++) {
                // f == 5 holds only in the last round, which fills the value date with the same
                // day as the buy date; equal dates are rejected, as "after" demands a later value
                // date.
                if (f < i || f == 5) setText(form, fields[f], values[f]);
            }
            form.findViewById(R.id.charge_save_btn).performClick();
            assertEquals(named[i], ShadowToast.getTextOfLatestToast());
            // A failed check must keep the form open.
            assertFalse(form.isFinishing());
        }
        // a lone decimal point is named as a wrong number, not a crash
        ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        setText(form, R.id.charge_name_et, "戊平台");
        // "." alone is not a number; the form must answer with a toast instead of throwing.
        setText(form, R.id.charge_money_et, ".");
        form.findViewById(R.id.charge_save_btn).performClick();
        assertEquals("请输入正确的数字！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // None of the rejected forms reached the server, so the book stays empty.
        ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        StubBackend.await(() -> "暂无交易记录".equals(text(a, R.id.no_record_tv)));
    }

    @Test
    public void theDetailsShowTheStoredEntryAndAnEditSavesOverIt() throws Exception {
        // Unit 1 means 90 days; more overrides valueDate and remark and adds a bonus of 100.
        add("丁平台", 50000, 8.5, 90, 1, "2025-3-1", ",\"valueDate\":\"2025-3-2\",\"extraBonus\":100,\"remark\":\"新手标\"");
        ChargeListActivity a = Robolectric.buildActivity(ChargeListActivity.class).setup().get();
        StubBackend.await(() -> rowCount(list(a)) == 1);
        tapRow(list(a), 0);
        Intent open = started(a);

        ChargeDetailActivity d = Robolectric.buildActivity(ChargeDetailActivity.class, open).setup().get();
        StubBackend.await(() -> "丁平台".equals(text(d, R.id.chargedetail_plat_tv)));
        assertEquals("8.5%", text(d, R.id.chargedetail_rate_tv));
        assertEquals("50000.00", text(d, R.id.chargedetail_bidmoney_tv));
        // 1147.95 = 50000×8.5%×90/365 = 1047.95 plus the 100 bonus.
        assertEquals("1147.95", text(d, R.id.chargedetail_expectedearning_tv));
        assertEquals("2025-03-01", text(d, R.id.chargedetail_buydate_tv));
        assertEquals("90", text(d, R.id.chargedetail_bidperiod_tv));
        assertEquals("2025-03-02", text(d, R.id.chargedetail_valuedate_tv));
        assertEquals("100.00", text(d, R.id.chargedetail_extrobonus_tv));
        assertEquals("新手标", text(d, R.id.chargedetail_remark_tv));

        d.findViewById(R.id.chargedetail_edit_tv).performClick();
        // The detail screen opens the form for a result, so the intent comes from the
        // started-for-result record.
        Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
        ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class, edit).setup().get();
        // Opened for editing, the form hides this button and comes prefilled with the stored
        // values.
        assertEquals(View.GONE, form.findViewById(R.id.charge_saveedit_btn).getVisibility());
        assertEquals("丁平台", text(form, R.id.charge_name_et));
        assertEquals("2025-03-02", text(form, R.id.charge_valuedate_et));
        setText(form, R.id.charge_money_et, "60000");
        form.findViewById(R.id.charge_save_btn).performClick();
        StubBackend.await(form::isFinishing);
        // Robolectric does not deliver results between activities, so the form's result is passed
        // back to the detail screen by hand, which triggers its reload.
        shadowOf(d).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StubBackend.await(() -> "60000.00".equals(text(d, R.id.chargedetail_bidmoney_tv)));
        // Only the amount changed: 60000×8.5%×90/365 = 1257.53 plus the kept 100 bonus.
        assertEquals("1357.53", text(d, R.id.chargedetail_expectedearning_tv));
        assertEquals("新手标", text(d, R.id.chargedetail_remark_tv));
    }
}
