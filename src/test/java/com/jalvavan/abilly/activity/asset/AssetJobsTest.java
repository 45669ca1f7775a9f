/*
 * Drives the P2P asset screens against the stub backend: partner purchases are reported with
 * invest, and the tests follow the asset overview into a platform's trade list, its confirmation
 * dialog and its recharge and withdraw pages. holding reads the server's own view of a platform so
 * tests can check that a tap or confirmation reached the server, not just the screen. icon reports
 * which drawable a row's status image was built from and is shared with the account-book tests.
 * Each step builds the next activity from the intent the previous one started, and waits on
 * StubBackend.await wherever the screen depends on an asynchronous reply.
 */
package com.jalvavan.abilly.activity.asset;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.awaitStarted;
import static com.jalvavan.abilly.Screens.mainOnTab;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.invest;
import static com.jalvavan.abilly.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2PProductDetailsActivity;
import com.jalvavan.abilly.activity.ptop.P2pAllBuyWebActivity;
import com.jalvavan.abilly.activity.ptop.P2pInvestDetailActivity;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest {
    private static final long DAY = 86400000L;
    /**
     * Signed in anew before each test so partner purchases and registrations from other tests
     * never show up.
     */
    private Store.User user;

    @Before
    public void setUp() {
        // A fresh user per test keeps each test's assets, totals and read flags separate.
        user = StubBackend.signedInWithNewMobile("139");
    }

    /** the user's holding at this platform, as the server now reports it */
    private JsonObject holding(String code) throws Exception {
        // Asks the stub for the user's P2P assets and walks result.platformAssets for the entry
        // whose orgId equals code.
        for (JsonElement e : JsonParser.parseString(post("asset/p2p", "{\"data\":\"" + user.account + "\"}")).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("platformAssets"))
            if (code.equals(e.getAsJsonObject().get("orgId").getAsString())) return e.getAsJsonObject();
        // null when the user has no holding at that platform, so callers that chain get(...) need
        // one to exist.
        return null;
    }

    /**
     * Public and static because the account-book tests compare the same status icons.
     */
    public static int icon(View row) {
        // Robolectric records which resource id a drawable was created from, so the icon can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts from the home screen's user tab to reach the asset screen, then checks the empty
     * state, the two row kinds and sharing.
     */
    @Test
    public void myAssetsShowTotalsAndAPlatformRowThatOpensItsTrades() throws Exception {
        MainActivity1 home = mainOnTab(R.id.bottom_user_ll).get();
        home.findViewById(R.id.user_asset_rl).performClick();
        Intent open = started(home);
        assertStarted(AssetActivity.class, open);

        // nothing bought yet: the no-record header and its buy button
        ActivityController<AssetActivity> c = Robolectric.buildActivity(AssetActivity.class, open);
        // The controller is kept so this first screen can be destroyed before a second one is
        // built from the same intent.
        AssetActivity a = c.setup().get();
        // With no holdings the header shows the no-record text; waiting for it also means the
        // first load is done.
        StubBackend.await(() -> "您还没有购买P2P理财产品".equals(text(a, R.id.no_record_tv)));
        a.findViewById(R.id.nobuy_now_btn).performClick();
        assertStarted(ProductActivity.class, started(a));

        // a partner reports a purchase; at another the user only registers, on the partner page a buy opens
        invest(user, "10001", "WY1002", 10000, "");
        // Opening the partner page for product 3001 and loading its buy URL registers the user
        // there without a purchase, giving the second, empty row.
        P2PProductDetailsActivity d = Robolectric.buildActivity(P2PProductDetailsActivity.class, new Intent().putExtra("id", "3001")).setup().get();
        // The buy button is pressed only after the product name has loaded.
        StubBackend.await(() -> text(d, R.id.plat_product_productName).length() > 0);
        d.findViewById(R.id.buy_tv).performClick();
        P2pAllBuyWebActivity w = Robolectric.buildActivity(P2pAllBuyWebActivity.class, awaitStarted(d)).setup().get();
        // Fetching the loaded URL directly stands in for the web view visiting it, which is what
        // registers the user at that partner.
        new URL(shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl()).openStream().close();
        c.pause().stop().destroy();
        // Rebuilding the screen from the same intent makes it load the holdings again, now with
        // both platforms.
        AssetActivity a2 = Robolectric.buildActivity(AssetActivity.class, open).setup().get();
        ListView lv = (ListView) a2.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(lv) == 2);
        // 10000.00 is the one running purchase; nothing is confirmed yet, so capital_total stays
        // at zero.
        assertEquals("236.71", text(a2, R.id.account_assets));
        assertEquals("10000.00", text(a2, R.id.remain_money));
        assertEquals("0.00", text(a2, R.id.capital_total));
        View bought = rowView(lv, 0), bound = rowView(lv, 1);
        assertEquals("聚富网", text(bound, R.id.plateform_name));
        assertEquals("暂无投资记录", text(bound, R.id.item_hold_desc_tv));
        assertEquals(View.GONE, bound.findViewById(R.id.item_hold_readcount_iv).getVisibility());
        AssetP2PBean.PlatFormAsset p = (AssetP2PBean.PlatFormAsset) rowItem(lv, 0);
        // A row with a running trade names its nearest due date, formatted from the row's own
        // bean.
        assertEquals("您有一笔投资将在" + StringUtils.dataToString(p.getRecentlyDate()) + "到期",
                text(bought, R.id.item_hold_desc_tv));
        assertEquals(View.VISIBLE, bought.findViewById(R.id.item_hold_readcount_iv).getVisibility());

        // the noticed row is marked read and opens its trades; the row with nothing bought opens the platform
        tapRow(lv, 0);
        // Tapping a row with trades opens the trade list and hands over the whole platform bean.
        Intent trades = started(a2);
        assertStarted(InvestRecordActivity.class, trades);
        assertEquals("10001", ((AssetP2PBean.PlatFormAsset) trades.getSerializableExtra("PlatFormAsset")).getOrgId());
        // The read mark goes to the server in the background; notifyFlag 0 there shows it arrived
        // before the screen refreshes.
        StubBackend.await(() -> holding("10001").get("notifyFlag").getAsInt() == 0);
        a2.onRefresh();
        StubBackend.await(() -> ((AssetP2PBean.PlatFormAsset) rowItem(lv, 0)).getNotifyFlag() == 0);
        tapRow(lv, 1);
        // A platform with no trades opens the platform introduction instead, passing its code and
        // name.
        Intent intro = started(a2);
        assertStarted(P2pPlatIntroActivity.class, intro);
        assertEquals("10096", intro.getStringExtra("mPlatformCode"));
        assertEquals("聚富网", intro.getStringExtra("mPlatformName"));

        // sharing goes through the share stand-in with the user's asset link
        a2.findViewById(R.id.asset_share_iv).performClick();
        // The share action starts a chooser, so the actual share intent is the one wrapped in
        // EXTRA_INTENT.
        Intent share = started(a2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.assetShareUrl + user.account));
    }

    /**
     * One running and one past-due purchase at the same platform exercise the trade totals, the
     * confirm dialog, row details and the recharge and withdraw buttons.
     */
    @Test
    public void aPlatformsTradesShowTotalsAndADueTradeIsConfirmed() throws Exception {
        long now = System.currentTimeMillis();
        invest(user, "10001", "WY1002", 10000, "");
        // Dates are sent as epoch milliseconds relative to now: bought 40 days ago, accruing from
        // 39 days ago, due 9 days ago.
        invest(user, "10001", "WY1001", 5000, ",\"buyDate\":" + (now - 40 * DAY) + ",\"valueDate\":" + (now - 39 * DAY) + ",\"dueDate\":" + (now - 9 * DAY));
        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class).setup().get();
        ListView holdings = (ListView) assets.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(holdings) == 1);
        // The holdings row counts the trades that are due but not yet confirmed.
        assertEquals("您有1笔未确认的交易", text(rowView(holdings, 0), R.id.item_hold_desc_tv));
        tapRow(holdings, 0);
        Intent open = started(assets);

        InvestRecordActivity a = Robolectric.buildActivity(InvestRecordActivity.class, open).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(lv) == 2);
        assertEquals("稳盈金服", text(a, R.id.title_tv));
        // 236.71 and 10000.00 equal the totals of the single running purchase in the first test,
        // so the past-due 5000 shows only under capital_total.
        assertEquals("236.71", text(a, R.id.account_assets));
        assertEquals("10000.00", text(a, R.id.remain_money));
        assertEquals("34.93", text(a, R.id.capital_total));
        View running = rowView(lv, 0), due = rowView(lv, 1);
        assertEquals("3月", text(running, R.id.bid_period));
        assertEquals(View.GONE, running.findViewById(R.id.item_invest_confirm_tv).getVisibility());
        assertEquals("30天", text(due, R.id.bid_period));
        assertEquals("标的到期日：" + StringUtils.dataToString(now - 9 * DAY), text(due, R.id.item_invest_duedate_tv));
        assertEquals(R.drawable.invest_end, icon(due));

        // the due trade is confirmed through the dialog and then shows confirmed
        due.findViewById(R.id.item_invest_confirm_tv).performClick();
        // Confirming asks first; only the positive button sends the confirmation.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您是否确认本笔投资已到期", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait is on the row's bean, which the list updates after the server answers; the row
        // view is fetched again afterwards.
        StubBackend.await(() -> ((AssetP2PRecordBean) rowItem(lv, 1)).getDueConfirmed() == 1);
        due = rowView(lv, 1);
        assertEquals(View.GONE, due.findViewById(R.id.item_invest_confirm_tv).getVisibility());
        assertEquals(R.drawable.invest_confirm, icon(due));
        // The server's unconfirmed count for the platform drops to zero once the only due trade is
        // confirmed.
        assertEquals(0, holding("10001").get("confirmCount").getAsInt());

        // a row opens the trade's details
        tapRow(lv, 1);
        Intent detail = started(a);
        assertStarted(P2pInvestDetailActivity.class, detail);
        // The detail screen gets the same record bean the row shows.
        assertEquals(rowItem(lv, 1), detail.getSerializableExtra("InvestRecorItem"));

        // recharge first authorises the user at the partner, then opens the partner's holdings page
        a.findViewById(R.id.asset_header_recharge).performClick();
        // awaitStarted is needed because the holdings page opens only after the asynchronous
        // authorisation step.
        Intent hold = awaitStarted(a);
        assertStarted(P2pAllBuyWebActivity.class, hold);
        assertEquals(holding("10001").get("cashAssetUrl").getAsString(), hold.getStringExtra("TransactionUrl"));
        // QUERY_HOLD_POSITION asks the web screen for the holdings page rather than a purchase.
        assertTrue(hold.getBooleanExtra(P2pAllBuyWebActivity.QUERY_HOLD_POSITION, false));
        // The authorisation is remembered on the device for this platform, which is what lets the
        // next screen skip it.
        assertTrue(Utils.isAuthorize(a, "10001"));
        // once authorised, withdraw opens it directly
        InvestRecordActivity again = Robolectric.buildActivity(InvestRecordActivity.class, open).setup().get();
        // With the platform already authorised the page starts at once, so started is read without
        // waiting.
        again.findViewById(R.id.asset_header_withdraw).performClick();
        assertStarted(P2pAllBuyWebActivity.class, started(again));
    }

    @Test
    public void rechargeAt10123OpensItsHoldingsPageForTheUser() throws Exception {
        invest(user, "10123", "YT4001", 2000, "");
        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class).setup().get();
        ListView holdings = (ListView) assets.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(holdings) == 1);
        tapRow(holdings, 0);
        InvestRecordActivity a = Robolectric.buildActivity(InvestRecordActivity.class, started(assets)).setup().get();
        a.findViewById(R.id.asset_header_recharge).performClick();
        P2pAllBuyWebActivity w = Robolectric.buildActivity(P2pAllBuyWebActivity.class, started(a)).setup().get();
        // The page is fetched from the URL the web view loaded; it must show the user's account in
        // its bold account element.
        String page = StubBackend.fetch(shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("<b id=\"account\">" + user.account + "</b>"));
    }

    @Test
    public void rowTextsAndPeriodUnitsFollowTheirRules() throws Exception {
        long now = System.currentTimeMillis();
        String past = ",\"valueDate\":" + (now - 99 * DAY) + ",\"dueDate\":" + (now - 9 * DAY);
        // All three trades are already past due; the second overrides the period with 45 and the
        // third sets unit -1, and each invest call returns the stored trade as JSON.
        String[] sns = {invest(user, "10200", "XH5002", 1000, ",\"buyDate\":" + (now - 100 * DAY) + past),
                invest(user, "10200", "XH5001", 1000, ",\"bidPeriod\":45,\"buyDate\":" + (now - 200 * DAY) + past),
                invest(user, "10200", "XH5001", 1000, ",\"bidUnit\":-1,\"buyDate\":-28800000" + past)};
        // Marking each trade read by its orgSn clears the notices, so the holdings row falls back
        // to its plain text.
        for (String sn : sns)
            post("read/asset", "{\"bsyAccount\":\"" + user.account + "\",\"orgSn\":\"" + JsonParser.parseString(sn).getAsJsonObject().get("orgSn").getAsString() + "\"}");
        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class).setup().get();
        ListView holdings = (ListView) assets.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(holdings) == 1);
        // With every trade past due the row reports no running trades.
        assertEquals("暂无在投标的", text(rowView(holdings, 0), R.id.item_hold_desc_tv));
        tapRow(holdings, 0);

        InvestRecordActivity a = Robolectric.buildActivity(InvestRecordActivity.class, started(assets)).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> rowCount(lv) == 3);
        // The expected order follows the buy dates, newest first, which is the order of sns here;
        // unit -1 shows "不限" in place of a period.
        String[] periods = {"2年", "2月", "不限"};
        for (int i = 0; i < 3; i++)
            assertEquals(periods[i], text(rowView(lv, i), R.id.bid_period));
        // The third trade's buy date is shown as "--" rather than a formatted date.
        assertEquals("--", text(rowView(lv, 2), R.id.buy_date));
    }
}
