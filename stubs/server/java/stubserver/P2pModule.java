// Stand-in for the app's backend (which can't be had): partner platforms and their products,
// partner authorisation, and the partners' own web pages, which check the signed, AES-encrypted
// request the app builds and record investments.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.HomeModule.esc;
import static stubserver.HomeModule.html;
import static stubserver.HomeModule.mask;
import static stubserver.HomeModule.str;

public class P2pModule {

    static final long DAY = 86400000L;
    /** the modules of each server's store, so that the three modules of one server find each other */
    private static final Map<Store, Map<Class<?>, WeakReference<Object>>> MODULES = new WeakHashMap<>();

    final Store store;
    /** account + "/" + platform code -> the partner's token for that user, and when it was issued */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    private int tradeSeq;

    P2pModule(Store store) {
        this.store = store;
    }

    static P2pModule of(Store s) {
        return module(s, P2pModule.class, P2pModule::new);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T module(Store s, Class<T> type, Function<Store, T> make) {
        Map<Class<?>, WeakReference<Object>> m = MODULES.computeIfAbsent(s, k -> new HashMap<>());
        WeakReference<Object> r = m.get(type);
        T t = r == null ? null : (T) r.get();
        if (t == null) m.put(type, new WeakReference<>(t = make.apply(s)));
        return t;
    }

    /** one request at a time across the three modules (their state refers to each other) */
    static void route(StubServer s, String path, Route r) {
        s.route(path, c -> {
            synchronized (s.store) {
                return r.handle(c);
            }
        });
    }

    static void register(StubServer s) {
        P2pModule m = of(s.store);
        route(s, "p2p/productList", m::productList);
        route(s, "p2p/cooperationPlat", m::platforms);
        route(s, "p2p/productDetail/", m::productDetail);
        route(s, "p2p/platDetail/", m::platDetail);
        route(s, "p2p/platIntro/", m::platDetail);
        route(s, "p2p/platProduct/", m::platProduct);
        route(s, "member/addCrmSubscrip", m::subscribe);
        route(s, "p2p/approve", m::approve);
        route(s, "partner/report", m::report);
        route(s, "partner/", m::partner);
    }

    // ---- helpers shared by the three modules ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> reply(String code, String message, Object... kv) {
        Map<String, Object> m = Store.reply(code, message);
        m.putAll(map(kv));
        return m;
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** the user named by this parameter, else the one whose session token came with the request */
    static Store.User user(Store store, Call c, String key) {
        Store.User u = store.byAccount(c.param(key));
        return u != null ? u : c.user();
    }

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.data("p2p").getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject platform(String code) {
        for (JsonObject p : list("platforms")) if (p.get("platformCode").getAsString().equals(code)) return p;
        return null;
    }

    /** the products as they stand now: sold amount, progress and state follow the recorded investments */
    List<JsonObject> products(Call c) {
        AssetModule assets = AssetModule.of(store);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list("products")) {
            p = p.deepCopy();
            double launch = num(p, "launchMoney"), sold = Math.min(launch, num(p, "bidMoney") + assets.sold(str(p, "originalCode")));
            p.addProperty("bidMoney", sold);
            p.addProperty("remainingMoney", launch - sold);
            p.addProperty("progress", launch > 0 ? Math.floor(sold * 100 / launch) : -1);
            if (sold >= launch && num(p, "transactionStatus") == 2) p.addProperty("transactionStatus", 3);
            p.addProperty("transactionUrl", HomeModule.abs(c, str(p, "transactionUrl")));
            l.add(p);
        }
        return l;
    }

    /** a product of this platform named by its original code or by a link carrying bid=CODE */
    JsonObject product(Call c, String code, String s) {
        if (s == null) return null;
        int i = s.indexOf("bid=");
        if (i >= 0) s = s.substring(i + 4).split("[&_]")[0];
        for (JsonObject p : products(c))
            if (s.equals(str(p, "originalCode")) && str(p, "platformCode").equals(code)) return p;
        return null;
    }

