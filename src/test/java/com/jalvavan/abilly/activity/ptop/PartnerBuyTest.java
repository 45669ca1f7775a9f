/*
 * Robolectric tests that drive the product-details screen through coupon picking, the buy button
 * and the partner web screens, checking every step against the stub backend. The helpers build on
 * one another: details opens a loaded product, buy clicks and waits for the next screen, page and
 * loaded read the WebView's last loaded address, request decrypts its content parameter as the
 * partner would, and js calls the BSYAPP bridge and then drains the main looper. State carries
 * across calls within a test: the signed-in user, reserved coupons and the partner tokens stored
 * through DataConfig decide what the next buy opens.
 */
package com.jalvavan.abilly.activity.ptop;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.awaitStarted;
import static com.jalvavan.abilly.Screens.firstRowOf;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.fetch;
import static com.jalvavan.abilly.activity.ptop.ProductJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.asset.AssetActivity;
import com.jalvavan.abilly.activity.asset.InvestRecordActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.asynchttphandler.p2p.ApproveHandler;
import com.jalvavan.abilly.bean.asset.AssetP2PBean;
import com.jalvavan.abilly.bean.asset.AssetP2PRecordBean;
import com.jalvavan.abilly.bean.p2p.ApproveMainBean;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Store;

/** Coupons on a product, buying at a partner, the partner's pages, holdings and one investment record. */
@RunWith(RobolectricTestRunner.class)
public class PartnerBuyTest {
    /**
     * Application context used to read the partner tokens and approval records that the screens
     * store through Utils and DataConfig.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test and helper reaches the backend through StubBackend.get(), so base() and the
        // stored data come from the same instance.
        StubBackend.get();
    }

    static P2PProductDetailsActivity details(String id) throws Exception {
        // Only the "id" extra is passed, which is all the tests in this class need to load a
        // product.
        P2PProductDetailsActivity a = open(P2PProductDetailsActivity.class, new Intent().putExtra("id", id));
        // A non-empty product name shows the detail request has answered, so later clicks act on
        // loaded data.
        StubBackend.await(() -> text(a, R.id.plat_product_productName).length() > 0);
        return a;
    }

    /** taps "buy" on the product's screen and returns the screen that opens, once it opens */
    static Intent buy(String id) throws Exception {
        P2PProductDetailsActivity a = details(id);
        a.findViewById(R.id.buy_tv).performClick();
        // awaitStarted rather than started, because the click may first wait on a network round
        // trip, such as a coupon reservation or a token renewal, before starting the next screen.
        return awaitStarted(a);
    }

    /** the partner page the screen the buy opened loads */
    static String page(Intent in) {
        // Opens a fresh web screen from the buy intent; which address it loads depends on the
        // IS_AUTHORIZE, OLD_CUSTOM and QUERY_HOLD_POSITION extras.
        return loaded(open(P2pAllBuyWebActivity.class, in));
    }

    static String loaded(Activity a) {
        // Only the address passed to loadUrl is recorded, and nothing is rendered, so tests that
        // need the page body call fetch on this address themselves.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static String base() {
        return StubBackend.get().getBaseUrl();
    }

    static String param(String url, String name) {
        Map<String, String> m = new HashMap<>();
        // Takes everything after the first '?', splits it on '&' and cuts each pair at its first
        // '='; values stay URL-encoded and a repeated name keeps its last value. For
        // "x?cid=C1&sign=ab" the map is {cid=C1, sign=ab}; a pair without '=' makes substring(0,
        // -1) throw.
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return m.get(name);
    }

