package com.jalvavan.abilly.activity.ptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.asset.AssetActivity;
import com.jalvavan.abilly.activity.asset.InvestRecordActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.DataConfig;
import com.jalvavan.abilly.utils.Md5Utils;
import com.jalvavan.abilly.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Store;

/** Coupons on a product, buying at a partner, the partner pages, holdings and one investment record. */
@RunWith(RobolectricTestRunner.class)
public class PartnerBuyTest {

    @Before
    public void setUp() {
        StubBackend.get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static P2PProductDetailsActivity details(String id) throws Exception {
        Intent start = new Intent().putExtra("id", id);
        P2PProductDetailsActivity a = Robolectric.buildActivity(P2PProductDetailsActivity.class, start).setup().get();
        StubBackend.await(() -> text(a, R.id.plat_product_productName).length() > 0);
        return a;
    }

    /** opens the coupon picker from the details screen, picks the coupon of this type and brings it back */
    static void pickCoupon(P2PProductDetailsActivity a, int type) throws Exception {
        a.findViewById(R.id.product_detail_coupon_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UseFavorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, pick.requestCode);
        UseFavorActivity f = Robolectric.buildActivity(UseFavorActivity.class, pick.intent).setup().get();
        XListView list = (XListView) f.findViewById(R.id.reward_bankselect_lv);
        StubBackend.await(() -> list.getAdapter().getCount() > 3);
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (ad.getItem(i) instanceof BizActivityTicketVo && ((BizActivityTicketVo) ad.getItem(i)).getTicketType() == type) {
                list.performItemClick(ad.getView(i, null, list), i, ad.getItemId(i));
                break;
            }
        f.findViewById(R.id.usefavor_btn).performClick();
        assertTrue(f.isFinishing());
        shadowOf(a).receiveResult(pick.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    @Test
    public void aChosenCouponIsReservedBeforeTheBuyGoesOn() throws Exception {
        StubBackend.signedIn("13900000301");
        P2PProductDetailsActivity a = details("1002");
        assertEquals("您有4张可用的券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 1);
        assertTrue(text(a, R.id.product_detail_coupon_tv).endsWith("元返利券"));

        a.findViewById(R.id.buy_tv).performClick();
        StubBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(P2pAllBuyWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您有3张可用的券", text(details("1002"), R.id.product_detail_coupon_tv));
    }

    static Map<String, String> query(String url) {
        Map<String, String> m = new HashMap<>();
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return m;
    }

    @Test
    public void couponLineNeedsLoginNamesEachKindAndAFailedReservationStopsTheBuy() throws Exception {
        P2PProductDetailsActivity guest = details("1002");
        guest.findViewById(R.id.product_detail_coupon_tv).performClick();
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, login.requestCode);

        StubBackend.signedIn("13900000306");
        P2PProductDetailsActivity a = details("1002");
        pickCoupon(a, 2);
        assertEquals("1.5%加息券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 3);
        assertEquals("组合券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 1);
        assertEquals("10元返利券", text(a, R.id.product_detail_coupon_tv));

        P2PProductDetailsActivity b = details("1002");
        pickCoupon(b, 1);
        b.findViewById(R.id.buy_tv).performClick();
        StubBackend.await(() -> shadowOf(b).peekNextStartedActivity() != null);
        shadowOf(b).getNextStartedActivity();
        a.findViewById(R.id.buy_tv).performClick();
        StubBackend.await(() -> "该券不可预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void buyReusesAValidAuthorisationRenewsAnExpiredOneAndSignsAsEachPartnerExpects() throws Exception {
        Store.User u = StubBackend.signedIn("13900000307");
        Context ctx = RuntimeEnvironment.getApplication();
        fetch(loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("1001")).setup().get()));
        assertTrue(buy("1001").getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        assertFalse(Utils.isOverDue(Utils.getApproveInfo(ctx, "10001")));

        P2PProductDetailsActivity a = details("1001");
        a.findViewById(R.id.buy_tv).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        DataConfig config = new DataConfig(ctx);
        JsonObject record = JsonParser.parseString(config.getJjzbToken("10001")).getAsJsonObject();
        record.getAsJsonObject("p2pApproveVo").addProperty("orgtokenexpire", System.currentTimeMillis() - 1);
        config.setJjzbToken("10001", record.toString());
        assertTrue(Utils.isOverDue(Utils.getApproveInfo(ctx, "10001")));
        a.findViewById(R.id.buy_tv).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        StubBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        assertFalse(Utils.isOverDue(Utils.getApproveInfo(ctx, "10001")));
        assertTrue(Utils.isOverDue(null));

        P2PProductDetailsActivity plain = details("4001");
        plain.findViewById(R.id.buy_tv).performClick();
        Intent yt = shadowOf(plain).getNextStartedActivity();
        assertNull(Utils.getApproveInfo(ctx, "10123"));
        String url = loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, yt).setup().get());
        assertEquals(yt.getStringExtra("TransactionUrl") + "&tdfrom=" + u.account, url);
        assertTrue(fetch(url).contains("易通优选4个月"));

        fetch(loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("3001")).setup().get()));
        url = loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("3001")).setup().get());
        assertTrue(url, url.contains("&cid=%55%4610096&sign="));
        assertFalse(url.contains("UF"));
        JsonObject req = decrypt(query(url).get("content"), "jufu-aes-key-016");
        assertEquals(Utils.getOrgTokenByPlatCode(ctx, "10096"), req.get("token").getAsString());
        assertEquals("JF3001", req.get("other").getAsString());
        assertTrue(fetch(url).contains("聚富月月盈"));
    }

