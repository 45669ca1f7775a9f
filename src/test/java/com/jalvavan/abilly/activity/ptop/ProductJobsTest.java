package com.jalvavan.abilly.activity.ptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.bean.p2p.CorerationPlatformManiBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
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

import java.util.ArrayList;
import java.util.List;

/** Products: the list and its sort tabs, platforms, a platform's introduction and archive, a product's details. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubBackend.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
    }

    static List<P2PlistProductBean> rows(XListView list) {
        List<P2PlistProductBean> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof P2PlistProductBean) l.add((P2PlistProductBean) a.getItem(i));
        return l;
    }

    static int position(XListView list, String productName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof P2PlistProductBean && productName.equals(((P2PlistProductBean) o).getProductName())) return i;
        }
        throw new AssertionError(productName + " not listed");
    }

    static void awaitRows(XListView list, String first) throws Exception {
        StubBackend.await(() -> !rows(list).isEmpty() && first.equals(rows(list).get(0).getProductName()));
    }

    @Test
    public void productListSortsByTheChosenTabKeepsItAndOpensARow() throws Exception {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
        XListView list = (XListView) a.findViewById(R.id.product_listview);
        awaitRows(list, "合盘宝60天");
        assertTrue(a.findViewById(R.id.product_sort_default_tv).isSelected());

        a.findViewById(R.id.product_sort_income_tv).performClick();
        awaitRows(list, "聚富新手标15天");
        StubBackend.await(() -> rows(list).size() == 10 && rows(list).get(1).getRate() == 11.2f);
        assertTrue(a.findViewById(R.id.product_sort_income_tv).isSelected());
        assertFalse(a.findViewById(R.id.product_sort_default_tv).isSelected());
        assertEquals(3, prefs.getInt(Constants.PRODUCTSORTTYPE, -1));

        int p = position(list, "合盘宝60天");
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("id"));
        assertEquals("201", details.getStringExtra("ProductId"));

        a.findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
        ProductActivity again = Robolectric.buildActivity(ProductActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.product_sort_income_tv).isSelected());
        TextView rate = (TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.nianlilvhua);
        assertEquals("9.00%", rate.getText().toString());
    }

    static void pull(android.view.View v) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
    }

    @Test
    public void platformsGridRefreshesShowsThePopUpAdAndOpensAPlatform() throws Exception {
        prefs.edit().putBoolean("isFirstStartTime", false).commit();
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        home.findViewById(R.id.bottom_plat_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        StubBackend.await(() -> grid.getAdapter().getCount() == 5);
        StubBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        StubBackend.await(() -> adReports("AD-PLAT-1") == 1);

        CorerationPlatformManiBean.ObjectListPlatEntity p = (CorerationPlatformManiBean.ObjectListPlatEntity) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(P2pPlatIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(p.getPlatformCode(), intro.getStringExtra("mPlatformCode"));
        assertEquals(p.getPlatformName(), intro.getStringExtra("mPlatformName"));

        CooperationPlatformActivity a = Robolectric.buildActivity(CooperationPlatformActivity.class).setup().get();
        GridView grid2 = (GridView) a.findViewById(R.id.gridview);
        StubBackend.await(() -> grid2.getAdapter().getCount() == 5);
        ((android.widget.ArrayAdapter<?>) grid2.getAdapter()).clear();
        pull(a.findViewById(R.id.main_pull_refresh_view));
        StubBackend.await(() -> grid2.getAdapter().getCount() == 5);
        a.findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
    }

    int adReports(String adCode) {
        int n = 0;
        for (com.google.gson.JsonObject o : StubBackend.get().store.deviceReports())
            if (o.has("adCode") && adCode.equals(o.get("adCode").getAsString())) n++;
        return n;
    }

    @Test
    public void platformIntroShowsTheHeaderAndProductsSubscribesAndOpensTheArchive() throws Exception {
        Intent start = new Intent().putExtra("mPlatformCode", "10001").putExtra("mPlatformName", "稳盈金服");
        P2pPlatIntroActivity a = Robolectric.buildActivity(P2pPlatIntroActivity.class, start).setup().get();
        XListView list = (XListView) a.findViewById(R.id.p2p_plat_intro_lv);
        StubBackend.await(() -> rows(list).size() == 3);
        View header = list.getAdapter().getView(1, null, list);
        TextView collect = (TextView) header.findViewById(R.id.plat_intro_collect_tv);
        assertEquals("稳盈金服", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("订阅", collect.getText().toString());
        assertEquals(4, ((LinearLayout) header.findViewById(R.id.plat_bac_ll)).getChildCount());
        assertEquals(4.3f, ((RatingBar) header.findViewById(R.id.plat_intro_grade_rb)).getRating(), 0.01f);
        assertTrue(((TextView) header.findViewById(R.id.plat_info_investTotalMoney)).getText().toString().endsWith("亿元"));
        assertEquals(2, ((LinearLayout) header.findViewById(R.id.plat_intro_favor_ll)).getChildCount());

        collect.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StubBackend.signedIn("13900000201");
        collect.performClick();
        StubBackend.await(() -> "已订阅".equals(collect.getText().toString()));
        P2pPlatIntroActivity b = Robolectric.buildActivity(P2pPlatIntroActivity.class, start).setup().get();
        XListView list2 = (XListView) b.findViewById(R.id.p2p_plat_intro_lv);
        TextView collect2 = (TextView) list2.getAdapter().getView(1, null, list2).findViewById(R.id.plat_intro_collect_tv);
        StubBackend.await(() -> "已订阅".equals(collect2.getText().toString()));

        header.findViewById(R.id.intro_safe_ll).performClick();
        Intent safe = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeAdvWebview.class.getName(), safe.getComponent().getClassName());
        assertEquals(StubBackend.get().getBaseUrl() + "page/about", safe.getStringExtra("advUrl"));

        header.findViewById(R.id.plat_intro_platinfo_tv).performClick();
        Intent archive = shadowOf(a).getNextStartedActivity();
        assertEquals(PToPTerraceActivity.class.getName(), archive.getComponent().getClassName());
        PToPTerraceActivity t = Robolectric.buildActivity(PToPTerraceActivity.class, archive).setup().get();
        TextView address = (TextView) t.findViewById(R.id.plat_detail_archives_address_tv);
        StubBackend.await(() -> address.getText().length() > 0);
        assertEquals("上海市浦东新区世纪大道100号", address.getText().toString());
        assertEquals("银行存管、国资背景", ((TextView) t.findViewById(R.id.plat_detail_archives_back_tv)).getText().toString());
        assertEquals("已订阅", ((TextView) t.findViewById(R.id.plat_detail_collect_tv)).getText().toString());
        assertEquals("18.2万人", ((TextView) t.findViewById(R.id.plat_detail_data_invest_tv)).getText().toString());

        int p = position(list, "稳盈季季盈3个月");
        list.performItemClick(null, p, list.getItemIdAtPosition(p));
        assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void productDetailsShowTheProductAndOpenTheCalculatorTheArchiveAndTheChat() throws Exception {
        Intent start = new Intent().putExtra("id", "1002").putExtra("ProductId", "102");
        P2PProductDetailsActivity a = Robolectric.buildActivity(P2PProductDetailsActivity.class, start).setup().get();
        StubBackend.await(() -> text(a, R.id.plat_product_productName).length() > 0);
        assertEquals("稳盈季季盈3个月", text(a, R.id.plat_product_productName));
        assertEquals("稳盈金服", text(a, R.id.plat_product_platformName));
        assertEquals("9.60%", text(a, R.id.plat_product_rate));
        assertEquals("3个月", text(a, R.id.plat_product_period));
        assertEquals("200万元", text(a, R.id.plat_product_launchMoney));
        assertEquals("NO.12名", text(a, R.id.plat_info_no));
        assertEquals("您有0张可用的券", text(a, R.id.product_detail_coupon_tv));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.plat_product_favor_ll)).getChildCount());
        assertTrue(a.findViewById(R.id.buy_tv).isEnabled());

        a.findViewById(R.id.layout_plat_info).performClick();
        assertEquals("10001", shadowOf(a).getNextStartedActivity().getStringExtra("platformCode"));
        a.findViewById(R.id.kefu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.computer).performClick();
        Intent calc = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PInComeComputerActivity.class.getName(), calc.getComponent().getClassName());
        P2PInComeComputerActivity c = Robolectric.buildActivity(P2PInComeComputerActivity.class, calc).setup().get();
        assertEquals("90", text(c, R.id.inputday));
        for (int key : new int[]{R.id.one, R.id.oo, R.id.oo, R.id.ok}) c.findViewById(key).performClick();
        assertEquals("10000", text(c, R.id.inputmoney));
        assertEquals("240.00元", text(c, R.id.predictincome));
        assertEquals("同期银行活期收益为8.75元", text(c, R.id.bankincome));

        StubBackend.signedIn("13900000202");
        Robolectric.buildActivity(P2PProductDetailsActivity.class, start).setup().get().findViewById(R.id.kefu).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000202", ((java.util.Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO)).get("tel"));
    }

    static String ids(XListView list) {
        StringBuilder b = new StringBuilder();
        for (P2PlistProductBean p : rows(list)) b.append(b.length() == 0 ? "" : ",").append(p.getProdTimelinessId());
        return b.toString();
    }

    @Test
    public void productTabSortsEachWayPagesUntilAShortPageAndPullReloadsPageOne() throws Exception {
        prefs.edit().putBoolean("isFirstStartTime", false).commit();
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        home.findViewById(R.id.bottom_product_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XListView list = (XListView) home.findViewById(R.id.product_listview);
        String[][] tabs = {
                {"" + R.id.product_sort_default_tv, "2001,1001,3003,1002,4001,3001,3002,5001,2002,1003"},
                {"" + R.id.product_sort_new_tv, "3001,2001,1001,3003,1002,4001,3002,5001,2002,1003"},
                {"" + R.id.product_sort_deadline_tv, "3003,1001,3001,2001,1002,3002,4001,2002,5001,1003"},
                {"" + R.id.product_sort_income_tv, "3003,1003,2002,4001,3002,1002,5001,2001,3001,1001"}};
        for (int t = 0; t < tabs.length; t++) {
            home.findViewById(Integer.parseInt(tabs[t][0])).performClick();
            String want = tabs[t][1];
            StubBackend.await(() -> want.equals(ids(list)));
            assertEquals(t, prefs.getInt(Constants.PRODUCTSORTTYPE, -1));
        }

        View more = list.getmFooterView();
        assertTrue(more.isClickable());
        more.performClick();
        StubBackend.await(() -> !more.isClickable());
        assertEquals(10, rows(list).size());
        ((android.widget.ArrayAdapter<?>) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clear();
        home.findViewById(R.id.top_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pull(list);
        StubBackend.await(() -> rows(list).size() == 10);
        assertEquals(tabs[3][1], ids(list));
        assertTrue(more.isClickable());
    }

    @Test
    public void calculatorComputesIncomeAtTheRateForThePeriod() {
        Intent in = new Intent().putExtra("rate", 12f).putExtra("period", (Long) 30L);
        P2PInComeComputerActivity c = Robolectric.buildActivity(P2PInComeComputerActivity.class, in).setup().get();
        c.findViewById(R.id.ok).performClick();
        assertEquals("投资资本不能为空", ShadowToast.getTextOfLatestToast());
        String[][] cases = {
                {"1", "0.01元", "0.00元"},
                {"1o", "1.0元", "0.02元"},
                {"1oo", "100.0元", "2.91元"},
                {"123.45", "1.23元", "0.03元"},
                {"1oooo", "100.0万元", "29166.66元"},
                {"3ooo7", "30.00万元", "8750.00元"}};
        for (String[] k : cases) {
            c.findViewById(R.id.clearall).performClick();
            for (char ch : k[0].toCharArray()) c.findViewById(key(ch)).performClick();
            c.findViewById(R.id.ok).performClick();
            assertEquals(k[0], k[1], text(c, R.id.predictincome));
            assertEquals(k[0], "同期银行活期收益为" + k[2], text(c, R.id.bankincome));
        }
        c.findViewById(R.id.clearall).performClick();
        for (int id : new int[]{R.id.point, R.id.five, R.id.point, R.id.point, R.id.five, R.id.clearone}) c.findViewById(id).performClick();
        assertEquals("5.", text(c, R.id.inputmoney));
    }

    static int key(char c) {
        switch (c) {
            case 'o': return R.id.oo;
            case '.': return R.id.point;
            case '0': return R.id.o;
            default: return new int[]{0, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine}[c - '0'];
        }
    }
}
