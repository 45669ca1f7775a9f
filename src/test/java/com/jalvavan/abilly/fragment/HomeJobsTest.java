/*
 * Drives the home tab of MainActivity1 and the screens it opens against the stub backend. openHome
 * launches the activity, waits until the product list has ids, and drains intents started during
 * launch. pager reaches the ViewPager inside a banner container. The tests cover product groups,
 * banner auto-scroll and links, login gating, home buttons, the pop-up ad on three tabs, device
 * reports, in-page link routing, and the version update flow. The helpers report and links read
 * what the stub server stored or serves, so assertions compare against server-side data.
 */
package com.jalvavan.abilly.fragment;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.awaitStarted;
import static com.jalvavan.abilly.Screens.latestPopupWindow;
import static com.jalvavan.abilly.Screens.productIds;
import static com.jalvavan.abilly.Screens.pullDown;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.MyApplication;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.mine.RecommendAwardActivity;
import com.jalvavan.abilly.activity.msg.InforActivity;
import com.jalvavan.abilly.activity.ptop.CooperationPlatformActivity;
import com.jalvavan.abilly.activity.ptop.HpdWebview;
import com.jalvavan.abilly.activity.ptop.P2PProductDetailsActivity;
import com.jalvavan.abilly.activity.ptop.P2pAllBuyWebActivity;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.activity.ptop.ProductActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.utils.AppVersionUpdateUtils;
import com.jalvavan.abilly.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

