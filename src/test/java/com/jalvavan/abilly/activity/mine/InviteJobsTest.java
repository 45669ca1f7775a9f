/*
 * Robolectric tests cover the invite screens: RecommendAwardActivity, a web page with a share
 * button, and MineInviteActivity, which shows invite totals and a paged list of invited friends.
 * Users, friends and investments are created on the stub backend before a screen is built. The
 * screens read the signed-in account from the first_start_config preferences, which the tests
 * rewrite to act as an unknown or refused user. shared and loading pull out the share text and the
 * screen's own progress dialog, and await holds each assertion until the asynchronous reply has
 * landed.
 */
package com.jalvavan.abilly.activity.mine;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.invest;
import static com.jalvavan.abilly.StubBackend.post;
import static com.jalvavan.abilly.activity.reward.RewardJobsTest.friend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.context.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    /**
     * Clicks the share button. The started Intent is a chooser that wraps the send Intent in
     * EXTRA_INTENT, and the method returns that inner Intent's text.
     */
    static String shared(RecommendAwardActivity a) {
        a.findViewById(R.id.get_cash_btn).performClick();
        Intent chooser = started(a);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** the screen's own loading dialog (other screens' replies may show dialogs meanwhile) */
    static Dialog loading(Activity a) {
        // Compares the base context because the dialog's context is a ContextWrapper around the
        // activity; comparing getContext() itself to the activity would never match.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && ((ContextWrapper) d.getContext()).getBaseContext() == a) return d;
        throw new AssertionError("no loading dialog");
    }

    @Test
    public void inviteFriendsShowsTheInvitePageAndSharesTheLinkWithTheCode() throws Exception {
        // The returned user supplies the mobile and inviteCode that the expected URL and link are
        // built from.
        Store.User u = StubBackend.signedIn("13700000801");
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        home.findViewById(R.id.home_together_ll).performClick();
        Intent open = started(home);
        assertStarted(RecommendAwardActivity.class, open);

        RecommendAwardActivity a = Robolectric.buildActivity(RecommendAwardActivity.class, open).setup().get();
        // The dialog has to be looked up right after setup, while it is still showing.
        Dialog loading = loading(a);
        WebView web = a.findViewById(R.id.webview);
        // The page URL is Constants.inviteUrl with the user's mobile appended.
        assertEquals(Constants.inviteUrl + u.mobile, shadowOf(web).getLastLoadedUrl());
        StubBackend.await(() -> !loading.isShowing());
        // The share button is enabled once the loading dialog has closed, that is, after the
        // invite code has arrived.
        assertTrue(a.findViewById(R.id.get_cash_btn).isEnabled());
        String text = shared(a);
        // For a code X, the shared text ends with mShareUrl followed by ?inviteCode=X.
        assertTrue(text, text.endsWith(Constants.mShareUrl + "?inviteCode=" + u.inviteCode));

        // The my-reward link leads to the invitations screen.
        a.findViewById(R.id.recommend_myreward_tv).performClick();
        assertStarted(MineInviteActivity.class, started(a));
    }

    @Test
    public void anInvitePageOfferReplacesTheSharedLinkAndAnUnknownUserGetsNoCode() throws Exception {
        Store.User u = StubBackend.signedIn("13700000901");
        // The inviteMap extra carries shareurl, title, desc and imgUrl; desc and imgUrl are left
        // empty here.
        HashMap<String, String> offer = new HashMap<>();
        offer.put("shareurl", "http://example.com/offer");
        offer.put("title", "邀请有礼");
        offer.put("desc", "");
        offer.put("imgUrl", "");
        RecommendAwardActivity a = Robolectric.buildActivity(RecommendAwardActivity.class,
                new Intent().putExtra("inviteMap", offer)).setup().get();
        Dialog loading = loading(a);
        StubBackend.await(() -> !loading.isShowing());
        a.findViewById(R.id.get_cash_btn).performClick();
        Intent chooser = started(a);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The offer's title becomes the share subject, and its shareurl, after a newline, replaces
        // the default link while still carrying the invite code.
        assertEquals("邀请有礼", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://example.com/offer?inviteCode=" + u.inviteCode));

        // a mobile the server does not know: no code, the share button is disabled and the reason shown
        RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE).edit()
                .putString("mobile", "13700000999").commit();
        // Built with no extras after the stored mobile was swapped for one the server does not
        // know.
        RecommendAwardActivity b = Robolectric.buildActivity(RecommendAwardActivity.class).setup().get();
        StubBackend.await(() -> !b.findViewById(R.id.get_cash_btn).isEnabled());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myInvitationsShowTotalCountsAndAFriendWhoRegisteredWithTheCode() throws Exception {
        Store.User u = StubBackend.signedIn("13700001001");
        // Registers the friend through the app's own endpoints: it requests a code in category 1,
        // reads the SMS code from the store, and signs up with the inviter's code.
        post("myaccount/authCode", "{\"mobile\":\"13700001002\",\"category\":1}");
        String sms = StubBackend.get().store.lastSmsCode("13700001002");
        post("myaccount/signupSetpwd", "{\"mobile\":\"13700001002\",\"password\":\"e9a5b934db6905019371cfe0d9a9ede8\",\"captcha\":\""
                + sms + "\",\"inviteCode\":\"" + u.inviteCode + "\"}");
        Store.User f = StubBackend.get().store.byMobile("13700001002");
        assertNotNull(f);
        // A 2000 investment by the friend gives the inviter a reward.
        invest(f, "10096", "JF3001", 2000, "");

        MineInviteActivity m = Robolectric.buildActivity(MineInviteActivity.class).setup().get();
        TextView total = m.findViewById(R.id.total_sum);
        // Waits for the total to load before checking the description line.
        StubBackend.await(() -> "15.00元".equals(total.getText().toString()));
        assertEquals("您累计邀请了1位好友注册搜益\n已有1笔投资为您带来奖励", text(m, R.id.desc_tv));
        ListView lv = m.findViewById(R.id.invite_list);
        // The list holds two rows; the friend is at index 1, with the mobile masked to its first
        // three and last four digits.
        assertEquals(2, rowCount(lv));
        View row = rowView(lv, 1);
        assertEquals("137****1002", text(row, R.id.item_invite_mobile_tv));
        assertEquals("+5.00元", text(row, R.id.item_invite_money_tv));

        // Tapping the how-to-withdraw link opens an alert that explains how to withdraw the
        // reward.
        m.findViewById(R.id.get_way_ll).performClick();
        AlertDialog how = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请点击APP下方导航“我的”，进入“我的奖励”，申请提现您的奖励金额", shadowOf(how).getMessage().toString());
    }

    @Test
    public void invitationsArePagedByTenAndAShortPageEndsLoadingMore() throws Exception {
        Store.User u = StubBackend.signedIn("13700001101");
        // Creates twelve friends, with mobiles 13700001110 to 13700001121.
        for (int i = 10; i < 22; i++) friend(u, "137000011" + i);
        MineInviteActivity m = Robolectric.buildActivity(MineInviteActivity.class).setup().get();
        ListView lv = m.findViewById(R.id.invite_list);
        // The first page holds ten rows, and the footer can be clicked to load more.
        StubBackend.await(() -> rowCount(lv) == 10);
        View more = ((com.jalvavan.abilly.myview.XListView) lv).getmFooterView();
        assertTrue(more.isClickable());

        // The second page brings only two rows; a page shorter than ten ends loading more, so the
        // footer stops being clickable.
        more.performClick();
        StubBackend.await(() -> rowCount(lv) == 12);
        // Idling lets the list settle before rows are counted through the adapter, minus its
        // headers and footers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(12, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertFalse(more.isClickable());
        assertEquals("+5.00元", text(rowView(lv, 11), R.id.item_invite_money_tv));

        // A thirteenth friend followed by a refresh resets the list to its first page of ten, and
        // the total of 65.00 matches thirteen rows at +5.00 each.
        friend(u, "13700001199");
        m.onRefresh();
        StubBackend.await(() -> rowCount(lv) == 10 && "65.00元".equals(text(m, R.id.total_sum)));

        // a load-more the server refuses stops its spinner, and the next one asks for the same page
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        // A foreign account and an empty token make the server refuse; the footer then shows its
        // load-more label again instead of spinning.
        prefs.edit().putString("account", "BSY-none").putString("token", "").commit();
        more.performClick();
        StubBackend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查看更多", ((TextView) more).getText().toString());
        // Once the credentials are restored, the next click asks for page two again and gets three
        // rows, so the refused page was never counted as loaded.
        prefs.edit().putString("account", u.account).putString("token", u.token).commit();
        more.performClick();
        StubBackend.await(() -> rowCount(lv) == 13);

        // a refresh that brings an empty first page leaves no earlier rows in the list
        StubBackend.signedIn("13700001102");
        m.onRefresh();
        StubBackend.await(() -> "0.00元".equals(text(m, R.id.total_sum)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The empty first page clears all thirteen earlier rows from the list.
        assertEquals(0, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }
}
