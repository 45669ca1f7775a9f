/*
 * Robolectric tests drive the subscription screens against the stub backend, with a fresh user
 * signed in before each test. Each test seeds subscriptions by posting to the stub server, then
 * builds each screen from the Intent the previous screen started. Server replies arrive
 * asynchronously, so every step waits with StubBackend.await before asserting on list rows,
 * popups, or the server's stored list read back through serverList. The first test switches a
 * subscription's notice off and on and edits its rule; the second replaces the subscriptions by
 * picking platforms in the grid and checks how the grid adapter reuses rows.
 */
package com.jalvavan.abilly.activity.collect;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.latestPopupWindow;
import static com.jalvavan.abilly.Screens.mainOnTab;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.adapter.collect.AddSubscribeAdapter;
import com.jalvavan.abilly.bean.collect.SubscribePlatRes;
import com.jalvavan.abilly.bean.collect.SubscribeRes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SubscribeJobsTest {
    /**
     * Set anew by setUp for each test; every request and serverList call names this account, so no
     * test sees another test's subscriptions.
     */
    private Store.User user;

    @Before
    public void setUp() {
        user = StubBackend.signedInWithNewMobile("136");
    }

    /**
     * Reads the stored subscriptions straight from the stub server, not from the screen, so tests
     * can tell what was saved apart from what the list shows. Entries come back in the list's
     * order: entry 0 is 10001 and entry 1 is 10123.
     */
    private JsonArray serverList() throws Exception {
        return JsonParser.parseString(post("subscribe/list", "{\"bsyAccount\":\"" + user.account + "\"}")).getAsJsonObject().getAsJsonArray("result");
    }

    @Test
    public void mySubscriptionsSwitchTheirNoticeAndKeepTheirRule() throws Exception {
        // Two subscriptions exist before the screen opens, so its first load already holds two
        // rows, with 10001 first.
        post("subscribe/add", "{\"bsyAccount\":\"" + user.account + "\",\"platformCodes\":[\"10001\",\"10123\"]}");
        MainActivity1 home = mainOnTab(R.id.bottom_user_ll).get();
        home.findViewById(R.id.user_collect_rl).performClick();
        Intent open = started(home);
        assertStarted(SubscribeActivity.class, open);

        SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.subscribe_lv);
        // Rows load asynchronously; calling rowView before both rows arrive would fail.
        StubBackend.await(() -> rowCount(lv) == 2);
        View item = rowView(lv, 0);
        assertEquals("10001", ((SubscribeRes) rowItem(lv, 0)).getPlatformCode());
        assertEquals(a.getString(R.string.subs_opened), text(item, R.id.subs_des_tv));
        assertEquals(View.VISIBLE, item.findViewById(R.id.subs_readcount_ll).getVisibility());

        // the notice is switched off, and back on through the rule popup
        item.findViewById(R.id.subs_close_tv).performClick();
        // Waits on the row's bean rather than its view, because the list updates the bean once the
        // server accepts the change.
        StubBackend.await(() -> ((SubscribeRes) rowItem(lv, 0)).getIsNotify() == 0);
        // The row view is fetched again, since the adapter may have rebuilt it after the data
        // changed.
        item = rowView(lv, 0);
        assertEquals(a.getString(R.string.subs_noopen), text(item, R.id.subs_des_tv));
        assertEquals(a.getString(R.string.subs_open), text(item, R.id.subs_close_tv));
        // While the notice is off, the rule cannot be edited, so the same button now turns the
        // notice back on through the rule popup.
        assertFalse(item.findViewById(R.id.subs_modify_tv).isEnabled());
        item.findViewById(R.id.subs_close_tv).performClick();
        // Picks up the popup that the click just opened.
        View pop = latestPopupWindow().getContentView();
        ((RadioButton) pop.findViewById(R.id.period_rb2)).setChecked(true);
        ((RadioButton) pop.findViewById(R.id.rate_rb3)).setChecked(true);
        ((RadioButton) pop.findViewById(R.id.bidtype_rb1)).setChecked(true);
        // Submitting the popup turns the notice on with period 2, rate 3 and bid type 1, which the
        // bean then reports as its indexes.
        pop.findViewById(R.id.pop_subs_btn).performClick();
        StubBackend.await(() -> ((SubscribeRes) rowItem(lv, 0)).getIsNotify() == 1);
        SubscribeRes s = (SubscribeRes) rowItem(lv, 0);
        assertEquals(2, s.getPeriodIndex());
        assertEquals(3, s.getRateIndex());
        assertEquals(1, s.getBidType());
        // The other subscription on the server still has period 0, so the rule reached only the
        // row that was edited.
        assertEquals(0, serverList().get(1).getAsJsonObject().get("periodIndex").getAsInt());

        // the popup shows the stored rule checked next time
        item = rowView(lv, 0);
        // With the notice back on, the modify button is enabled again.
        assertTrue(item.findViewById(R.id.subs_modify_tv).isEnabled());
        item.findViewById(R.id.subs_modify_tv).performClick();
        pop = latestPopupWindow().getContentView();
        assertTrue(((RadioButton) pop.findViewById(R.id.period_rb2)).isChecked());
        assertTrue(((RadioButton) pop.findViewById(R.id.rate_rb3)).isChecked());
        assertTrue(((RadioButton) pop.findViewById(R.id.bidtype_rb1)).isChecked());
        ((RadioButton) pop.findViewById(R.id.period_rb5)).setChecked(true);
        // Checking period 5 unchecks period 2, so the period buttons form one exclusive group.
        assertFalse(((RadioButton) pop.findViewById(R.id.period_rb2)).isChecked());
        pop.findViewById(R.id.pop_subs_btn).performClick();
        // The changed rule reaches the server: entry 0, which is 10001, now stores period 5.
        StubBackend.await(() -> serverList().get(0).getAsJsonObject().get("periodIndex").getAsInt() == 5);

        // a row opens the platform's introduction and marks its new bids seen
        tapRow(lv, 1);
        Intent intro = started(a);
        assertStarted(P2pPlatIntroActivity.class, intro);
        // The platform code of the tapped row is passed under the extra key mPlatformCode.
        assertEquals("10123", intro.getStringExtra("mPlatformCode"));
        // Opening the row also reports its new bids as seen, so the server's isHave flag for 10123
        // drops to 0.
        StubBackend.await(() -> serverList().get(1).getAsJsonObject().get("isHave").getAsInt() == 0);
    }

    @Test
    public void platformsPickedInTheGridBecomeExactlyTheSubscriptions() throws Exception {
        // Adds platform 10079 through a different endpoint, whose field names are lowercase, so
        // one subscription exists before the list opens.
        post("member/addCrmSubscrip", "{\"bsyaccount\":\"" + user.account + "\",\"orgid\":\"10079\",\"orgcode\":\"10079\"}");
        SubscribeActivity list = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.subscribe_lv);
        StubBackend.await(() -> rowCount(lv) == 1);
        list.findViewById(R.id.subscribe_add_btn).performClick();
        Intent open = started(list);
        assertStarted(AddSubscribeActivity.class, open);

        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class, open).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The stub server offers five platforms in the grid.
        StubBackend.await(() -> grid.getAdapter().getCount() == 5);
        TextView all = (TextView) a.findViewById(R.id.my_collect_allcheck_tv);
        // The one existing subscription is the only platform marked as subscribed, and it sits at
        // position 1.
        assertEquals(1, checked(grid));
        assertEquals(1, ((SubscribePlatRes) grid.getAdapter().getItem(1)).getSubscripted());
        // The select-all control toggles: the first click marks all five and switches its label to
        // the deselect text, and the second click clears all five.
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        assertEquals(5, checked(grid));
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertEquals(0, checked(grid));
        // Positions 0 and 3 get picked; position 4 is tapped twice, which toggles it back off.
        tapRow(grid, 0);
        tapRow(grid, 3);
        tapRow(grid, 4);
        tapRow(grid, 4);
        assertEquals(R.drawable.collect_check, icon(grid, 3));
        assertEquals(R.drawable.collect_uncheck, icon(grid, 4));
        // The delete-labelled view submits the picked set, and the screen finishes once the server
        // accepts it.
        a.findViewById(R.id.my_collect_delete_tv).performClick();
        StubBackend.await(a::isFinishing);

        // After the refresh only the two picked platforms remain and 10079 is gone, so the picks
        // replace the old subscriptions rather than add to them.
        list.onRefresh();
        StubBackend.await(() -> rowCount(lv) == 2);
        assertEquals("10001", ((SubscribeRes) rowItem(lv, 0)).getPlatformCode());
        assertEquals("10123", ((SubscribeRes) rowItem(lv, 1)).getPlatformCode());

        // a row reused for a platform with no backers and no logo keeps neither from the one before
        AddSubscribeAdapter ad = (AddSubscribeAdapter) grid.getAdapter();
        // Appends a sixth item, at position 5, that has a zero invested total and no logo field.
        ad.add(new Gson().fromJson("{\"platformCode\":\"10300\",\"investTotalMoney\":0}", SubscribePlatRes.class));
        // The row built for position 0 loads a real logo; the await makes sure the row no longer
        // shows the plat_logo placeholder before it is reused.
        View row = ad.getView(0, null, grid);
        ImageView logo = (ImageView) row.findViewById(R.id.palt_logo);
        StubBackend.await(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.plat_logo);
        // Reusing that row for the new item has to blank the online-time text and put the
        // placeholder logo back.
        ad.getView(5, row, grid);
        assertEquals("", text(row, R.id.online_time_txt));
        assertEquals(R.drawable.plat_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    /**
     * Passes a null convertView, so a fresh row is built and its icon reflects only this item's
     * flag. Returns the resource id that the icon's drawable was created from.
     */
    private static int icon(GridView grid, int i) {
        ImageView iv = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.plat_subs_iv);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /**
     * Adds up each item's getSubscripted value, so five items that are all flagged give 5 and none
     * flagged give 0.
     */
    private static int checked(GridView grid) {
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) n += ((SubscribePlatRes) grid.getAdapter().getItem(i)).getSubscripted();
        return n;
    }
}