    JsonObject platformView(JsonObject pl, String account) {
        String code = str(pl, "platformCode");
        JsonObject o = pl.deepCopy();
        o.remove("cipher");
        o.remove("customers");
        o.addProperty("investTotalMoney", num(pl, "investTotalMoney") + AssetModule.of(store).invested(code));
        o.add("backIdList", pl.get("backList"));
        long online = HomeModule.ms(str(pl, "onlineTime"));
        o.addProperty("onlineTime", online);
        o.addProperty("onlinetime", online);
        o.addProperty("isFavorite", AssetModule.of(store).subscribed(account, code) ? 1 : 0);
        int n = 0;
        for (JsonObject p : list("products")) if (code.equals(str(p, "platformCode"))) n++;
        o.addProperty("productTotal", n);
        return o;
    }

    List<Map<String, Object>> activities(String code) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject a : list("activities"))
            if (code.equals(str(a, "platformCode")) || "0".equals(str(a, "platformCode")))
                l.add(map("acName", str(a, "acName"), "code", (int) num(a, "code")));
        return l;
    }

    String token(String account, String code) {
        return tokens.get(account + "/" + code);
    }

    /** the partner opens (or finds) the user's account and issues its token */
    String bind(String account, String code) {
        String k = account + "/" + code;
        if (!tokens.containsKey(k)) {
            tokens.put(k, UUID.randomUUID().toString().replace("-", ""));
            tokenTimes.put(k, System.currentTimeMillis());
        }
        return tokens.get(k);
    }

    List<String> boundCodes(String account) {
        List<String> l = new ArrayList<>();
        for (JsonObject p : list("platforms")) if (token(account, str(p, "platformCode")) != null) l.add(str(p, "platformCode"));
        return l;
    }

    // ---- products and platforms ----

    private Object productList(Call c) {
        int sort = c.intParam("sortType", 0), bidType = c.intParam("bidType", 0), state = c.intParam("transactionStatus", 0);
        Comparator<JsonObject> byTime = Comparator.comparingLong(p -> -HomeModule.ms(str(p, "publishDate")));
        Comparator<JsonObject> order = sort == 1 ? byTime
                : sort == 2 ? Comparator.comparingDouble(p -> num(p, "period"))
                : sort == 3 ? Comparator.comparingDouble(p -> -num(p, "rate"))
                : Comparator.<JsonObject>comparingDouble(p -> -num(p, "recommend")).thenComparing(byTime);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : products(c))
            if ((bidType != 1 || num(p, "bidType") == 1) && (state == 0 || num(p, "transactionStatus") == state)) l.add(p);
        l.sort(order.thenComparingDouble(p -> num(p, "prodTimelinessId")));
        return reply("1001", "成功", "status", 1, "objectList", HomeModule.page(l, Math.max(1, c.intParam("pageNo", 1)), 10));
    }

    private Object platforms(Call c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list("platforms")) l.add(platformView(p, null));
        return reply("1001", "成功", "status", 1, "objectList",
                HomeModule.page(l, Math.max(1, c.intParam("pageNo", 1)), c.intParam("count", 50)));
    }

    private Object productDetail(Call c) {
        String[] a = c.args();
        JsonObject p = null;
        for (JsonObject q : products(c)) if (a.length > 0 && a[0].equals(str(q, "prodTimelinessId"))) p = q;
        if (p == null) return reply("1002", "产品不存在");
        String code = str(p, "platformCode"), account = a.length > 1 ? a[1] : null;
        JsonObject pl = platformView(platform(code), account);
        for (String k : new String[]{"platformId", "backList", "rateRegion", "averageDuration", "featureRemark", "lendingRanking", "hotline", "onlinetime"})
            p.add(k, pl.get(k));
        p.addProperty("investTotalMoney", String.format(Locale.ROOT, "%.2f", num(pl, "investTotalMoney")));
        p.addProperty("expiredate", HomeModule.ms(str(p, "expireDate")));
        Store.User u = store.byAccount(account);
        p.addProperty("count", u == null ? 0 : RewardModule.of(store).fitting(u, p).size());
        return reply("1001", "成功", "status", 1, "object", p, "activity", activities(code));
    }

    private Object platDetail(Call c) {
        String[] a = c.args();
        JsonObject pl = a.length > 0 ? platform(a[0]) : null;
        if (pl == null) return reply("1002", "平台不存在");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : products(c)) if (a[0].equals(str(p, "platformCode"))) l.add(p);
        JsonObject o = platformView(pl, a.length > 1 ? a[1] : null);
        o.addProperty("yiDongUrl", HomeModule.abs(c, str(pl, "yiDongUrl")));
        return reply("1001", "成功", "status", 1, "object", o, "activity", activities(a[0]), "product", l);
    }

    private Object platProduct(Call c) {
        String[] a = c.args();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : products(c)) if (a.length > 0 && a[0].equals(str(p, "platformCode"))) l.add(p);
        int page = a.length > 1 ? Integer.parseInt(a[1]) : c.intParam("pageNo", 1);
        return reply("1001", "成功", "status", 1, "objectList", HomeModule.page(l, Math.max(1, page), 10));
    }

    /** one call subscribes the platform, the next cancels it */
    private Object subscribe(Call c) {
        Store.User u = user(store, c, "bsyaccount");
        String code = empty(c.param("orgcode")) ? c.param("orgid") : c.param("orgcode");
        if (u == null) return reply("10006", "请先登录");
        if (platform(code) == null) return reply("1002", "平台不存在");
        return reply("100", AssetModule.of(store).toggle(u.account, code) ? "订阅成功" : "已取消订阅");
    }

    // ---- partner authorisation and pages ----

    /**
     * the user's authorisation with the partner: the token once the partner's register or login page issued one,
     * ifApprove when the user already has an account there (then the app opens its login page, else its register page);
     * the reply carries both shapes the app reads
     */
    private Object approve(Call c) {
        String code = empty(c.param("orgCode")) ? c.param("orgId") : c.param("orgCode");
        JsonObject pl = platform(code);
        if (pl == null) return reply("12002", "平台不存在", "status", 0);
        Store.User u = user(store, c, "account");
        String token = u == null || token(u.account, code) == null ? "" : token(u.account, code);
        boolean known = !token.isEmpty() || u != null && pl.has("customers") && pl.getAsJsonArray("customers").contains(new JsonPrimitive(String.valueOf(u.mobile)));
        long time = token.isEmpty() ? 0 : tokenTimes.get(u.account + "/" + code), expire = token.isEmpty() ? 0 : time + 30 * DAY;
        String p = HomeModule.abs(c, "partner/" + code + "/");
        JsonObject ci = pl.getAsJsonObject("cipher");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        Map<String, Object> r = reply(u == null ? "12002" : "12001", u == null ? "用户未登录，未授权" : "授权成功", "status", 1);
        r.put("p2pApproveVo", map("ifApprove", known, "orgtoken", token, "orgtokentime", time, "orgtokenexpire", expire,
                "orgtokenstatus", token.isEmpty() ? 0 : 1, "orgtokenphase", 1));
        r.put("resultMap", map("orgtoken", token, "orgtokentime", time, "orgtokenexpire", expire, "orgtokenstatus", token.isEmpty() ? 0 : 1,
                "orgtokenphase", 1, "loginOauthUrl", p + "login", "loginOauthUrlH5", p + "login", "registerOauthUrl", p + "register",
                "registerOauthUrlH5", p + "register"));
        r.put("bizCompanyCipherVo", map("uid", str(ci, "uid"), "aesb", str(ci, "aesb"), "tknb", str(ci, "tknb"),
                "stime", f.format(new Date()), "etime", f.format(new Date(System.currentTimeMillis() + 365 * DAY))));
        r.put("bizCompanyurlVo", map("baseurl", p + "login", "baseurlstatus", 2, "baseUrlEncode", 1,
                "cashasseturl", p + "hold", "cashasseturlhttp", 0, "cashasseturlother", 0,
                "oauthregisterurl", p + "register", "oauthregisterurlhttp", 0, "oauthregisterurlother", 1,
                "oauthloginurl", p + "login", "oauthloginurlhttp", 0, "oauthloginurlother", 1,
                "tradeurl", p + "buy", "tradeurlstatus", 1, "tradeurlhttp", 0, "tradeurlother", 1,
                "orgid", code, "orgcode", code, "baseAutoLogin", 1, "baseAutoRegister", 1));
        return r;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** content = Base64(AES/ECB/PKCS5Padding(json, key)) */
    static String decrypt(String content, String key) throws Exception {
        Cipher ci = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(ci.doFinal(Base64.getMimeDecoder().decode(content)), StandardCharsets.UTF_8);
    }

    private static String error(String why) {
        return html("请求无效", "<p id=\"error\">" + esc(why) + "</p>");
    }

    /** partner/CODE/register|login|buy|hold?cid=..&sign=MD5(cid+token+content)&content=.. */
    private Object partner(Call c) throws Exception {
        String[] a = c.args();
        JsonObject pl = a.length == 2 ? platform(a[0]) : null;
        if (pl == null) return error("页面不存在");
        String code = a[0], page = a[1], bid = c.query.get("bid"), hidden;
        boolean plain = !c.query.containsKey("cid");
        JsonObject req = new JsonObject();
        if (plain) {
            // 10123 takes no encryption: the account comes as tdfrom=, or after "_" on register
            if (!"10123".equals(code)) return error("缺少签名参数");
            String account = c.query.get("tdfrom");
            if (bid != null && bid.contains("_")) {
                account = bid.substring(bid.indexOf('_') + 1);
                bid = bid.substring(0, bid.indexOf('_'));
            }
            req.addProperty("account", account);
            hidden = "<input type=\"hidden\" name=\"bid\" value=\"" + esc(bid) + "\"><input type=\"hidden\" name=\"tdfrom\" value=\"" + esc(account) + "\">";
        } else {
            JsonObject ci = pl.getAsJsonObject("cipher");
            String cid = c.query.get("cid"), sign = c.query.getOrDefault("sign", ""), content = c.query.getOrDefault("content", "").replace(' ', '+');
            if (!cid.equals(str(ci, "uid"))) return error("渠道号无效");
            String pre = cid + str(ci, "tknb");
            if (!sign.equalsIgnoreCase(md5(pre + content)) && !sign.equalsIgnoreCase(md5(pre + URLEncoder.encode(content, "UTF-8"))))
                return error("签名校验失败");
            try {
                req = JsonParser.parseString(decrypt(content, str(ci, "aesb"))).getAsJsonObject();
            } catch (Exception e) {
                return error("内容无法解密");
            }
            hidden = "<input type=\"hidden\" name=\"cid\" value=\"" + esc(cid) + "\"><input type=\"hidden\" name=\"sign\" value=\"" + esc(sign)
                    + "\"><input type=\"hidden\" name=\"content\" value=\"" + esc(content) + "\">";
            if (bid != null) hidden += "<input type=\"hidden\" name=\"bid\" value=\"" + esc(bid) + "\">";
        }
        Store.User u = store.byAccount(empty(str(req, "account")) ? str(req, "name") : str(req, "account"));
        if (u == null) return error("用户不存在");
        String token = str(req, "token");
        switch (page) {
            case "register":
            case "login":
                token = bind(u.account, code);
                break;
            case "buy":
            case "hold":
                if (!plain && (empty(token) || !token.equals(token(u.account, code)))) return error("授权已失效，请重新授权");
                break;
            default:
                return error("页面不存在");
        }
        StringBuilder b = new StringBuilder("<p>用户：<b id=\"account\">" + esc(u.account) + "</b>（" + mask(u.mobile) + "）</p>");
        JsonObject p = product(c, code, bid != null ? bid : str(req, "other") != null && !str(req, "other").isEmpty() ? str(req, "other") : str(req, "ocode"));
        if (p != null) {
            String amount = c.query.get("amount");
            if (amount != null) {
                b.append("<p id=\"result\">").append(esc(invest(u, pl, p, amount))).append("</p>");
                p = product(c, code, str(p, "originalCode"));
            }
            b.append("<h2 id=\"product\">").append(esc(str(p, "productName"))).append("</h2><p>年化 ").append(num(p, "rate"))
                    .append("%，期限 ").append((long) num(p, "period")).append(" 天，可投 ").append(String.format(Locale.ROOT, "%.2f", num(p, "remainingMoney")))
                    .append(" 元</p><form method=\"post\" action=\"").append(HomeModule.abs(c, "partner/" + code + "/" + page)).append("\">").append(hidden)
                    .append("<input type=\"number\" name=\"amount\"><button type=\"submit\">立即投资</button></form>");
        }
        if (page.equals("hold")) {
            b.append("<h2>我的持仓</h2><ul id=\"hold\">");
            for (AssetModule.Trade t : AssetModule.of(store).trades(u.account))
                if (code.equals(t.orgId)) b.append("<li>").append(esc(t.bidName)).append(" ").append(String.format(Locale.ROOT, "%.2f", t.bidMoney)).append(" 元</li>");
            b.append("</ul>");
        }
        if (page.equals("register") || page.equals("login"))
            b.append("<script>if(window.BSYAPP)BSYAPP.jsCallackSuccess('{\"status\":\"1\",\"token\":\"").append(token).append("\"}');</script>");
        String title = page.equals("register") ? "注册" : page.equals("login") ? "登录" : page.equals("buy") ? "投资" : "持仓";
        return html(str(pl, "platformName") + " - " + title, b.toString());
    }

    private String invest(Store.User u, JsonObject pl, JsonObject p, String amount) {
        double money;
        try {
            money = Double.parseDouble(amount.trim());
        } catch (RuntimeException e) {
            money = 0;
        }
        if (num(p, "transactionStatus") != 2) return "该产品当前不可投资";
        if (money <= 0) return "请输入投资金额";
        if (money > num(p, "remainingMoney")) return "超出可投金额";
        record(u, pl, p, new JsonObject(), money);
        return "投资成功：" + String.format(Locale.ROOT, "%.2f", money) + " 元";
    }

    /** an investment as the partner reports it: {account, orgCode, bidMoney, originalCode?, bidName?, bidRate?, bidPeriod?, bidUnit?, buyDate?, valueDate?, dueDate?, earningMode?, orgSn?} */
    private Object report(Call c) {
        JsonObject j = c.json();
        Store.User u = store.byAccount(str(j, "account"));
        String code = empty(str(j, "orgCode")) ? str(j, "orgId") : str(j, "orgCode");
        JsonObject pl = platform(code);
        if (u == null) return reply("1002", "用户不存在");
        if (pl == null) return reply("1002", "平台不存在");
        if (num(j, "bidMoney") <= 0) return reply("1002", "投资金额无效");
        return reply("1001", "成功", "orgSn", record(u, pl, product(c, code, str(j, "originalCode")), j, num(j, "bidMoney")).orgSn);
    }

    private AssetModule.Trade record(Store.User u, JsonObject pl, JsonObject p, JsonObject given, double money) {
        long now = System.currentTimeMillis();
        JsonObject t = new JsonObject();
        t.addProperty("bidName", p == null ? str(pl, "platformName") : str(p, "productName"));
        t.addProperty("bidRate", num(p, "rate"));
        t.addProperty("bidPeriod", num(p, "period"));
        t.addProperty("bidUnit", p == null ? 1 : num(p, "unit"));
        t.addProperty("earningMode", p == null ? "到期还本付息" : str(p, "repayment"));
        t.addProperty("buyDate", now);
        t.addProperty("valueDate", now + DAY);
        t.addProperty("orgSn", "T" + (100000 + ++tradeSeq));
        for (Map.Entry<String, JsonElement> e : given.entrySet()) t.add(e.getKey(), e.getValue());
        if (!given.has("dueDate")) t.addProperty("dueDate", (long) num(t, "valueDate") + (long) num(t, "bidPeriod") * DAY);
        AssetModule.Trade tr = StubServer.GSON.fromJson(t, AssetModule.Trade.class);
        tr.bidMoney = money;
        tr.bsyAccount = u.account;
        tr.platformName = str(pl, "platformName");
        tr.logoPath = str(pl, "logoPath");
        tr.orgCode = tr.orgId = str(pl, "platformCode");
        tr.originalCode = p == null ? null : str(p, "originalCode");
        bind(u.account, tr.orgCode);
        AssetModule.of(store).add(tr);
        RewardModule.of(store).onTrade(u, tr, p);
        return tr;
    }
}