/** The home tab and what it opens: banners, buttons, products, the pop-up ad, ad pages, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Application app;
    private MainActivity1 main;
    private ListView list;

    @Before
    public void setUp() {
        StubBackend.get();
        app = RuntimeEnvironment.getApplication();
        // downLodingFlag is static and is set by an update download, so each test starts with it
        // false. The update test clears it again before its second launch.
        MyApplication.downLodingFlag = false;
        // Touch mode is switched on before any activity is built, so views start out in touch
        // mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private void openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        list = (ListView) main.findViewById(R.id.home_lv);
        StubBackend.await(() -> !productIds(list).isEmpty());
        while (started() != null) ;
    }

    private ViewPager pager(int bannerId) {
        // The banner container's first child is taken as its ViewPager.
        return (ViewPager) ((ViewGroup) main.findViewById(bannerId)).getChildAt(0);
    }

    @Test
    public void homeTabShowsBannersProductGroupsNewsAndTheMessageIconAndReloadsOnPull() throws Exception {
        StubBackend.signedIn("13800001001");
        openHome();
        // Products show one group at a time. Next moves 1002,2002,4001 to 1003,2001,3001, then to
        // 5001,5002, then wraps back to the first group. The last click leaves the second group
        // showing, so the pull below proves that a reload returns to the first group.
        assertEquals("1002,2002,4001", productIds(list));
        main.findViewById(R.id.home_nextgroup_tv).performClick();
        assertEquals("1003,2001,3001", productIds(list));
        main.findViewById(R.id.home_nextgroup_rl).performClick();
        assertEquals("5001,5002", productIds(list));
        main.findViewById(R.id.home_nextgroup_tv).performClick();
        assertEquals("1002,2002,4001", productIds(list));
        main.findViewById(R.id.home_nextgroup_tv).performClick();

        assertEquals(View.VISIBLE, main.findViewById(R.id.convenient_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading_bac_iv).getVisibility());
        ViewPager top = pager(R.id.convenient_banner);
        assertEquals(3, top.getAdapter().getCount());
        // With three banner pages, 8 seconds bring page 1 and 24 seconds in all bring the pager
        // round to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, top.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, top.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_banner_ll2).getVisibility());
        assertEquals(2, pager(R.id.home_banner2).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_left_iv).getVisibility());

        LinearLayout news = (LinearLayout) main.findViewById(R.id.home_infor_ll);
        assertEquals(3, news.getChildCount());
        assertEquals("端午节客服安排", text(news.getChildAt(0), R.id.item_infor_title_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_infor_icon).getVisibility());

        // The pop-up ad is dismissed first. A dialog then follows and is dismissed too, so the
        // pull works on a bare list.
        latestPopupWindow().dismiss();
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        // The reload must reset the product group and replace the news rows rather than append
        // them, which is why there are still 3 rows, not 6.
        pullDown(list);
        StubBackend.await(() -> productIds(list).startsWith("1002"));
        assertEquals("1002,2002,4001", productIds(list));
        assertEquals(3, news.getChildCount());

        // a successful reply without a banner list hides the banner
        HomeInfoMainbean noBanners = new HomeInfoMainbean();
        // A reply with code 1001 but no banner list is delivered straight to the fragment's
        // handleMessage under what 20160105. The fragment is read from the activity's
        // mHomeFragment field, so no network round trip is needed.
        noBanners.setCode("1001");
        ((HomeFragment) ReflectionHelpers.getField(main, "mHomeFragment")).handleMessage(Message.obtain(null, 20160105, noBanners));
        assertEquals(View.GONE, main.findViewById(R.id.convenient_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_bac_iv).getVisibility());
    }

    @Test
    public void aBannerOpensItsPageByLinktypeAndAsksForLoginFirstWhereTheTypeSaysSo() throws Exception {
        // Logged out, banner 0 opens its ad page directly. The screen title and the stub's page
        // both show the ad name, and the loaded URL is fetched to check the page body.
        openHome();
        pager(R.id.convenient_banner).getChildAt(0).performClick();
        Intent page = started();
        assertStarted(HomeAdvWebview.class, page);
        assertEquals(AbillyUrl.SERVER + "page/newcomer", page.getStringExtra("advUrl"));
        assertEquals("新手专享", page.getStringExtra("adname"));
        HomeAdvWebview web = Robolectric.buildActivity(HomeAdvWebview.class, page).setup().get();
        assertEquals("新手专享", text(web, R.id.title_middle));
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(fetch(loaded).contains("<h1>新手专享</h1>"));

        // These banners' link type needs a session, so while logged out both pagers start
        // LoginActivity instead of a page.
        pager(R.id.convenient_banner).getChildAt(1).performClick();
        assertStarted(LoginActivity.class, started());
        pager(R.id.home_banner2).getChildAt(0).performClick();
        assertStarted(LoginActivity.class, started());

        // Once signed in, the same banner opens the exchange page, and the second pager's item 1
        // opens its news page.
        StubBackend.signedIn("13800001002");
        pager(R.id.convenient_banner).getChildAt(1).performClick();
        page = started();
        assertStarted(HomeAdvWebview.class, page);
        assertEquals(AbillyUrl.SERVER + "page/exchange", page.getStringExtra("advUrl"));
        pager(R.id.home_banner2).getChildAt(1).performClick();
        assertEquals(AbillyUrl.SERVER + "page/news?id=1", started().getStringExtra("advUrl"));
    }

    @Test
    public void homeButtonsOpenPlatformsPocketMoneyExchangeNewsAndProducts() throws Exception {
        // Logged out, the message icon is hidden, unlike the signed-in run above. The pocket-money
        // button starts LoginActivity until the sign-in below, after which it opens
        // RecommendAwardActivity.
        openHome();
        assertEquals(View.GONE, main.findViewById(R.id.home_infor_icon).getVisibility());
        main.findViewById(R.id.home_plat_ll).performClick();
        assertStarted(CooperationPlatformActivity.class, started());
        main.findViewById(R.id.home_together_ll).performClick();
        assertStarted(LoginActivity.class, started());
        main.findViewById(R.id.home_rate_ll).performClick();
        Intent i = started();
        assertStarted(HomeAdvWebview.class, i);
        assertEquals(Constants.appduihuanUrl, i.getStringExtra("advUrl"));
        assertEquals("兑换区", i.getStringExtra("adname"));
        assertTrue(fetch(i.getStringExtra("advUrl")).contains("积分兑换"));
        main.findViewById(R.id.home_informore_rl).performClick();
        assertStarted(InforActivity.class, started());
        ((LinearLayout) main.findViewById(R.id.home_infor_ll)).getChildAt(0).performClick();
        i = started();
        assertEquals("资讯详情", i.getStringExtra("adname"));
        assertTrue(fetch(i.getStringExtra("advUrl")).contains("端午节客服安排"));

        // Row 1 of the first group holds id 2002, the second of 1002,2002,4001, and tapping it
        // opens that product's details.
        tapRow(list, 1);
        i = started();
        assertStarted(P2PProductDetailsActivity.class, i);
        assertEquals("2002", i.getStringExtra("id"));

        StubBackend.signedIn("13800001003");
        main.findViewById(R.id.home_together_ll).performClick();
        assertStarted(RecommendAwardActivity.class, started());
    }

    @Test
    public void thePopUpAdShowsOnTheHomeUserAndPlatformTabsIsReportedAndRoutesItsContentLink() throws Exception {
        // The home pop-up ad loads its page into a web view inside a PopupWindow. Showing it makes
        // the app report the device and the ad code AD-HOME-1 to the stub store, which is polled
        // for.
        openHome();
        PopupWindow pop = latestPopupWindow();
        assertTrue(pop.isShowing());
        WebView web = (WebView) pop.getContentView().findViewById(R.id.pop_banner_h5_web);
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>新人红包</h1>"));
        String device = Utils.getUDID(app);
        StubBackend.await(() -> report(device, "AD-HOME-1") != null);

        List<String> go = links(shadowOf(web).getLastLoadedUrl());
        // The ad's first link is handled by the app, so the call returns true. It closes the
        // pop-up and opens the newcomer page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, go.get(0)));
        assertFalse(pop.isShowing());
        Intent i = started();
        assertStarted(HomeAdvWebview.class, i);
        assertEquals(AbillyUrl.SERVER + "page/newcomer", i.getStringExtra("advUrl"));
        assertEquals("新手专享", i.getStringExtra("adname"));

        main.findViewById(R.id.bottom_user_ll).performClick();
        // Switching tabs shows a different PopupWindow, so the wait compares it by identity with
        // the previous one.
        StubBackend.await(() -> latestPopupWindow() != pop);
        PopupWindow userPop = latestPopupWindow();
        WebView userWeb = (WebView) userPop.getContentView().findViewById(R.id.pop_banner_h5_web);
        StubBackend.await(() -> report(device, "AD-USER-1") != null);
        go = links(shadowOf(userWeb).getLastLoadedUrl());
        // a content link that is not percent-encoded JSON only closes the ad
        for (String bad : new String[]{"%7B%2", "%7Bnot%20json"})
            shadowOf(userWeb).getWebViewClient().shouldOverrideUrlLoading(userWeb, go.get(0).replaceFirst("content=.*", "content=" + bad));
        shadowOf(userWeb).getWebViewClient().shouldOverrideUrlLoading(userWeb, go.get(1));
        assertFalse(userPop.isShowing());
        assertNull(started());

        main.findViewById(R.id.bottom_plat_ll).performClick();
        StubBackend.await(() -> latestPopupWindow() != userPop);
        PopupWindow platPop = latestPopupWindow();
        StubBackend.await(() -> report(device, "AD-PLAT-1") != null);
        WebView platWeb = (WebView) platPop.getContentView().findViewById(R.id.pop_banner_h5_web);
        // On the platform tab, the ad's first link leads to the cooperating-platforms screen.
        shadowOf(platWeb).getWebViewClient().shouldOverrideUrlLoading(platWeb, links(shadowOf(platWeb).getLastLoadedUrl()).get(0));
        assertStarted(CooperationPlatformActivity.class, started());
    }

    /** The device's first report to the server, or its report of this ad. */
    private static JsonObject report(String device, String adCode) {
        // Scans the stored reports in arrival order. A null adCode matches the device's first
        // report. Otherwise the report must carry adCode, and the has check keeps get from
        // returning null on reports without one.
        for (JsonObject r : StubBackend.get().store.deviceReports())
            if (device.equals(r.get("deviceCode").getAsString()) && (adCode == null || r.has("adCode") && adCode.equals(r.get("adCode").getAsString())))
                return r;
        return null;
    }

    @Test
    public void theDeviceReportReachesTheServerWithTheDevicesData() throws Exception {
        // The signed-in account fills both account and bsyAccount, next to fixed values for
        // osType, appVersion and dataType.
        Store.User u = StubBackend.signedIn("13800001004");
        Robolectric.buildActivity(MainActivity1.class).setup();
        String device = Utils.getUDID(app);
        StubBackend.await(() -> report(device, null) != null);
        JsonObject r = report(device, null);
        assertEquals(u.account, r.get("account").getAsString());
        assertEquals(u.account, r.get("bsyAccount").getAsString());
        assertEquals("android", r.get("osType").getAsString());
        assertEquals("1.0", r.get("appVersion").getAsString());
        assertEquals(0, r.get("dataType").getAsInt());
    }

    /** The links of a page as the server serves it. */
    public static List<String> links(String url) throws Exception {
        List<String> l = new ArrayList<>();
        // Only double-quoted href values are captured, and only &amp; is unescaped, which is
        // enough for the query strings these pages contain.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(fetch(url));
        while (m.find()) l.add(m.group(1).replace("&amp;", "&"));
        return l;
    }

    @Test
    public void inPageLinksOfAnAdPageOpenProductsPlatformsInviteAndBuyOrLoadInThePage() throws Exception {
        String base = AbillyUrl.SERVER + "page/newcomer";
        // The ad page is built directly from its extras, without going through the home tab.
        HomeAdvWebview screen = Robolectric.buildActivity(HomeAdvWebview.class,
                new Intent(app, HomeAdvWebview.class).putExtra("advUrl", base).putExtra("adname", "新手专享")).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> links = links(shadowOf(web).getLastLoadedUrl());
        // The newcomer page's link order is fixed: detail first, buy second, platform third, the
        // product list second to last, and invite last.
        String detail = links.get(0), buy = links.get(1), plat = links.get(2), invite = links.get(links.size() - 1);

        assertTrue(client.shouldOverrideUrlLoading(web, detail));
        Intent i = started();
        assertStarted(P2PProductDetailsActivity.class, i);
        assertEquals("1001", i.getStringExtra("id"));
        client.shouldOverrideUrlLoading(web, plat);
        i = started();
        assertStarted(P2pPlatIntroActivity.class, i);
        assertEquals("10001", i.getStringExtra("mPlatformCode"));
        assertEquals("稳盈金服", i.getStringExtra("mPlatformName"));
        client.shouldOverrideUrlLoading(web, links.get(links.size() - 2));
        assertStarted(ProductActivity.class, started());
        client.shouldOverrideUrlLoading(web, invite);
        assertStarted(LoginActivity.class, started());
        client.shouldOverrideUrlLoading(web, buy);
        assertStarted(LoginActivity.class, started());
        // An ordinary server page loads in the same web view. A tel: link leaves the last loaded
        // URL unchanged and starts nothing, which the null started() confirms.
        client.shouldOverrideUrlLoading(web, AbillyUrl.SERVER + "page/about");
        assertEquals(AbillyUrl.SERVER + "page/about", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "tel:4000000000");
        assertEquals(AbillyUrl.SERVER + "page/about", shadowOf(web).getLastLoadedUrl());
        assertNull(started());

        // Signed in, invite opens RecommendAwardActivity with the share data in inviteMap. Its
        // share URL, given the account's invite code, serves a page showing that code.
        StubBackend.signedIn("13800001005");
        client.shouldOverrideUrlLoading(web, invite);
        i = started();
        assertStarted(RecommendAwardActivity.class, i);
        HashMap<?, ?> map = (HashMap<?, ?>) i.getSerializableExtra("inviteMap");
        assertEquals(AbillyUrl.SERVER + "img/logo.png", map.get("imgUrl"));
        assertEquals("邀请好友", map.get("title"));
        assertEquals("注册即送新手红包", map.get("desc"));
        assertTrue(fetch(map.get("shareurl") + "?inviteCode=I01005").contains("邀请码：I01005"));
        // The buy link's activity is started asynchronously, hence awaitStarted. It carries the
        // partner's transaction URL, the platform name and the bid code WY1001.
        client.shouldOverrideUrlLoading(web, buy);
        i = awaitStarted();
        assertStarted(P2pAllBuyWebActivity.class, i);
        assertEquals(AbillyUrl.SERVER + "partner/10001/buy?bid=WY1001", i.getStringExtra("TransactionUrl"));
        assertEquals("稳盈金服", i.getStringExtra("mPlatformName"));
        assertEquals("WY1001", i.getStringExtra(P2pAllBuyWebActivity.ORIGINAL_CODE));
        // not yet known to the partner: no token, so its register page; once registered there, the link authorises
        assertFalse(i.getBooleanExtra("IS_AUTHORIZE", true));
        assertFalse(Utils.isAuthorize(app, "10001"));
        // Without a token, the buy screen loads the partner's register page. Once that page has
        // been fetched from the stub, the next buy link for platform 10001 arrives authorised and
        // Utils.isAuthorize turns true.
        String register = shadowOf((WebView) Robolectric.buildActivity(P2pAllBuyWebActivity.class, i).setup().get()
                .findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(register, register.startsWith(AbillyUrl.SERVER + "partner/10001/register?"));
        assertTrue(fetch(register).contains("jsCallackSuccess"));
        client.shouldOverrideUrlLoading(web, buy);
        assertTrue(awaitStarted().getBooleanExtra("IS_AUTHORIZE", false));
        assertTrue(Utils.isAuthorize(app, "10001"));
        // Once authorised, the buy screen is already started when the call returns.
        client.shouldOverrideUrlLoading(web, buy);
        assertStarted(P2pAllBuyWebActivity.class, started());
        // Platform 10123 arrives authorised without going through a register page first.
        client.shouldOverrideUrlLoading(web, buy.replace("10001", "10123"));
        assertTrue(started().getBooleanExtra("IS_AUTHORIZE", false));
        // Cutting the link just after the 15 characters of "transactionUrl=" leaves the value
        // empty, which gives the no_transaction_url toast instead of a screen.
        client.shouldOverrideUrlLoading(web, buy.substring(0, buy.indexOf("transactionUrl=") + 15));
        assertEquals(screen.getString(R.string.no_transaction_url), ShadowToast.getTextOfLatestToast());
        // Platform 10079's buy link opens HpdWebview rather than P2pAllBuyWebActivity.
        client.shouldOverrideUrlLoading(web, buy.replace("10001", "10079"));
        assertStarted(HpdWebview.class, awaitStarted());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedWithProgressAndACurrentOneGetsNoUpdateDialog() throws Exception {
        // With the installed version older than the stub's, launching shows the offer dialog with
        // a visible negative button. The launch intents are drained so the install intent is the
        // next one seen.
        Robolectric.buildActivity(MainActivity1.class).setup();
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertTrue(offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        while (started() != null) ;
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The stub serves a 32 * 1024 = 32768-byte package. That size sets the progress maximum,
        // the downloaded counter, and the length of the file the install intent points at.
        assertEquals(32 * 1024, progress.getMax());
        StubBackend.await(() -> !progress.isShowing());
        assertEquals(32 * 1024, AppVersionUpdateUtils.downloaded);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(32 * 1024, new java.io.File(install.getData().getPath()).length());

        MyApplication.downLodingFlag = false;
        // Raising the installed versionName to 2.1.0 makes the next launch show a dialog titled
        // with that version instead of the offer. The flag is reset first so the check runs again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        Robolectric.buildActivity(MainActivity1.class).setup();
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != progress);
        assertEquals("2.1.0 版本上线", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
