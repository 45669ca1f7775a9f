// Stand-in for the app's backend (which can't be had): home page, news, messages, notices, offers,
// web pages and images.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class HomeModule {

    private final Store store;
    /** "msg:"/"notice:" + account -> read serial numbers */
    private final Map<String, Set<String>> read = new HashMap<>();
    /** "a:"+account or "d:"+deviceId -> acCode -> times opened */
    private final Map<String, Map<String, Integer>> offerReads = new HashMap<>();
    /** device + "|" + adCode of pop-up ads already shown */
    private final Set<String> shownAds = new HashSet<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private HomeModule(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        HomeModule m = new HomeModule(s.store);
        s.store.onRegister(u -> {
            JsonObject w = m.home().getAsJsonObject("welcome");
            s.store.sendMessage(u.account, str(w, "titleTypeName"), str(w, "title"), str(w, "content"));
        });
        s.route("home/search", m::search);
        s.route("home/bannerPop/", c -> {
            String[] a = c.args();
            Map<String, Object> r = Store.reply("1001", "成功");
            r.put("airAdList", m.popAds(c, a.length > 1 ? a[1] : "", a.length > 0 ? a[0] : ""));
            return r;
        });
        s.route("infor/list", m::news);
        s.route("msg/list", c -> m.list(c, "msg"));
        s.route("notice/list", c -> m.list(c, "notice"));
        s.route("msg/readone", c -> m.readOne(c, "msg"));
        s.route("notice/readone", c -> m.readOne(c, "notice"));
        s.route("msg/readall", c -> m.readAll(c, "msg"));
        s.route("notice/readall", c -> m.readAll(c, "notice"));
        s.route("activity/readInfo", m::offers);
        s.route("activity/modifyReadCount", m::readOffer);
        s.route("activity/modifyAllReadCount", m::readAllOffers);
        s.route("page/", m::page);
        s.route("img/", m::image);
    }

    JsonObject home() {
        return store.data("home");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long ms(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String abs(Call c, String link) {
        return link == null || link.startsWith("http") ? link : c.baseUrl() + link;
    }

    static <T> List<T> page(List<T> all, int page, int rows) {
        int from = Math.max(0, (page - 1) * rows);
        return from >= all.size() || rows <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + rows));
    }

    private List<JsonObject> items(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject banner(Call c, JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("slot");
        o.remove("action");
        o.addProperty("logopath", c.baseUrl() + "img/" + str(b, "logopath"));
        o.addProperty("linktarget", abs(c, str(b, "linktarget")));
        return o;
    }

    private List<JsonObject> banners(Call c, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : items(key)) l.add(banner(c, b));
        return l;
    }

    /** the slot's pop-up ads this device has not been shown yet (each is shown once per device) */
    private List<JsonObject> popAds(Call c, String slot, String device) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : items("airAds")) {
            if (!slot.equals(str(b, "slot"))) continue;
            synchronized (shownAds) {
                if (!shownAds.add(device + "|" + str(b, "adCode"))) continue;
            }
            l.add(banner(c, b));
        }
        return l;
    }

    private List<Map<String, Object>> newsRows(Call c) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject n : items("news")) {
            Map<String, Object> r = new HashMap<>();
            r.put("title", str(n, "title"));
            r.put("startTime", ms(str(n, "startTime")));
            r.put("pictureUrl", str(n, "pictureUrl"));
            r.put("linkUrl", c.baseUrl() + "page/news?id=" + str(n, "id"));
            l.add(r);
        }
        l.sort(Comparator.comparing(r -> -(long) r.get("startTime")));
        return l;
    }

    private Object search(Call c) {
        String account = c.param("bsyAccount"), device = c.param("deviceId");
        List<JsonElement> products = new ArrayList<>();
        JsonArray all = store.data("p2p").getAsJsonArray("products");
        if (all != null)
            for (JsonElement p : all) {
                boolean ok = true;
                for (String k : new String[]{"bidType", "transactionStatus"}) {
                    String want = c.param(k);
                    JsonElement have = p.getAsJsonObject().get(k);
                    ok &= want == null || want.equals(have == null ? "0" : have.getAsString());
                }
                if (ok) products.add(p);
            }
        // the asked region's products first, then the other featured ones
        String region = c.param("appRegion");
        products.sort(Comparator.comparing(p -> !String.valueOf(p.getAsJsonObject().get("appRegion")).equals(region)));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> activities = new ArrayList<>();
        for (JsonObject o : items("offers")) {
            if (ms(str(o, "startTime")) > now || ms(str(o, "stopTime")) < now) continue;
            Map<String, Object> a = new HashMap<>();
            a.put("acCode", str(o, "acCode"));
            a.put("acName", str(o, "acName"));
            a.put("originUrl", abs(c, str(o, "originUrl")));
            a.put("detailUrl", c.baseUrl() + "page/offer?acCode=" + str(o, "acCode"));
            a.put("pictureUrl", str(o, "pictureUrl"));
            a.put("stopTime", String.valueOf(ms(str(o, "stopTime"))));
            activities.add(a);
        }
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("objectList", products);
        r.put("bannerList", banners(c, "banners"));
        r.put("bannerList2", banners(c, "banners2"));
        r.put("airAdList", popAds(c, "home", device == null ? "" : device));
        r.put("news", page(newsRows(c), 1, 3));
        r.put("baseActivityVos", activities);
        int unread = 0;
        if (store.byAccount(account) != null)
            for (String kind : new String[]{"msg", "notice"})
                for (Map<String, Object> row : rows(kind, account)) if ((int) row.get("readFlag") == 0) unread++;
        r.put("count", unread);
        return r;
    }

    private Object news(Call c) {
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("news", page(newsRows(c), c.intParam("pageSize", 1), c.intParam("offerSize", 10)));
        return r;
    }

    private static String account(Call c) {
        JsonElement data = c.json().get("data");
        String a = data != null && data.isJsonObject() ? str(data.getAsJsonObject(), "bsyAccount") : c.param("bsyAccount");
        if ((a == null || a.isEmpty()) && c.user() != null) a = c.user().account;
        return a == null || a.isEmpty() ? null : a;
    }

    private Set<String> readSet(String kind, String account) {
        return read.computeIfAbsent(kind + ":" + account, k -> new HashSet<>());
    }

    /** the account's messages (broadcast + personal) or notices, newest first, with read flags */
    private synchronized List<Map<String, Object>> rows(String kind, String account) {
        List<JsonObject> src = items(kind.equals("msg") ? "messages" : "notices");
        String sn = kind + "Sn";
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject o : src) {
            Map<String, Object> r = new HashMap<>();
            for (String k : new String[]{"titleTypeName", "title", "content", sn}) r.put(k, str(o, k));
            r.put("sendTime", ms(str(o, "sendTime")));
            l.add(r);
        }
        if (kind.equals("msg"))
            for (JsonObject o : store.messages(account)) {
                Map<String, Object> r = new HashMap<>();
                for (String k : new String[]{"titleTypeName", "title", "content", sn}) r.put(k, str(o, k));
                r.put("sendTime", o.get("sendTime").getAsLong());
                l.add(r);
            }
        Set<String> done = readSet(kind, account);
        for (Map<String, Object> r : l) r.put("readFlag", done.contains((String) r.get(sn)) ? 1 : 0);
        l.sort(Comparator.comparing(r -> -(long) r.get("sendTime")));
        return l;
    }

    private Object list(Call c, String kind) {
        String account = account(c);
        if (account == null) return Store.reply("10006", "请先登录");
        JsonElement d = c.json().get("data");
        JsonObject data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        int page = data.has("page") ? data.get("page").getAsInt() : c.intParam("page", 1);
        int rows = data.has("rows") ? data.get("rows").getAsInt() : c.intParam("rows", 10);
        Map<String, Object> result = new HashMap<>();
        result.put("rows", page(rows(kind, account), page, rows));
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("result", result);
        return r;
    }

    private Object readOne(Call c, String kind) {
        String account = account(c), sn = c.param(kind + "Sn");
        if (account == null) return Store.reply("10006", "请先登录");
        boolean found = false;
        for (Map<String, Object> r : rows(kind, account)) found |= r.get(kind + "Sn").equals(sn);
        if (found) synchronized (this) {
            readSet(kind, account).add(sn);
        }
        Map<String, Object> r = Store.reply(found ? "1001" : "1002", found ? "成功" : "不存在");
        r.put("result", found);
        return r;
    }

    private Object readAll(Call c, String kind) {
        String account = account(c);
        if (account == null) return Store.reply("10006", "请先登录");
        for (Map<String, Object> r : rows(kind, account)) synchronized (this) {
            readSet(kind, account).add((String) r.get(kind + "Sn"));
        }
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("result", true);
        return r;
    }

    private static String reader(Call c) {
        String a = c.param("bsyAccount"), d = c.param("deviceId");
        return a != null && !a.isEmpty() ? "a:" + a : "d:" + d;
    }

    /** started offers, newest first */
    private List<JsonObject> startedOffers() {
        long now = System.currentTimeMillis();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : items("offers")) if (ms(str(o, "startTime")) <= now) l.add(o);
        l.sort(Comparator.comparing(o -> -ms(str(o, "startTime"))));
        return l;
    }

    /** offers still running that the reader has not opened */
    private synchronized int unread(String reader) {
        Map<String, Integer> counts = offerReads.computeIfAbsent(reader, k -> new HashMap<>());
        int n = 0;
        for (JsonObject o : startedOffers())
            if (ms(str(o, "stopTime")) >= System.currentTimeMillis() && counts.getOrDefault(str(o, "acCode"), 0) == 0) n++;
        return n;
    }

    private Object offers(Call c) {
        String reader = reader(c);
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject o : page(startedOffers(), c.intParam("page", 1), c.intParam("rows", 10))) {
            Map<String, Object> a = new HashMap<>();
            for (String k : new String[]{"acCode", "acName", "pictureUrl"}) a.put(k, str(o, k));
            a.put("acPattern", o.get("acPattern").getAsInt());
            a.put("originUrl", abs(c, str(o, "originUrl")));
            a.put("detailUrl", c.baseUrl() + "page/offer?acCode=" + str(o, "acCode"));
            a.put("startTime", ms(str(o, "startTime")));
            a.put("stopTime", ms(str(o, "stopTime")));
            synchronized (this) {
                a.put("readCount", offerReads.computeIfAbsent(reader, k -> new HashMap<>()).getOrDefault(str(o, "acCode"), 0));
            }
            l.add(a);
        }
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("unreadCount", unread(reader));
        r.put("acReadInfos", l);
        return r;
    }

    private Object readOffer(Call c) {
        String reader = reader(c), code = c.param("acCode");
        boolean found = false;
        for (JsonObject o : startedOffers()) found |= str(o, "acCode").equals(code);
        if (!found) return Store.reply("1002", "活动不存在");
        synchronized (this) {
            offerReads.computeIfAbsent(reader, k -> new HashMap<>()).merge(code, 1, Integer::sum);
        }
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("unreadCount", unread(reader));
        return r;
    }

    private Object readAllOffers(Call c) {
        String reader = reader(c);
        synchronized (this) {
            Map<String, Integer> counts = offerReads.computeIfAbsent(reader, k -> new HashMap<>());
            for (JsonObject o : startedOffers()) counts.putIfAbsent(str(o, "acCode"), 1);
        }
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("unreadCount", unread(reader));
        return r;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? esc(mobile) : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private Object page(Call c) {
        switch (c.rest) {
            case "agreement":
                return html("服务协议", "<p>本协议是您与本平台之间关于使用本应用各项服务的约定。</p>");
            case "about":
                return html("关于我们", "<p>一站式理财信息平台。当前版本 " + esc(str(home().getAsJsonObject("version"), "aversion")) + "</p>");
            case "invite": {
                Store.User u = store.byMobile(c.param("mobile"));
                if (u == null) return html("邀请好友", "<p>未找到该用户</p>");
                return html("邀请好友", "<p>我的邀请码：<b id=\"inviteCode\">" + esc(u.inviteCode) + "</b></p><p><a href=\""
                        + c.baseUrl() + "page/register?inviteCode=" + esc(u.inviteCode) + "\">邀请注册链接</a></p>");
            }
            case "register": {
                String code = c.param("inviteCode");
                Store.User by = null;
                for (Store.User u : store.users()) if (code != null && code.equalsIgnoreCase(u.inviteCode)) by = u;
                return html("注册领红包", by == null ? "<p>注册即送新手红包</p>"
                        : "<p>好友 " + mask(by.mobile) + " 邀请您注册，邀请码：" + esc(by.inviteCode) + "</p>");
            }
            case "share/asset":
            case "share/reward": {
                Store.User u = store.byAccount(c.param("account"));
                String t = c.rest.endsWith("asset") ? "我的资产" : "我的奖励";
                return html(t, u == null ? "<p>未找到该用户</p>" : "<p>" + mask(u.mobile) + " 的" + t + "分享</p>");
            }
            case "newcomer":
                return newcomer(c);
            case "pop":
                for (JsonObject ad : items("airAds"))
                    if (str(ad, "adCode").equals(c.param("adCode"))) {
                        JsonObject to = ad.getAsJsonObject("action").deepCopy();
                        if (to.has("notificationTargetUrl")) to.addProperty("notificationTargetUrl", abs(c, str(to, "notificationTargetUrl")));
                        return html(str(ad, "adname"), link(c.baseUrl() + "page/pop?content=" + enc(to.toString()), "立即查看")
                                + link(c.baseUrl() + "page/pop?close=1", "关闭"));
                    }
                return html("活动", "<p>活动不存在</p>");
            case "exchange":
                return html("积分兑换", "<p>积分可兑换加息券与返现券。</p>");
            case "news":
                for (JsonObject n : items("news"))
                    if (str(n, "id").equals(c.param("id")))
                        return html(str(n, "title"), "<p>" + esc(str(n, "startTime")) + "</p><p>" + esc(str(n, "content")) + "</p>");
                return html("资讯", "<p>资讯不存在</p>");
            case "offer":
                for (JsonObject o : items("offers"))
                    if (str(o, "acCode").equals(c.param("acCode")))
                        return html(str(o, "acName"), "<p>" + esc(str(o, "startTime")) + " 至 " + esc(str(o, "stopTime"))
                                + "</p><p>" + esc(str(o, "content")) + "</p>");
                return html("活动", "<p>活动不存在</p>");
            default:
                return html("页面不存在", "<p>" + esc(c.rest) + "</p>");
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    /** newcomer products with the in-page links the app routes (HomeAdvWebview): detail, buy, platform, list, invite */
    private String newcomer(Call c) {
        String self = c.baseUrl() + "page/newcomer?";
        StringBuilder b = new StringBuilder("<p>新用户注册即得新手红包，首投更有返现。</p>");
        for (JsonElement e : store.data("p2p").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("bidType").getAsInt() != 1) continue;
            String code = str(p, "platformCode"), name = str(p, "platformName");
            b.append(link(self + "prodTimelinessId=" + str(p, "prodTimelinessId"), str(p, "productName")))
                    .append(link(self + "platformCode=" + code + "&platformName=" + enc(name) + "&originalCode=" + str(p, "originalCode")
                            + "&orgCode=" + str(p, "orgCode") + "&transactionUrl=" + abs(c, str(p, "transactionUrl")), "立即出借"))
                    .append(link(self + "p2pAction=p2plist&pID=" + str(p, "platId") + "&pCode=" + code + "&pName=" + enc(name), name));
        }
        return html("新手专享", b + link(self + "p2pListAction=p2pbuy", "更多产品")
                + link(c.baseUrl() + "page/register?action=appinvite&img=" + c.baseUrl() + "img/logo.png&tie=" + enc("邀请好友")
                + "&desc=" + enc("注册即送新手红包"), "邀请好友"));
    }

    private Object image(Call c) throws Exception {
        byte[] b = img(c.rest.replaceAll(".*/", ""));
        return b != null ? b : img("default.png");
    }

    private byte[] img(String name) throws Exception {
        byte[] b = images.get(name);
        if (b == null) {
            try (InputStream in = HomeModule.class.getResourceAsStream("/stubserver/img/" + name)) {
                if (in == null) return null;
                images.put(name, b = in.readAllBytes());
            }
        }
        return b;
    }
}