    /** the partner's side of the protocol: content = Base64(AES/ECB/PKCS5Padding(json)), here URL-encoded once more */
    static JsonObject decrypt(String content, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = c.doFinal(Base64.getDecoder().decode(URLDecoder.decode(content, "UTF-8")));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** what the partner's page answers to the address the screen loaded */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Intent buy(String productId) throws Exception {
        P2PProductDetailsActivity a = details(productId);
        a.findViewById(R.id.buy_tv).performClick();
        StubBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** the page's BSYAPP.method(arg) call, as the partner's page makes it */
    static Object js(android.app.Activity a, String method, String... arg) throws Exception {
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("BSYAPP");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, arg.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        m.setAccessible(true);
        Object r = m.invoke(bridge, (Object[]) arg);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** the JSON the partner's page hands to BSYAPP.jsCallackSuccess */
    static String callback(String page) {
        int i = page.indexOf("jsCallackSuccess('") + 18;
        return page.substring(i, page.indexOf("')", i));
    }

    @Test
    public void buyingAuthorisesWithThePartnerThenLoadsItsSignedEncryptedPage() throws Exception {
        Store.User u = StubBackend.signedIn("13900000302");
        Context ctx = RuntimeEnvironment.getApplication();
        Intent first = buy("1002");
        assertEquals(P2pAllBuyWebActivity.class.getName(), first.getComponent().getClassName());
        assertFalse(first.getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, true));
        P2pAllBuyWebActivity register = Robolectric.buildActivity(P2pAllBuyWebActivity.class, first).setup().get();
        String url = loaded(register);
        assertTrue(url, url.startsWith(StubBackend.get().getBaseUrl() + "partner/10001/register?cid=C10001&sign="));
        JsonObject req = decrypt(query(url).get("content"), "wyjf-aes-key-016");
        assertEquals(u.account, req.get("account").getAsString());
        assertEquals(u.mobile, req.get("mobile").getAsString());
        assertEquals("", req.get("token").getAsString());
        js(register, "jsCallackSuccess", callback(fetch(url)));
        String token = Utils.getOrgTokenByPlatCode(ctx, "10001");
        assertEquals(32, token.length());

        Intent next = buy("1002");
        assertTrue(next.getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        assertEquals("WY1002", next.getStringExtra("ORIGINALCODE"));
        url = loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, next).setup().get());
        Map<String, String> q = query(url);
        assertTrue(url, url.startsWith(StubBackend.get().getBaseUrl() + "partner/10001/buy?bid=WY1002&cid=C10001&sign="));
        assertEquals(Md5Utils.md(("C10001" + "wyjf-sign-token" + q.get("content")).getBytes(StandardCharsets.UTF_8)), q.get("sign"));
        req = decrypt(q.get("content"), "wyjf-aes-key-016");
        assertEquals(u.account, req.get("account").getAsString());
        assertEquals("WY1002", req.get("other").getAsString());
        assertEquals(token, req.get("token").getAsString());
        assertTrue(fetch(url).contains("稳盈季季盈3个月"));

        Intent hpd = buy("2001");
        assertEquals(HpdWebview.class.getName(), hpd.getComponent().getClassName());
        HpdWebview h = Robolectric.buildActivity(HpdWebview.class, hpd).setup().get();
        String url2 = loaded(h);
        assertTrue(url2, url2.startsWith(Constants.mHpdLoginUrl + "?cid=YOUR_CHANNEL_ID&sign="));
        JsonObject req2 = decrypt(query(url2).get("content"), "YOUR_16_BYTE_KEY");
        assertEquals("", req2.get("token").getAsString());
        assertEquals(u.account, req2.get("name").getAsString());
        assertEquals(hpd.getStringExtra("TransactionUrl"), req2.get("ocode").getAsString());
        js(h, "jsCallackSuccess", callback(fetch(url2)));
        String hpdToken = new DataConfig(ctx).getHpdToken();
        assertEquals(hpdToken, decrypt(query(loaded(h)).get("content"), "YOUR_16_BYTE_KEY").get("token").getAsString());
        assertTrue(fetch(loaded(h)).contains("合盘宝60天"));
    }

