/*
 * Covers the rewards screen and withdrawing from it, with users, investments and cards set up
 * through StubBackend. friend, card and richUser build that server state and are shared with the
 * other reward tests. RewardActivity shows totals and a ledger and opens WithdrawActivity for a
 * result. It loads again on resume, which the tests drive with pause and resume. WithdrawActivity
 * takes the remaining amount from the BalanceDetailsBean extra and loads the cards from the
 * server.
 */
package com.jalvavan.abilly.activity.reward;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.click;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.setText;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.invest;
import static com.jalvavan.abilly.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.asset.BankcardAdapter;
import com.jalvavan.abilly.bean.asset.AssetRewardBean;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    /** a friend who registers with the user's invitation */
    public static Store.User friend(Store.User inviter, String mobile) {
        // The user is put straight into the Store; invitedBy links it to the inviter, which is
        // what earns the inviter an invitation reward.
        Store.User f = new Store.User();
        f.mobile = mobile;
        f.regTime = System.currentTimeMillis();
        // The account is built from the mobile, so each friend with a distinct number gets a
        // distinct account.
        f.account = "BSY-" + mobile + "00000000";
        f.invitedBy = inviter.account;
        return StubBackend.get().store.add(f);
    }

    /** a card bound on the server (as AddcardActivity sends it) */
    public static void card(Store.User u, String number) throws Exception {
        // The JSON uses the keys AddcardActivity sends. Every card gets the same name, bank,
        // province, city and branch, so only the number differs.
        post("bankcard/add", "{\"bsyAccount\":\"" + u.account + "\",\"realName\":\"张三\",\"bankCard\":\"" + number
                + "\",\"bankCode\":\"ICBC\",\"bankName\":\"中国工商银行\",\"province\":\"北京市\",\"city\":\"北京市\",\"subBranchName\":\"西单支行\"}");
    }

    /** a user with 35 yuan to withdraw: 20 from a first investment, 5 + 10 from an invited friend */
    public static Store.User richUser(String mobile, String friendMobile) throws Exception {
        Store.User u = StubBackend.signedIn(mobile);
        invest(u, "10001", "WY1001", 1000, "");
        invest(friend(u, friendMobile), "10096", "JF3001", 2000, "");
        return u;
    }

    @Test
    public void myRewardsShowTotalsLedgerShareAndTheNewcomerDialogUnder30() throws Exception {
        Store.User u = richUser("13700000101", "13700000102");

        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView remain = a.findViewById(R.id.reward_money_tv);
        // Totals arrive asynchronously. Once the remaining amount reads 35.00, the other two
        // totals split it as 20.00 and 15.00, and the ledger holds one row per reward.
        StubBackend.await(() -> "35.00".equals(remain.getText().toString()));
        assertEquals("20.00", text(a, R.id.reward_redpacket_tv));
        assertEquals("15.00", text(a, R.id.reward_exper_tv));
        ListView lv = a.findViewById(R.id.reward_lv);
        assertEquals(3, rowCount(lv));
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = rowView(lv, i);
            lines.add(((TextView) row.findViewById(R.id.recordName)).getText() + " " + ((TextView) row.findViewById(R.id.recordMoney)).getText());
        }
        // Rows are sorted before comparing, so the test does not depend on the ledger's order.
        java.util.Collections.sort(lines);
        assertEquals("[投资奖励 +20.00, 邀请奖励 +10.00, 邀请奖励 +5.00]", lines.toString());

        // One more invited friend adds a 5 yuan reward: the remaining amount goes from 35 to 40,
        // and the invitation total from 15 to 20.
        friend(u, "13700000103");
        a.onRefresh();
        StubBackend.await(() -> "40.00".equals(remain.getText().toString()));
        assertEquals("20.00", text(a, R.id.reward_exper_tv));
        // A success message carrying no result must leave the ledger as it is, with the four rows
        // loaded by the refresh.
        a.handleMessage(android.os.Message.obtain(null, 5204, "{\"code\":\"1001\",\"message\":\"成功\"}"));   // success without its result
        assertEquals(4, rowCount(lv));

        a.findViewById(R.id.reward_share_tv).performClick();
        Intent share = started(a);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share goes through a chooser whose text ends with the share URL followed by the
        // user's account.
        assertTrue(text, text.endsWith(Constants.rewardShareUrl + u.account));

        // another user with only 5 yuan: the withdraw button leads to the newcomer page
        Store.User poor = StubBackend.signedIn("13700000104");
        friend(poor, "13700000105");
        RewardActivity b = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView remainB = b.findViewById(R.id.reward_money_tv);
        StubBackend.await(() -> "5.00".equals(remainB.getText().toString()));
        // With 5.00 remaining, below the 30 minimum, the withdraw button shows a dialog instead of
        // opening WithdrawActivity. The dialog's OK button opens the newcomer web page.
        b.findViewById(R.id.reward_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(b, d.findViewById(R.id.asset_balance_ok_btn));
        Intent web = started(b);
        assertStarted(HomeAdvWebview.class, web);
        assertEquals(Constants.newComperUrl, web.getStringExtra("advUrl"));
        assertEquals("新手理财", web.getStringExtra("adname"));
    }

    @Test
    public void withdrawFromRewardsPicksACardLowersTheRemainingAndShowsTheResult() throws Exception {
        Store.User u = richUser("13700000201", "13700000202");
        card(u, "6222020000000000001");
        card(u, "6222020000000000002");
        ActivityController<RewardActivity> rc = Robolectric.buildActivity(RewardActivity.class).setup();
        RewardActivity r = rc.get();
        TextView remain = r.findViewById(R.id.reward_money_tv);
        StubBackend.await(() -> "35.00".equals(remain.getText().toString()));
        r.findViewById(R.id.reward_btn).performClick();
        // Rewards opens withdraw for a result, which is how the lowered remaining amount shows
        // after returning.
        Intent open = shadowOf(r).getNextStartedActivityForResult().intent;
        assertStarted(WithdrawActivity.class, open);

        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        EditText amount = w.findViewById(R.id.balance_money_et);
        // The hint shows the remaining amount passed from the rewards screen.
        assertEquals("当前可用余额35.00元", amount.getHint().toString());
        ListView cards = w.findViewById(R.id.withdraw_lv);
        StubBackend.await(() -> cards.getAdapter().getCount() == 2);
        BankcardAdapter ad = (BankcardAdapter) cards.getAdapter();
        // The first card is selected by default.
        assertEquals(0, ad.getSelectItem());
        assertEquals(View.VISIBLE, w.findViewById(R.id.layout_addbank_footer).getVisibility());
        // Idling the main looper lets the ListView lay out its rows, so the child count reflects
        // rows actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.getChildCount());                 // both cards are shown, not only the first
        // Clicking the second child moves the selection to index 1.
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        assertEquals(1, ad.getSelectItem());

        amount.setText("30");
        w.findViewById(R.id.balance_submit_btn).performClick();
        // The confirm dialog appears only after the server accepts the withdrawal. Its OK button
        // sets result code 1 and finishes the screen.
        StubBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        click(w, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_balance_ok_btn));
        assertEquals(1, shadowOf(w).getResultCode());
        assertTrue(w.isFinishing());

        rc.pause().resume();
        // After returning, the rewards screen reloads and shows 35 - 30 = 5.
        StubBackend.await(() -> "5.00".equals(remain.getText().toString()));
    }

    @Test
    public void withdrawalIsRefusedWhenEmptyUnder30OverTheRemainingWithoutACardOrACardTheServerNoLongerHas() throws Exception {
        Store.User u = richUser("13700000301", "13700000302");
        AssetRewardBean balance = new AssetRewardBean();
        // The remaining amount comes from this bean and not from the server. The checks below
        // compare against 35 while the user has no card.
        balance.setRewardRemainMoney(35);
        Intent open = new Intent().putExtra("BalanceDetailsBean", balance);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        ListView cards = w.findViewById(R.id.withdraw_lv);
        StubBackend.await(() -> w.findViewById(R.id.layout_addbank_footer).getVisibility() == View.VISIBLE);
        assertTrue(cards.getAdapter().isEmpty());
        EditText amount = w.findViewById(R.id.balance_money_et);
        // Each amount fails one check, in order: empty; under 30 at 29.99; above the 35 remaining
        // at 35.01; and a valid 35 with no card to select. The amount is the assertion message, so
        // a failure names its case.
        String[][] cases = {{"", "请填写提现金额"}, {"29.99", "提现金额必须大于等于30元！"}, {"35.01", "您输入的金额大于可用余额！"}, {"35", "请选择银行卡！"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            click(w, R.id.balance_submit_btn);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }

        // a card listed here but removed on the server meanwhile: the server's refusal is shown
        card(u, "6222020000000000003");
        ActivityController<WithdrawActivity> wc = Robolectric.buildActivity(WithdrawActivity.class, open).setup();
        WithdrawActivity w2 = wc.get();
        ListView cards2 = w2.findViewById(R.id.withdraw_lv);
        // The list shows the one card before it is removed on the server, so the screen still has
        // it selected.
        StubBackend.await(() -> cards2.getAdapter().getCount() == 1);
        post("bankcard/remove", "{\"bsyAccount\":\"" + u.account + "\",\"bankCard\":\"6222020000000000003\"}");
        setText(w2, R.id.balance_money_et, "30");
        w2.findViewById(R.id.balance_submit_btn).performClick();
        // The refusal comes from the server reply, so it is awaited. The screen stays open, and
        // the server balance is still 35.0, so nothing was taken.
        StubBackend.await(() -> "请选择提现银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w2.isFinishing());
        assertTrue(post("asset/reward", "{\"data\":\"" + u.account + "\"}").contains("\"rewardRemainMoney\":35.0"));

        // back on the screen the list shows another card first: the withdrawal goes to that card
        card(u, "6222020000000000004");
        // Resuming reloads the list. The removed card is gone and the new one takes position 0,
        // still the selected index, so the same 30 now goes to that card and reaches the confirm
        // dialog.
        wc.pause().resume();
        StubBackend.await(() -> ((BankcardAdapter) cards2.getAdapter()).getItem(0).getBankcard().endsWith("0004"));
        click(w2, R.id.balance_submit_btn);
        StubBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
    }
}
