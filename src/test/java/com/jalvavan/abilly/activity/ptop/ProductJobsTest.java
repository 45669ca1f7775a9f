/*
 * Robolectric tests for the product screens: the sorted product list and its paging, the platforms
 * grid and pop-up advert, a platform's introduction and archive, product details, the income
 * calculator and the coupon picker. Each test opens screens with open, waits on the stub backend
 * for data, then checks views, saved preferences and the intents that clicks start.
 * rowKeepsNoOldLogo checks that list rows reset a recycled logo, and BY_DEFAULT and BY_INCOME hold
 * the product orders the stub data yields.
 */
package com.jalvavan.abilly.activity.ptop;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.firstRowOf;
import static com.jalvavan.abilly.Screens.latestPopupWindow;
import static com.jalvavan.abilly.Screens.mainOnTab;
import static com.jalvavan.abilly.Screens.productIds;
import static com.jalvavan.abilly.Screens.pullDown;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.adapter.ptop.ProductAdapter;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean.ObjectListPlatEntity;
import com.jalvavan.abilly.bean.p2p.P2PProductDetailsMainBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Products: the list and its sort tabs, the platforms, a platform's introduction and archive, a product's details. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * The same preferences file that several screens read; the tests also read the saved sort tab
     * back from it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubBackend.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is in place before any screen opens in the
        // test.
        prefs.edit().putBoolean("isFirstStartTime", false).commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent in) {
        // setup runs the screen through create, start, resume and visible, so its first requests
        // are already sent when this returns.
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /** row 0's view, once its logo has loaded, bound again to row 2 whose logo address drop() clears: the empty-address logo shows */
    static void rowKeepsNoOldLogo(Adapter ad, ViewGroup parent, int logoId, Runnable drop) throws Exception {
        // Row 0 is bound first, so its logo can load and replace the placeholder.
        View row = ad.getView(0, null, parent);
        ImageView logo = (ImageView) row.findViewById(logoId);
        // Waits until the logo is no longer the placeholder resource, which means row 0's image
        // has arrived.
        StubBackend.await(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.plat_logo);
        drop.run();
        // Reuses row 0's view for row 2, whose logo address drop() has just cleared; an adapter
        // that skipped the empty case would keep row 0's image.
        ad.getView(2, row, parent);
        assertEquals(R.drawable.plat_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    /**
     * Ten product ids, one full page, in the order the stub data gives for the default sort and
     * for the income sort.
     */
    static final String BY_DEFAULT = "2001,1001,3003,1002,4001,3001,3002,5001,2002,1003";
    static final String BY_INCOME = "3003,1003,2002,4001,3002,1002,5001,2001,3001,1001";

    @Test
    public void productListSortsByTheChosenTabKeepsItAndOpensARow() throws Exception {
        ProductActivity a = open(ProductActivity.class, null);
        XListView list = (XListView) a.findViewById(R.id.product_listview);
        StubBackend.await(() -> BY_DEFAULT.equals(productIds(list)));
        a.findViewById(R.id.product_sort_income_tv).performClick();
        StubBackend.await(() -> BY_INCOME.equals(productIds(list)));
        // Only the chosen tab is marked selected.
        assertTrue(a.findViewById(R.id.product_sort_income_tv).isSelected());
        assertFalse(a.findViewById(R.id.product_sort_default_tv).isSelected());
        ProductAdapter rows = (ProductAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rowKeepsNoOldLogo(rows, list, R.id.logo_plat, () -> rows.getItem(2).setLogoPath(null));

        tapRow(list, firstRowOf(list, P2PlistProductBean.class));
        Intent details = started(a);
        assertStarted(P2PProductDetailsActivity.class, details);
        // The first product row under the income sort is 3003, and the click passes both its id
        // and its ProductId.
        assertEquals("3003", details.getStringExtra("id"));
        assertEquals("303", details.getStringExtra("ProductId"));
        a.findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
        // A new product screen opens on the income tab, so the choice was saved and is read back
        // at start.
        assertTrue(open(ProductActivity.class, null).findViewById(R.id.product_sort_income_tv).isSelected());
    }

    @Test
    public void productTabSortsEachWayPagesUntilAShortPageAndPullReloadsPageOne() throws Exception {
        MainActivity1 home = mainOnTab(R.id.bottom_product_ll).get();
        XListView list = (XListView) home.findViewById(R.id.product_listview);
        int[] tabs = {R.id.product_sort_default_tv, R.id.product_sort_new_tv, R.id.product_sort_deadline_tv, R.id.product_sort_income_tv};
        String[] orders = {BY_DEFAULT, "3001,2001,1001,3003,1002,4001,3002,5001,2002,1003",
                "3003,1001,3001,2001,1002,3002,4001,2002,5001,1003", BY_INCOME};
        for (int t = 0; t < tabs.length; t++) {
            home.findViewById(tabs[t]).performClick();
            String want = orders[t];
            StubBackend.await(() -> want.equals(productIds(list)));
            // Each tab saves its index, from 0 to 3 in the order of tabs, under PRODUCTSORTTYPE.
            assertEquals(t, prefs.getInt(Constants.PRODUCTSORTTYPE, -1));
        }

        View more = list.getmFooterView();
        assertTrue(more.isClickable());
        more.performClick();
        // The next page adds no rows, so the footer stops being clickable and the list keeps its
        // ten ids.
        StubBackend.await(() -> !more.isClickable());
        assertEquals(BY_INCOME, productIds(list));
        ((ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clear();
        home.findViewById(R.id.top_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(list);
        StubBackend.await(() -> BY_INCOME.equals(productIds(list)));
        // Reloading page one makes the footer clickable again, so paging can restart.
        assertTrue(more.isClickable());
    }

    @Test
    public void platformsGridRefreshesShowsThePopUpAdAndOpensAPlatform() throws Exception {
        MainActivity1 home = mainOnTab(R.id.bottom_plat_ll).get();
        AbsListView grid = (AbsListView) home.findViewById(R.id.gridview);
        // The stub data lists five platforms.
        StubBackend.await(() -> grid.getAdapter().getCount() == 5);
        StubBackend.await(() -> latestPopupWindow() != null);
        assertTrue(latestPopupWindow().isShowing());
        // Showing the advert also sends a device report naming its ad code, which the stub store
        // keeps.
        StubBackend.await(() -> StubBackend.get().store.deviceReports().stream()
                .anyMatch(o -> o.has("adCode") && "AD-PLAT-1".equals(o.get("adCode").getAsString())));

        ObjectListPlatEntity p = (ObjectListPlatEntity) grid.getAdapter().getItem(1);
        rowKeepsNoOldLogo(grid.getAdapter(), grid, R.id.palt_logo, () -> ((ObjectListPlatEntity) grid.getAdapter().getItem(2)).setLogoPath(null));
        tapRow(grid, 1);
        Intent intro = started(home);
        assertStarted(P2pPlatIntroActivity.class, intro);
        // The tapped platform's code and name are passed on to its introduction.
        assertEquals(p.getPlatformCode(), intro.getStringExtra("mPlatformCode"));
        assertEquals(p.getPlatformName(), intro.getStringExtra("mPlatformName"));

        CooperationPlatformActivity a = open(CooperationPlatformActivity.class, null);
        AbsListView grid2 = (AbsListView) a.findViewById(R.id.gridview);
        StubBackend.await(() -> grid2.getAdapter().getCount() == 5);
        ((ArrayAdapter<?>) grid2.getAdapter()).clear();
        pullDown(a.findViewById(R.id.main_pull_refresh_view));
        StubBackend.await(() -> grid2.getAdapter().getCount() == 5);
        a.findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void platformIntroShowsTheHeaderAndProductsSubscribesAndOpensTheArchive() throws Exception {
        Intent start = new Intent().putExtra("mPlatformCode", "10001").putExtra("mPlatformName", "稳盈金服");
        P2pPlatIntroActivity a = open(P2pPlatIntroActivity.class, start);
        XListView list = (XListView) a.findViewById(R.id.p2p_plat_intro_lv);
        StubBackend.await(() -> "1001,1002,1003".equals(productIds(list)));
        TextView collect = (TextView) a.findViewById(R.id.plat_intro_collect_tv);
        assertEquals("稳盈金服", text(a, R.id.title_tv));
        assertEquals("订阅", collect.getText().toString());
        // These child counts come from the stub's platform data: four background tags and two
        // current offers.
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.plat_bac_ll)).getChildCount());
        assertEquals(4.3f, ((RatingBar) a.findViewById(R.id.plat_intro_grade_rb)).getRating(), 0.01f);
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.plat_intro_favor_ll)).getChildCount());

        collect.performClick();
        // A guest's subscribe tap opens the login screen.
        assertStarted(LoginActivity.class, started(a));
        StubBackend.signedIn("13900000201");
        collect.performClick();
        StubBackend.await(() -> "已订阅".equals(collect.getText().toString()));
        P2pPlatIntroActivity b = open(P2pPlatIntroActivity.class, start);
        // A new introduction screen shows the subscription too, so it comes from the server and
        // not from the first screen.
        StubBackend.await(() -> "已订阅".equals(text(b, R.id.plat_intro_collect_tv)));
        P2pPlatIntroActivity none = open(P2pPlatIntroActivity.class, new Intent().putExtra("mPlatformCode", "99999"));
        StubBackend.await(() -> "平台不存在".equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.plat_intro_collect_tv).performClick();
        none.findViewById(R.id.intro_safe_ll).performClick();
        // For an unknown platform, the subscribe and safety taps start nothing.
        assertEquals(null, started(none));

        a.findViewById(R.id.intro_safe_ll).performClick();
        Intent safe = started(a);
        assertStarted(HomeAdvWebview.class, safe);
        // The safety line opens the web screen on the backend's about page.
        assertEquals(StubBackend.get().getBaseUrl() + "page/about", safe.getStringExtra("advUrl"));
        tapRow(list, firstRowOf(list, P2PlistProductBean.class));
        assertEquals("1001", started(a).getStringExtra("id"));

        a.findViewById(R.id.plat_intro_platinfo_tv).performClick();
        PToPTerraceActivity t = open(PToPTerraceActivity.class, started(a));
        StubBackend.await(() -> text(t, R.id.plat_detail_archives_address_tv).length() > 0);
        // The archive fields are filled from the platform's stub data, and the subscription made
        // above shows there too.
        assertEquals("上海市浦东新区世纪大道100号", text(t, R.id.plat_detail_archives_address_tv));
        assertEquals("银行存管、国资背景", text(t, R.id.plat_detail_archives_back_tv));
        assertEquals("已订阅", text(t, R.id.plat_detail_collect_tv));
        assertEquals("18.2万人", text(t, R.id.plat_detail_data_invest_tv));
        assertEquals("评分:80.00分", text(t, R.id.plat_detail_grade1_tv));
        assertEquals(4.1f, ((RatingBar) t.findViewById(R.id.plat_detail_grade_rb3)).getRating(), 0.01f);
    }

    @Test
    public void productDetailsShowTheProductAndOpenTheCalculatorTheArchiveAndTheChat() throws Exception {
        Intent start = new Intent().putExtra("id", "1002").putExtra("ProductId", "102");
        P2PProductDetailsActivity a = open(P2PProductDetailsActivity.class, start);
        StubBackend.await(() -> text(a, R.id.plat_product_productName).length() > 0);
        assertEquals("稳盈季季盈3个月", text(a, R.id.plat_product_productName));
        assertEquals("稳盈金服", text(a, R.id.plat_product_platformName));
        assertEquals("9.60%", text(a, R.id.plat_product_rate));
        assertEquals("3个月", text(a, R.id.plat_product_period));
        assertEquals("200万元", text(a, R.id.plat_product_launchMoney));
        // With no user signed in, the coupon line counts zero coupons.
        assertEquals("您有0张可用的券", text(a, R.id.product_detail_coupon_tv));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.plat_product_favor_ll)).getChildCount());

        a.findViewById(R.id.layout_plat_info).performClick();
        // The platform line passes the product's platform code to the next screen.
        assertEquals("10001", started(a).getStringExtra("platformCode"));
        a.findViewById(R.id.kefu).performClick();
        assertStarted(LoginActivity.class, started(a));
        a.findViewById(R.id.computer).performClick();
        // The calculator receives the product's rate and period; 3 months shows as 90 days.
        P2PInComeComputerActivity c = open(P2PInComeComputerActivity.class, started(a));
        assertEquals("90", text(c, R.id.inputday));
        for (int key : new int[]{R.id.one, R.id.oo, R.id.oo, R.id.ok}) c.findViewById(key).performClick();
        // Keys 1, 00, 00 enter 10000; at 9.6% for 90 days on a 360-day year, 10000 × 0.096 × 90 /
        // 360 = 240.00, and the bank figure 8.75 matches a 0.35% rate on the same terms.
        assertEquals("240.00元", text(c, R.id.predictincome));
        assertEquals("同期银行活期收益为8.75元", text(c, R.id.bankincome));

        P2PProductDetailsActivity first = open(P2PProductDetailsActivity.class, new Intent().putExtra("id", "9999"));
        // Passing the bean straight to handleMessage shows the offers row gets one child for each
        // activity entry.
        first.handleMessage(Message.obtain(null, 2114, new Gson().fromJson("{\"code\":\"1001\",\"activity\":[{\"acName\":\"新手首投送20元\",\"code\":2}]}",
                P2PProductDetailsMainBean.class)));
        // One activity entry gives one child in the offers row.
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.plat_product_favor_ll)).getChildCount());

        StubBackend.signedIn("13900000202");
        open(P2PProductDetailsActivity.class, start).findViewById(R.id.kefu).performClick();
        Intent chat = started();
        assertStarted(MQConversationActivity.class, chat);
        // Once signed in, the chat screen opens with the user's phone number in the client info
        // under "tel".
        assertEquals("13900000202", ((Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO)).get("tel"));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainOnTheNextOne() throws Exception {
        JsonArray products = StubBackend.get().store.data("p2p").getAsJsonArray("products");
        // An eleventh product, copied from the first with a new id, makes a second page exist.
        JsonObject more = products.get(0).getAsJsonObject().deepCopy();
        more.addProperty("prodTimelinessId", 1009);
        // The store is locked while it changes, because the backend reads it on other threads.
        synchronized (StubBackend.get().store) {
            products.add(more);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        try {
            for (Activity a : new Activity[]{open(ProductActivity.class, null), mainOnTab(R.id.bottom_product_ll).get()}) {
                XListView list = (XListView) a.findViewById(R.id.product_listview);
                StubBackend.await(() -> productIds(list).split(",").length == 10);
                // With no active network the load-more fails and adds nothing; the next click must
                // ask for the same page again.
                shadowOf(cm).setActiveNetworkInfo(null);
                list.getmFooterView().performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(cm).setActiveNetworkInfo(net);
                list.getmFooterView().performClick();
                // After the network is back, the retry brings in exactly the missing eleventh
                // product.
                StubBackend.await(() -> productIds(list).split(",").length == 11);
            }
        } finally {
            synchronized (StubBackend.get().store) {
                // The extra product is removed even when an assertion fails, so other tests keep
                // seeing ten products.
                products.remove(more);
            }
        }
    }

    @Test
    public void aChosenCouponStaysChosenWhenThePickerIsPulledAgain() throws Exception {
        StubBackend.signedIn("13900000203");
        P2PProductDetailsActivity a = open(P2PProductDetailsActivity.class, new Intent().putExtra("id", "1002").putExtra("ProductId", "102"));
        StubBackend.await(() -> text(a, R.id.product_detail_coupon_tv).startsWith("您有4"));
        a.findViewById(R.id.product_detail_coupon_tv).performClick();
        UseFavorActivity f = open(UseFavorActivity.class, started(a));
        XListView list = (XListView) f.findViewById(R.id.reward_bankselect_lv);
        StubBackend.await(() -> rowCount(list) > 0);
        Object chosen = rowItem(list, 0);
        tapRow(list, 0);
        ((ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clear();
        pullDown(list);
        StubBackend.await(() -> rowCount(list) > 0);
        // The use button stays enabled, and the result carries the same ticket id that was tapped
        // before the reload.
        assertTrue(f.findViewById(R.id.usefavor_btn).isEnabled());
        f.findViewById(R.id.usefavor_btn).performClick();
        assertEquals(((BizActivityTicketVo) chosen).getId(),
                ((BizActivityTicketVo) shadowOf(f).getResultIntent().getSerializableExtra("BizActivityTicketVo")).getId());
    }

    @Test
    public void calculatorComputesIncomeAtTheRateForThePeriod() {
        // Rate 12% and a 30-day period; the period must be passed as a Long extra.
        P2PInComeComputerActivity c = open(P2PInComeComputerActivity.class, new Intent().putExtra("rate", 12f).putExtra("period", (Long) 30L));
        c.findViewById(R.id.ok).performClick();
        // Pressing ok with no amount only shows the empty-amount toast.
        assertEquals("投资资本不能为空", ShadowToast.getTextOfLatestToast());
        // keys: digits, '.', 'o' = "00"; then the income and the bank's
        String[][] cases = {{"1", "0.01元", "0.00元"}, {"1o", "1.0元", "0.02元"}, {"1oo", "100.0元", "2.91元"},
                {"123.45", "1.23元", "0.03元"}, {"1oooo", "100.0万元", "29166.66元"}, {"3ooo7", "30.00万元", "8750.00元"}};
        int[] digits = {R.id.o, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (String[] k : cases) {
            c.findViewById(R.id.clearall).performClick();
            for (char ch : k[0].toCharArray())
                c.findViewById(ch == 'o' ? R.id.oo : ch == '.' ? R.id.point : digits[ch - '0']).performClick();
            c.findViewById(R.id.ok).performClick();
            assertEquals(k[0], k[1], text(c, R.id.predictincome));
            assertEquals(k[0], "同期银行活期收益为" + k[2], text(c, R.id.bankincome));
        }
        c.findViewById(R.id.clearall).performClick();
        // A leading point is ignored and a second point is refused, so the keys make "5.5", and
        // clearone then leaves "5.".
        for (int id : new int[]{R.id.point, R.id.five, R.id.point, R.id.point, R.id.five, R.id.clearone}) c.findViewById(id).performClick();
        assertEquals("5.", text(c, R.id.inputmoney));
    }
}