    @Test
    public void partnerPagesRegisterThenAuthoriseLogInOldCustomersShowHoldingsAndNavigate() throws Exception {
        StubBackend.signedIn("13900000303");
        Context ctx = RuntimeEnvironment.getApplication();
        P2pAllBuyWebActivity w = Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("1003")).setup().get();
        ShadowWebView web = shadowOf((WebView) w.findViewById(R.id.webview));
        String register = loaded(w);
        web.pushEntryToHistory(register);
        assertTrue(register, register.contains("partner/10001/register?cid="));
        assertTrue(fetch(register).contains("jsCallackSuccess"));
        View home = w.findViewById(R.id.web_home_tv);
        assertEquals(View.GONE, home.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StubBackend.await(() -> home.getVisibility() == View.VISIBLE);
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String trade = loaded(w);
        assertTrue(trade, trade.startsWith(StubBackend.get().getBaseUrl() + "partner/10001/buy?bid=WY1003&cid=C10001&sign="));
        assertEquals(Utils.getOrgTokenByPlatCode(ctx, "10001"), decrypt(query(trade).get("content"), "wyjf-aes-key-016").get("token").getAsString());
        assertTrue(fetch(trade).contains("稳盈年年盈12个月"));
        web.pushEntryToHistory(trade);
        w.findViewById(R.id.left).performClick();
        assertFalse(w.isFinishing());
        assertEquals(register, ((WebView) w.findViewById(R.id.webview)).getOriginalUrl());
        w.findViewById(R.id.left).performClick();
        assertTrue(w.isFinishing());

        Intent again = buy("1003");
        assertTrue(again.getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        P2pAllBuyWebActivity t = Robolectric.buildActivity(P2pAllBuyWebActivity.class, again).setup().get();
        WebView tw = (WebView) t.findViewById(R.id.webview);
        for (String page : new String[]{loaded(t), "http://partner/2", "http://partner/3"}) shadowOf(tw).pushEntryToHistory(page);
        t.findViewById(R.id.web_home_tv).performClick();
        assertEquals(loaded(t), tw.getOriginalUrl());
        assertFalse(tw.canGoBack());

        Intent hold = new Intent(ctx, P2pAllBuyWebActivity.class).putExtra("mPlatformCode", "10001").putExtra("mPlatformName", "稳盈金服")
                .putExtra("TransactionUrl", "").putExtra(P2pAllBuyWebActivity.ORIGINAL_CODE, "10001")
                .putExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, true).putExtra(P2pAllBuyWebActivity.QUERY_HOLD_POSITION, true);
        P2pAllBuyWebActivity h = Robolectric.buildActivity(P2pAllBuyWebActivity.class, hold).setup().get();
        String holdUrl = loaded(h);
        assertTrue(holdUrl, holdUrl.startsWith(StubBackend.get().getBaseUrl() + "partner/10001/hold?cid=C10001&sign="));
        assertTrue(fetch(holdUrl).contains("我的持仓"));
        h.findViewById(R.id.web_close_tv).performClick();
        assertTrue(h.isFinishing());

        Utils.clearCache(ctx, true, false);
        StubBackend.signedIn("13911110001");
        Intent old = buy("1002");
        assertTrue(old.getBooleanExtra(P2pAllBuyWebActivity.OLD_CUSTOM, false));
        String login = loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, old).setup().get());
        assertTrue(login, login.startsWith(StubBackend.get().getBaseUrl() + "partner/10001/login?cid=C10001&sign="));
        assertTrue(fetch(login).contains("jsCallackSuccess"));
    }

    /** registers the signed-in user at the partner through its page, as a first buy at 10079 does */
    static String hpdToken() throws Exception {
        HpdWebview h = Robolectric.buildActivity(HpdWebview.class, buy("2001")).setup().get();
        js(h, "jsCallackSuccess", callback(fetch(loaded(h))));
        return new DataConfig(RuntimeEnvironment.getApplication()).getHpdToken();
    }

    @Test
    public void holdingsAt10079LoadWithThePartnerTokenAndTheCallbackRenewsIt() throws Exception {
        StubBackend.signedIn("13900000304");
        String token = hpdToken();
        MyP2pFinanceHpd m = Robolectric.buildActivity(MyP2pFinanceHpd.class).setup().get();
        String url = loaded(m);
        assertTrue(url, url.startsWith("http://weixin.partner.example/login/UserBindRedirect?cid=YOUR_CHANNEL_ID&sign="));
        JsonObject req = decrypt(query(url).get("content"), "YOUR_16_BYTE_KEY");
        assertEquals(token, req.get("token").getAsString());
        assertEquals("http://weixin.partner.example/account", req.get("ocode").getAsString());
        assertEquals("android", js(m, "jsVersion"));

        WebView web = (WebView) m.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        js(m, "jsCallackSuccess", "{\"status\":\"1\",\"token\":\"FOREIGN\"}");
        assertEquals(token, new DataConfig(RuntimeEnvironment.getApplication()).getHpdToken());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://weixin.partner.example/account", null);
        js(m, "jsCallackSuccess", "{\"status\":\"1\",\"token\":\"RENEWED\"}");
        assertEquals("RENEWED", new DataConfig(RuntimeEnvironment.getApplication()).getHpdToken());
        assertEquals("RENEWED", decrypt(query(loaded(m)).get("content"), "YOUR_16_BYTE_KEY").get("token").getAsString());
    }

    @Test
    public void oneInvestmentRecordShowsThatRecord() throws Exception {
        StubBackend.signedIn("13900000305");
        fetch(loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("3002")).setup().get()));
        String trade = loaded(Robolectric.buildActivity(P2pAllBuyWebActivity.class, buy("3002")).setup().get());
        assertTrue(fetch(trade + "&amount=5000").contains("投资成功"));

        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class).setup().get();
        XListView platforms = (XListView) assets.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> row(platforms, AssetP2PBean.PlatFormAsset.class) > 0);
        int p = row(platforms, AssetP2PBean.PlatFormAsset.class);
        platforms.performItemClick(null, p, platforms.getItemIdAtPosition(p));
        Intent records = shadowOf(assets).getNextStartedActivity();
        InvestRecordActivity r = Robolectric.buildActivity(InvestRecordActivity.class, records).setup().get();
        XListView trades = (XListView) r.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> row(trades, AssetP2PRecordBean.class) > 0);
        int t = row(trades, AssetP2PRecordBean.class);
        trades.performItemClick(null, t, trades.getItemIdAtPosition(t));
        Intent one = shadowOf(r).getNextStartedActivity();
        assertEquals(P2pInvestDetailActivity.class.getName(), one.getComponent().getClassName());

        P2pInvestDetailActivity d = Robolectric.buildActivity(P2pInvestDetailActivity.class, one).setup().get();
        assertEquals("聚富债权转让", text(d, R.id.pro_name));
        assertEquals("聚富网", text(d, R.id.plateform_name));
        assertEquals("5000.0元", text(d, R.id.bid_money));
        assertEquals("3月", text(d, R.id.bid_period));
        assertEquals("9.8%", text(d, R.id.bid_rate));
        assertEquals("到期还本付息", text(d, R.id.earning_mode));
        assertEquals("待回款", text(d, R.id.bid_status));
        d.findViewById(R.id.left).performClick();
        assertTrue(d.isFinishing());
    }

    static int row(XListView list, Class<?> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (type.isInstance(list.getAdapter().getItem(i))) return i;
        return -1;
    }
}