    /** the partner's side: content = Base64(AES/ECB/PKCS5Padding(json, key)), URL-encoded in the address */
    static JsonObject request(String url, String key) throws Exception {
        // The layers come off in reverse: URL-decode, Base64-decode, AES decrypt, then parse as a
        // JSON object.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
        // bytes long; a wrong key normally fails at doFinal with a padding error.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = c.doFinal(Base64.getDecoder().decode(URLDecoder.decode(param(url, "content"), "UTF-8")));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** the page's call of BSYAPP.method(arg) */
    static Object js(Activity a, String method, String... arg) throws Exception {
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("BSYAPP");
        // With no argument the no-parameter overload is looked up, otherwise the one taking a
        // single String; passing two or more arguments finds no method.
        Method m = bridge.getClass().getMethod(method, arg.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        m.setAccessible(true);
        Object r = m.invoke(bridge, (Object[]) arg);
        // Draining the main looper lets work the bridge posts, such as storing a token or loading
        // the next page, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** the JSON a partner's register or login page hands to BSYAPP.jsCallackSuccess */
    static String callback(String html) {
        // 18 is the length of the marker "jsCallackSuccess('", so i points at the first character
        // of the JSON; if the marker is missing, indexOf gives -1 and the cut starts at 17.
        int i = html.indexOf("jsCallackSuccess('") + 18;
        return html.substring(i, html.indexOf("')", i));
    }

    /** picks the first coupon of this type in the picker the coupon line opens, and brings it back */
    static void pickCoupon(P2PProductDetailsActivity a, int type) throws Exception {
        a.findViewById(R.id.product_detail_coupon_tv).performClick();
        // The coupon line starts the picker for a result, and this captures its request code and
        // intent for the later hand-back.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertStarted(UseFavorActivity.class, started(a));
        // Request code 1 marks the picker; the guest case in the second test sees 0 instead, when
        // the login screen opens.
        assertEquals(1, pick.requestCode);
        UseFavorActivity f = open(UseFavorActivity.class, pick.intent);
        XListView list = (XListView) f.findViewById(R.id.reward_bankselect_lv);
        // firstRowOf stays negative until the ticket rows arrive, so this waits for the coupon
        // list to load.
        StubBackend.await(() -> firstRowOf(list, BizActivityTicketVo.class) >= 0);
        // Taps the first ticket of the wanted type; if none matches, nothing is tapped and the
        // button below returns whatever the picker holds.
        for (int i = 0; i < rowCount(list); i++)
            if (rowItem(list, i) instanceof BizActivityTicketVo && ((BizActivityTicketVo) rowItem(list, i)).getTicketType() == type) {
                tapRow(list, i);
                break;
            }
        f.findViewById(R.id.usefavor_btn).performClick();
        // Pressing the use button must finish the picker, otherwise there is no result to hand
        // back.
        assertTrue(f.isFinishing());
        // Both screens were built separately, so the picker's result code and intent are delivered
        // to the details screen by hand, under the request's own intent.
        shadowOf(a).receiveResult(pick.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    @Test
    public void aChosenCouponIsReservedBeforeTheBuyGoesOn() throws Exception {
        // An account whose stub data gives four usable coupons on product 1002.
        StubBackend.signedIn("13900000301");
        P2PProductDetailsActivity a = details("1002");
        assertEquals("您有4张可用的券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 1);
        assertEquals("10元返利券", text(a, R.id.product_detail_coupon_tv));
        a.findViewById(R.id.buy_tv).performClick();
        assertStarted(P2pAllBuyWebActivity.class, awaitStarted(a));
        // A freshly opened details screen counts one coupon fewer, which shows the buy reserved
        // the chosen coupon on the server before the partner screen opened.
        assertEquals("您有3张可用的券", text(details("1002"), R.id.product_detail_coupon_tv));
    }

    @Test
    public void couponLineNeedsLoginNamesEachKindAndAFailedReservationStopsTheBuy() throws Exception {
        P2PProductDetailsActivity guest = details("1002");
        guest.findViewById(R.id.product_detail_coupon_tv).performClick();
        // For a guest, the coupon line starts the login screen with request code 0 instead of the
        // picker.
        assertEquals(0, shadowOf(guest).getNextStartedActivityForResult().requestCode);
        assertStarted(LoginActivity.class, started(guest));

        StubBackend.signedIn("13900000306");
        P2PProductDetailsActivity a = details("1002");
        pickCoupon(a, 2);
        // Each ticket type gives the coupon line its own label: type 2 shows the rate, type 3 a
        // combined label and type 1 the amount, as in the first test.
        assertEquals("1.5%加息券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 3);
        assertEquals("组合券", text(a, R.id.product_detail_coupon_tv));
        pickCoupon(a, 1);
        // A second screen picks the first type-1 coupon as well; its buy reserves that coupon
        // first.
        P2PProductDetailsActivity b = details("1002");
        pickCoupon(b, 1);
        b.findViewById(R.id.buy_tv).performClick();
        awaitStarted(b);
        a.findViewById(R.id.buy_tv).performClick();
        // Screen a then asks for the coupon already taken, gets the refusal toast, and starts
        // nothing.
        StubBackend.await(() -> "该券不可预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void buyingAuthorisesWithThePartnerThenLoadsItsSignedEncryptedPage() throws Exception {
        Store.User u = StubBackend.signedIn("13900000302");
        Intent first = buy("1002");
        // No partner token is stored yet, so the first buy is marked unauthorised and the page is
        // the partner's register page.
        assertFalse(first.getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, true));
        P2pAllBuyWebActivity register = open(P2pAllBuyWebActivity.class, first);
        String url = loaded(register);
        assertTrue(url, url.startsWith(base() + "partner/10001/register?cid=C10001&sign="));
        JsonObject req = request(url, "wyjf-aes-key-016");
        assertEquals(u.account, req.get("account").getAsString());
        assertEquals(u.mobile, req.get("mobile").getAsString());
        // The encrypted request carries the account and mobile number, and an empty token because
        // none is stored.
        assertEquals("", req.get("token").getAsString());
        js(register, "jsCallackSuccess", callback(fetch(url)));
        String token = Utils.getOrgTokenByPlatCode(ctx, "10001");
        // The register page's callback, passed through the bridge, stores a 32-character token for
        // platform 10001.
        assertEquals(32, token.length());

        Intent next = buy("1002");
        assertTrue(next.getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        url = page(next);
        // Once a token is stored, the buy goes straight to the partner's buy page, with the
        // product's partner bid in the address.
        assertTrue(url, url.startsWith(base() + "partner/10001/buy?bid=WY1002&cid=C10001&sign="));
        // The sign is the MD5 of cid, a fixed signing string and the content parameter exactly as
        // it appears in the address, still URL-encoded.
        assertEquals(Md5Utils.md(("C10001wyjf-sign-token" + param(url, "content")).getBytes(StandardCharsets.UTF_8)), param(url, "sign"));
        req = request(url, "wyjf-aes-key-016");
        assertEquals(u.account, req.get("account").getAsString());
        assertEquals("WY1002", req.get("other").getAsString());
        // The stored token travels inside the encrypted content, and "other" carries the product's
        // bid.
        assertEquals(token, req.get("token").getAsString());
        assertTrue(fetch(url).contains("稳盈季季盈3个月"));

        Intent hpd = buy("2001");
        // Product 2001's platform opens HpdWebview instead, which uses its own login address,
        // channel and key.
        HpdWebview h = open(HpdWebview.class, hpd);
        url = loaded(h);
        assertTrue(url, url.startsWith(Constants.mHpdLoginUrl + "?cid=YOUR_CHANNEL_ID&sign="));
        req = request(url, "YOUR_16_BYTE_KEY");
        assertEquals("", req.get("token").getAsString());
        assertEquals(u.account, req.get("name").getAsString());
        // "ocode" carries the TransactionUrl extra, which names the page the partner opens after
        // login.
        assertEquals(hpd.getStringExtra("TransactionUrl"), req.get("ocode").getAsString());
        js(h, "jsCallackSuccess", callback(fetch(url)));
        // After the callback, the screen reloads with the token it just stored through DataConfig.
        assertEquals(new DataConfig(ctx).getHpdToken(), request(loaded(h), "YOUR_16_BYTE_KEY").get("token").getAsString());
        assertTrue(fetch(loaded(h)).contains("合盘宝60天"));
    }

    @Test
    public void buyReusesAValidAuthorisationRenewsAnExpiredOneAndSignsAsEachPartnerExpects() throws Exception {
        Store.User u = StubBackend.signedIn("13900000307");
        // Fetching the register page from the stub backend is enough for the next buy to find a
        // valid authorisation, with no bridge callback involved.
        fetch(page(buy("1001")));
        assertTrue(buy("1001").getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        P2PProductDetailsActivity a = details("1001");
        a.findViewById(R.id.buy_tv).performClick();
        // started, not awaitStarted: with a valid stored token the next screen starts during the
        // click itself.
        assertTrue(started(a).getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));

        DataConfig config = new DataConfig(ctx);
        JsonObject record = JsonParser.parseString(config.getJjzbToken("10001")).getAsJsonObject();
        // Sets the stored expiry one millisecond in the past, so isOverDue reports the record as
        // expired.
        record.getAsJsonObject("p2pApproveVo").addProperty("orgtokenexpire", System.currentTimeMillis() - 1);
        config.setJjzbToken("10001", record.toString());
        assertTrue(Utils.isOverDue(Utils.getApproveInfo(ctx, "10001")));
        a.findViewById(R.id.buy_tv).performClick();
        // With an expired record nothing starts during the click; the screen first renews the
        // authorisation and only then opens the page.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertTrue(awaitStarted(a).getBooleanExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, false));
        assertFalse(Utils.isOverDue(Utils.getApproveInfo(ctx, "10001")));
        // The approval record must be Java-serializable; otherwise writeObject throws
        // NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(Utils.getApproveInfo(ctx, "10001"));
        // A missing record counts as expired.
        assertTrue(Utils.isOverDue(null));

        P2PProductDetailsActivity plain = details("4001");
        plain.findViewById(R.id.buy_tv).performClick();
        Intent yt = started(plain);
        // Product 4001's platform has no stored approval, and its page is plain: the
        // TransactionUrl extra plus the account as tdfrom, with no encryption or sign.
        assertNull(Utils.getApproveInfo(ctx, "10123"));
        String url = page(yt);
        assertEquals(yt.getStringExtra("TransactionUrl") + "&tdfrom=" + u.account, url);
        assertTrue(fetch(url).contains("易通优选4个月"));

        fetch(page(buy("3001")));
        url = page(buy("3001"));
        // This partner's cid is percent-escaped in the address, so its plain letters never appear
        // there.
        assertTrue(url, url.contains("&cid=%55%4610096&sign="));
        assertFalse(url.contains("UF"));
        JsonObject req = request(url, "jufu-aes-key-016");
        // The token stored for platform 10096 by the earlier register fetch is the one sent in the
        // request.
        assertEquals(Utils.getOrgTokenByPlatCode(ctx, "10096"), req.get("token").getAsString());
        assertEquals("JF3001", req.get("other").getAsString());
        assertTrue(fetch(url).contains("聚富月月盈"));
    }

    @Test
    public void partnerPagesRegisterThenAuthoriseLogInOldCustomersShowHoldingsAndNavigate() throws Exception {
        StubBackend.signedIn("13900000303");
        P2pAllBuyWebActivity w = open(P2pAllBuyWebActivity.class, buy("1003"));
        WebView web = (WebView) w.findViewById(R.id.webview);
        String register = loaded(w);
        // Robolectric keeps no history on its own, so entries are pushed by hand for the back and
        // home buttons to act on.
        shadowOf(web).pushEntryToHistory(register);
        assertTrue(fetch(register).contains("jsCallackSuccess"));
        View home = w.findViewById(R.id.web_home_tv);
        assertEquals(View.GONE, home.getVisibility());
        // The home button stays hidden at first and appears only after the main looper has run ten
        // seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StubBackend.await(() -> home.getVisibility() == View.VISIBLE);
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String trade = loaded(w);
        // From the register page, home opens the product's trade page with the freshly stored
        // token.
        assertTrue(trade, trade.startsWith(base() + "partner/10001/buy?bid=WY1003&cid=C10001&sign="));
        assertEquals(Utils.getOrgTokenByPlatCode(ctx, "10001"), request(trade, "wyjf-aes-key-016").get("token").getAsString());
        assertTrue(fetch(trade).contains("稳盈年年盈12个月"));
        shadowOf(web).pushEntryToHistory(trade);
        w.findViewById(R.id.left).performClick();
        // With two history entries, the back button goes back inside the WebView instead of
        // finishing.
        assertFalse(w.isFinishing());
        assertEquals(register, web.getOriginalUrl());
        w.findViewById(R.id.left).performClick();
        // With only the register entry left, a second back finishes the screen.
        assertTrue(w.isFinishing());

        P2pAllBuyWebActivity t = open(P2pAllBuyWebActivity.class, buy("1003"));
        WebView tw = (WebView) t.findViewById(R.id.webview);
        for (String p : new String[]{loaded(t), base() + "partner/2", base() + "partner/3"}) shadowOf(tw).pushEntryToHistory(p);
        t.findViewById(R.id.web_home_tv).performClick();
        // Home returns to the first loaded page and clears the history, so back can no longer step
        // through pages 2 and 3.
        assertEquals(loaded(t), tw.getOriginalUrl());
        assertFalse(tw.canGoBack());

        // the holdings page, as InvestRecordActivity opens it
        Intent hold = new Intent(ctx, P2pAllBuyWebActivity.class).putExtra("mPlatformCode", "10001").putExtra("mPlatformName", "稳盈金服")
                .putExtra("TransactionUrl", "").putExtra(P2pAllBuyWebActivity.ORIGINAL_CODE, "10001")
                .putExtra(P2pAllBuyWebActivity.IS_AUTHORIZE, true).putExtra(P2pAllBuyWebActivity.QUERY_HOLD_POSITION, true);
        P2pAllBuyWebActivity h = open(P2pAllBuyWebActivity.class, hold);
        // QUERY_HOLD_POSITION with a stored token loads the partner's holdings address.
        assertTrue(loaded(h), loaded(h).startsWith(base() + "partner/10001/hold?cid=C10001&sign="));
        assertTrue(fetch(loaded(h)).contains("我的持仓"));
        h.findViewById(R.id.web_close_tv).performClick();
        assertTrue(h.isFinishing());
        // a platform with no stored authorisation: holdings fall back as register and login do, a trade opens its own address
        hold.putExtra("mPlatformCode", "10096").putExtra("TransactionUrl", base() + "partner/10096/buy?bid=JF3001");
        // This user has no token for 10096, so the holdings request falls back to a fixed external
        // address.
        assertTrue(page(hold).startsWith("www.baidu.com?cid="));
        // Without QUERY_HOLD_POSITION, the same intent loads its own TransactionUrl with cid
        // appended.
        assertTrue(page(hold.putExtra(P2pAllBuyWebActivity.QUERY_HOLD_POSITION, false)).startsWith(base() + "partner/10096/buy?bid=JF3001&cid="));

        // Clears the cached login and tokens, so the next sign-in starts with no stored approval.
        Utils.clearCache(ctx, true, false);
        StubBackend.signedIn("13911110001");
        Intent old = buy("1002");
        // This account is already a customer of the partner, so the buy is marked OLD_CUSTOM and
        // loads the login page instead of register.
        assertTrue(old.getBooleanExtra(P2pAllBuyWebActivity.OLD_CUSTOM, false));
        String login = page(old);
        assertTrue(login, login.startsWith(base() + "partner/10001/login?cid=C10001&sign="));
        assertTrue(fetch(login).contains("jsCallackSuccess"));
    }

    @Test
    public void holdingsAt10079LoadWithThePartnerTokenAndTheCallbackRenewsIt() throws Exception {
        Store.User u = StubBackend.signedIn("13900000304");
        HpdWebview first = open(HpdWebview.class, buy("2001"));
        js(first, "jsCallackSuccess", callback(fetch(loaded(first))));
        String token = new DataConfig(ctx).getHpdToken();
        List<Message> got = new ArrayList<>();
        // The handler is fed a hand-built approval request for 10079; its reply message is copied,
        // because the message object is recycled after dispatch.
        new ApproveHandler(new Handler(Looper.getMainLooper(), r -> got.add(Message.obtain(r))), ctx)
                .submit("{\"account\":\"" + u.account + "\",\"orgCode\":\"10079\",\"orgId\":\"10079\"}");
        StubBackend.await(() -> !got.isEmpty());
        // 123321 is the what code this handler uses for its reply, and the bean carries the same
        // token that the callback stored.
        assertEquals(123321, got.get(0).what);
        assertEquals(token, ((ApproveMainBean) got.get(0).obj).getResultMap().getOrgtoken());

        MyP2pFinanceHpd m = open(MyP2pFinanceHpd.class, null);
        String url = loaded(m);
        assertTrue(url, url.startsWith(Constants.mHpdLoginUrl + "?cid=YOUR_CHANNEL_ID&sign="));
        JsonObject req = request(url, "YOUR_16_BYTE_KEY");
        assertEquals(token, req.get("token").getAsString());
        assertEquals(Constants.mHpdAccountUrl, req.get("ocode").getAsString());
        // The bridge reports the platform as "android" to the page.
        assertEquals("android", js(m, "jsVersion"));

        WebView web = (WebView) m.findViewById(R.id.webview);
        // Starting a page outside the partner's account address makes later callbacks be ignored,
        // so the stored token stays as it was.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        js(m, "jsCallackSuccess", "{\"status\":\"1\",\"token\":\"FOREIGN\"}");
        assertEquals(token, new DataConfig(ctx).getHpdToken());
        shadowOf(web).getWebViewClient().onPageStarted(web, Constants.mHpdAccountUrl, null);
        // On the account address the callback is accepted: the new token is stored and the page is
        // loaded again with it.
        js(m, "jsCallackSuccess", "{\"status\":\"1\",\"token\":\"RENEWED\"}");
        assertEquals("RENEWED", new DataConfig(ctx).getHpdToken());
        assertEquals("RENEWED", request(loaded(m), "YOUR_16_BYTE_KEY").get("token").getAsString());
    }

    @Test
    public void oneInvestmentRecordShowsThatRecord() throws Exception {
        StubBackend.signedIn("13900000305");
        fetch(page(buy("3002")));
        // With "&amount=5000" added, the stub's buy page records an investment of 5000, which then
        // appears in the user's assets.
        assertTrue(fetch(page(buy("3002")) + "&amount=5000").contains("投资成功"));

        AssetActivity assets = open(AssetActivity.class, null);
        XListView platforms = (XListView) assets.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> firstRowOf(platforms, AssetP2PBean.PlatFormAsset.class) >= 0);
        // Asset screen, then the platform's records, then one record: each tap only starts the
        // next screen, so each one is opened from its started intent.
        tapRow(platforms, firstRowOf(platforms, AssetP2PBean.PlatFormAsset.class));
        InvestRecordActivity r = open(InvestRecordActivity.class, started(assets));
        XListView trades = (XListView) r.findViewById(R.id.my_p2p_management_lv);
        StubBackend.await(() -> firstRowOf(trades, AssetP2PRecordBean.class) >= 0);
        tapRow(trades, firstRowOf(trades, AssetP2PRecordBean.class));
        Intent one = started(r);
        assertStarted(P2pInvestDetailActivity.class, one);

        P2pInvestDetailActivity d = open(P2pInvestDetailActivity.class, one);
        assertEquals("聚富债权转让", text(d, R.id.pro_name));
        assertEquals("聚富网", text(d, R.id.plateform_name));
        // The record's amount is shown with one decimal place and the unit appended.
        assertEquals("5000.0元", text(d, R.id.bid_money));
        assertEquals("3月", text(d, R.id.bid_period));
        assertEquals("9.8%", text(d, R.id.bid_rate));
        assertEquals("到期还本付息", text(d, R.id.earning_mode));
        assertEquals("待回款", text(d, R.id.bid_status));
        d.findViewById(R.id.left).performClick();
        assertTrue(d.isFinishing());
    }
}
