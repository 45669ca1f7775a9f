// Stand-in for the app's backend (which can't be had): the user's assets (the investments the
// partners reported), the hand-kept account book and the platform subscriptions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.HomeModule.str;
import static stubserver.P2pModule.empty;
import static stubserver.P2pModule.map;
import static stubserver.P2pModule.num;
import static stubserver.P2pModule.r2;
import static stubserver.P2pModule.reply;

public class AssetModule {

    /** one investment, in the shape of the app's AssetP2PRecordBean (period in days) */
    static class Trade {
        String bidName, earningMode, bsyAccount, platformName, logoPath, orgCode, orgId, orgSn, originalCode;
        double bidMoney, bidRate;
        long bidPeriod, buyDate, valueDate, dueDate;
        int bidUnit, bidStatus = 1, dueConfirmed;
    }

    /** one account-book entry (ChargeListBean.AccountBook and ChargeDetailBean) */
    static class Book {
        Long id, buyDate, valueDate, dueDate;
        String bsyaccount, bsyAccount, bookSn, platformName, remark;
        Double bidMoney, bidRate, expectedEarning, extraRate, extraBonus;
        Integer bidPeriod, bidUnit, isNotify, isRead = 0, isConfirm = 0;
    }

    static class Sub {
        String subscriptionSn, bsyAccount, platformCode, platformName, platformLogo;
        int periodIndex, rateIndex, bidType, isHave, isNotify = 1;
        transient long seen;
    }

    final Store store;
    private final Map<String, List<Trade>> trades = new HashMap<>();
    /** account + "/" + platform code with news not yet seen */
    private final Set<String> unread = new HashSet<>();
    private final Map<String, List<Book>> books = new HashMap<>();
    private final Map<String, Integer> bookNotify = new HashMap<>();
    private final Map<String, Map<String, Sub>> subs = new HashMap<>();
    private long seq;

    AssetModule(Store store) {
        this.store = store;
    }

    static AssetModule of(Store s) {
        return P2pModule.module(s, AssetModule.class, AssetModule::new);
    }

    static void register(StubServer s) {
        AssetModule m = of(s.store);
        P2pModule.route(s, "asset/total", m::total);
        P2pModule.route(s, "asset/p2p", m::p2p);
        P2pModule.route(s, "asset/p2pRecord", m::p2pRecord);
        P2pModule.route(s, "read/assetDueconfirm", c -> {
            Store.User u = P2pModule.user(m.store, c, "bsyAccount");
            if (u != null) m.unread.remove(u.account + "/" + c.param("orgId"));
            return u == null ? reply("1002", "用户不存在") : reply("1001", "成功");
        });
        P2pModule.route(s, "read/asset", m::confirmTrade);
        P2pModule.route(s, "read/member", m::readSub);
        P2pModule.route(s, "accountbook/list", m::bookList);
        P2pModule.route(s, "accountbook/add", m::bookAdd);
        P2pModule.route(s, "accountbook/detail", c -> m.bookEdit(c, null));
        P2pModule.route(s, "accountbook/editIsread", c -> m.bookEdit(c, "isRead"));
        P2pModule.route(s, "accountbook/editIsconfirm", c -> m.bookEdit(c, "isConfirm"));
        P2pModule.route(s, "accountbook/editIsnotify", c -> {
            Store.User u = P2pModule.user(m.store, c, "bsyAccount");
            if (u == null) return reply("1002", "用户不存在");
            m.bookNotify.put(u.account, c.intParam("isNotify", 0) == 1 ? 1 : 0);
            return reply("100", "设置成功", "result", "设置成功");
        });
        P2pModule.route(s, "subscribe/list", m::subList);
        P2pModule.route(s, "subscribe/plat", m::subPlat);
        P2pModule.route(s, "subscribe/add", m::subAdd);
        P2pModule.route(s, "subscribe/setIsnotify", c -> m.subSet(c, false));
        P2pModule.route(s, "subscribe/setRule", c -> m.subSet(c, true));
    }

    // ---- investments ----

    List<Trade> trades(String account) {
        return trades.computeIfAbsent(account, k -> new ArrayList<>());
    }

    void add(Trade t) {
        trades(t.bsyAccount).add(t);
        unread.add(t.bsyAccount + "/" + t.orgId);
    }

    double sold(String originalCode) {
        double s = 0;
        for (List<Trade> l : trades.values()) for (Trade t : l) if (t.originalCode != null && t.originalCode.equals(originalCode)) s += t.bidMoney;
        return s;
    }

    double invested(String code) {
        double s = 0;
        for (List<Trade> l : trades.values()) for (Trade t : l) if (code.equals(t.orgId)) s += t.bidMoney;
        return s;
    }

    static double earning(Trade t) {
        return t.bidMoney * t.bidRate / 100 * t.bidPeriod / 365;
    }

    /** {in progress, all, expected earning (in progress), earned (matured)} over these trades */
    private static double[] sums(List<Trade> l) {
        double[] s = new double[4];
        long now = System.currentTimeMillis();
        for (Trade t : l) {
            t.bidStatus = t.dueDate <= now ? 2 : 1;
            s[1] += t.bidMoney;
            if (t.bidStatus == 1) {
                s[0] += t.bidMoney;
                s[2] += earning(t);
            } else s[3] += earning(t);
        }
        for (int i = 0; i < 4; i++) s[i] = r2(s[i]);
        return s;
    }

    private List<Trade> trades(String account, String code) {
        List<Trade> l = new ArrayList<>();
        for (Trade t : trades(account)) if (t.orgId.equals(code)) l.add(t);
        l.sort(Comparator.comparingLong(t -> -t.buyDate));
        return l;
    }

    private Map<String, Object> platformAsset(Call c, String account, String code) {
        JsonObject pl = P2pModule.of(store).platform(code);
        List<Trade> l = trades(account, code);
        double[] s = sums(l);
        int confirm = 0;
        Long recent = null;
        for (Trade t : l) {
            if (t.bidStatus == 2 && t.dueConfirmed == 0) confirm++;
            if (t.bidStatus == 1 && (recent == null || t.dueDate < recent)) recent = t.dueDate;
        }
        return map("platformName", str(pl, "platformName"), "logoPath", str(pl, "logoPath"), "orgCode", code, "orgId", code,
                "cashAssetUrl", HomeModule.abs(c, "partner/" + code + "/hold" + ("10123".equals(code) ? "?tdfrom=" + account : "")), "cashAssetUrlH5", 0,
                "oneBidMoney", s[0], "oneEarning", s[2], "oneAllBidMoney", s[1], "oneAllEarning", s[3],
                "notifyFlag", unread.contains(account + "/" + code) ? 1 : 0, "confirmCount", confirm, "recentlyDate", recent);
    }

    private Object total(Call c) {
        Store.User u = P2pModule.user(store, c, "data");
        if (u == null) return reply("1002", "用户不存在");
        double[] s = sums(trades(u.account));
        RewardModule r = RewardModule.of(store);
        int due = -1;
        if (!books(u.account).isEmpty()) {
            due = 0;
            for (Book b : books(u.account)) if (b.isConfirm == 0 && b.dueDate <= System.currentTimeMillis()) due++;
        }
        return reply("1001", "成功", "result", map("inAllBidMoney", s[0], "allBidMoney", s[1], "allEarning", s[2], "oldEarning", s[3],
                "allBonus", r.income(u.account), "allTicket", r.usable(u.account), "finishNumber", due));
    }

    private Object p2p(Call c) {
        Store.User u = P2pModule.user(store, c, "data");
        if (u == null) return reply("1002", "用户不存在");
        Set<String> codes = new LinkedHashSet<>(P2pModule.of(store).boundCodes(u.account));
        for (Trade t : trades(u.account)) codes.add(t.orgId);
        List<Map<String, Object>> l = new ArrayList<>();
        for (String code : codes) l.add(platformAsset(c, u.account, code));
        double[] s = sums(trades(u.account));
        return reply("1001", "成功", "result", map("inAllBidMoney", s[0], "allBidMoney", s[1], "allEarning", s[2], "oldEarning", s[3],
                "platformAssets", l));
    }

    private Object p2pRecord(Call c) {
        Store.User u = P2pModule.user(store, c, "account");
        String code = c.param("orgId");
        if (u == null) return reply("1002", "用户不存在");
        if (P2pModule.of(store).platform(code) == null) return reply("1002", "平台不存在");
        return reply("1001", "成功", "result", map("platformAsset", platformAsset(c, u.account, code), "tradeRecords", trades(u.account, code)));
    }

    private Object confirmTrade(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        for (Trade t : trades(u.account))
            if (t.orgSn.equals(c.param("orgSn"))) {
                if (t.dueDate > System.currentTimeMillis()) return reply("1002", "该笔投资尚未到期");
                t.dueConfirmed = 1;
                return reply("1001", "已确认");
            }
        return reply("1002", "交易不存在");
    }

    // ---- account book ----

    private List<Book> books(String account) {
        return books.computeIfAbsent(account, k -> new ArrayList<>());
    }

    /** yyyy-M-d, yyyyMMdd or ms; null when empty or unreadable */
    private static Long date(String s) {
        if (empty(s)) return null;
        try {
            if (s.matches("\\d{9,}")) return Long.parseLong(s);
            return new SimpleDateFormat(s.matches("\\d{8}") ? "yyyyMMdd" : "yyyy-M-d").parse(s.trim()).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    private static Double dbl(Call c, String k) {
        try {
            return empty(c.param(k)) ? null : Double.valueOf(c.param(k));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object bookAdd(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        Double money = dbl(c, "bidMoney"), rate = dbl(c, "bidRate"), extraRate = dbl(c, "extraRate"), bonus = dbl(c, "extraBonus");
        int period = c.intParam("bidPeriod", 0), unit = c.intParam("bidUnit", 0);
        Long buy = date(c.param("buyDate")), value = date(c.param("valueDate"));
        String bad = empty(c.param("platformName")) ? "请输入平台名称" : money == null || money <= 0 ? "请输入投资金额"
                : rate == null || rate < 0 ? "请输入年化利率" : period <= 0 || unit < 1 || unit > 3 ? "请输入投资期限"
                : buy == null ? "请输入投资日期" : value != null && value <= buy ? "起息时间需大于投资时间" : null;
        if (bad != null) return reply("1002", bad);
        Book b = null;
        if (empty(c.param("id")) && empty(c.param("bookSn"))) {
            b = new Book();
            b.id = ++seq;
            b.bookSn = "AB" + (10000 + seq);
            books(u.account).add(b);
        } else {
            for (Book x : books(u.account)) if (String.valueOf(x.id).equals(c.param("id")) || x.bookSn.equals(c.param("bookSn"))) b = x;
            if (b == null) return reply("1002", "账本不存在");
            if (b.isConfirm == 1) return reply("1002", "已确认的账本不能修改");
        }
        b.bsyaccount = b.bsyAccount = u.account;
        b.platformName = c.param("platformName");
        b.bidMoney = money;
        b.bidRate = rate;
        b.bidPeriod = period;
        b.bidUnit = unit;
        b.buyDate = buy;
        b.valueDate = value;
        b.extraRate = extraRate == null ? 0.0 : extraRate;
        b.extraBonus = bonus == null ? 0.0 : bonus;
        b.remark = c.param("remark") == null ? "" : c.param("remark");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(value != null ? value : buy);
        cal.add(unit == 1 ? Calendar.DAY_OF_MONTH : unit == 2 ? Calendar.MONTH : Calendar.YEAR, period);
        b.dueDate = cal.getTimeInMillis();
        b.expectedEarning = r2(money * (rate + b.extraRate) / 100 * (unit == 1 ? period / 365.0 : unit == 2 ? period / 12.0 : period) + b.extraBonus);
        return reply("100", "保存成功", "result", b.bookSn);
    }

    private Object bookList(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        int notify = bookNotify.getOrDefault(u.account, 0);
        double current = 0, expected = 0, history = 0;
        List<Book> l = new ArrayList<>(books(u.account));
        l.sort(Comparator.comparingLong(b -> -b.buyDate));
        for (Book b : l) {
            b.isNotify = notify == 1 && b.dueDate <= System.currentTimeMillis() ? 1 : 0;
            if (b.isConfirm == 1) history += b.expectedEarning;
            else {
                current += b.bidMoney;
                expected += b.expectedEarning;
            }
        }
        return reply("100", "成功", "result", map("currentMoney", r2(current), "expectedEarning", r2(expected),
                "historicalEarnings", r2(history), "isNotify", notify, "accountBook", l));
    }

    /** detail (field null), or sets isRead / isConfirm to 1 */
    private Object bookEdit(Call c, String field) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        for (Book b : books(u.account))
            if (b.bookSn.equals(c.param("bookSn"))) {
                if ("isRead".equals(field)) b.isRead = 1;
                if ("isConfirm".equals(field)) b.isConfirm = 1;
                return reply("100", "成功", "result", field == null ? b : "成功");
            }
        return reply("1002", "账本不存在");
    }

    // ---- subscriptions ----

    private Map<String, Sub> subs(String account) {
        return subs.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    boolean subscribed(String account, String code) {
        return account != null && subs(account).containsKey(code);
    }

    /** subscribes the platform, or cancels it when already subscribed; true when now subscribed */
    boolean toggle(String account, String code) {
        if (subs(account).remove(code) != null) return false;
        JsonObject pl = P2pModule.of(store).platform(code);
        Sub s = new Sub();
        s.subscriptionSn = "SUB" + (10000 + ++seq);
        s.bsyAccount = account;
        s.platformCode = code;
        s.platformName = str(pl, "platformName");
        s.platformLogo = str(pl, "logoPath");
        subs(account).put(code, s);
        return true;
    }

    private boolean matches(Sub s, JsonObject p) {
        JsonObject r = store.data("p2p").getAsJsonObject("subscribeRanges");
        if (!s.platformCode.equals(str(p, "platformCode"))) return false;
        if (s.bidType > 0 && num(p, "bidType") != s.bidType) return false;
        if (s.periodIndex > 0) {
            JsonArray a = r.getAsJsonArray("period").get(s.periodIndex - 1).getAsJsonArray();
            if (num(p, "period") < a.get(0).getAsDouble() || num(p, "period") > a.get(1).getAsDouble()) return false;
        }
        if (s.rateIndex > 0) {
            JsonArray a = r.getAsJsonArray("rate").get(s.rateIndex - 1).getAsJsonArray();
            return num(p, "rate") >= a.get(0).getAsDouble() && num(p, "rate") < a.get(1).getAsDouble();
        }
        return true;
    }

    private Object subList(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        List<JsonObject> products = P2pModule.of(store).products(c);
        for (Sub s : subs(u.account).values()) {
            s.isHave = 0;
            for (JsonObject p : products) if (matches(s, p) && num(p, "prodTimelinessId") > s.seen) s.isHave = 1;
        }
        return reply("100", "成功", "result", new ArrayList<>(subs(u.account).values()));
    }

    private Object readSub(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        for (Sub s : subs(u.account).values())
            if (s.subscriptionSn.equals(c.param("subSn"))) {
                for (JsonObject p : P2pModule.of(store).list("products")) if (matches(s, p)) s.seen = Math.max(s.seen, (long) num(p, "prodTimelinessId"));
                return reply("1001", "成功");
            }
        return reply("1002", "订阅不存在");
    }

    private Object subPlat(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pl : P2pModule.of(store).list("platforms")) {
            JsonObject o = P2pModule.of(store).platformView(pl, u.account);
            o.addProperty("subscripted", o.get("isFavorite").getAsInt());
            l.add(o);
        }
        return reply("100", "成功", "result", l);
    }

    private List<String> codes(Call c) {
        List<String> l = new ArrayList<>();
        JsonElement e = c.json().get("platformCodes");
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }

    /** the user's subscriptions become exactly the listed platforms */
    private Object subAdd(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        List<String> want = codes(c);
        for (String code : want) if (P2pModule.of(store).platform(code) == null) return reply("1002", "平台不存在：" + code);
        for (String code : new ArrayList<>(subs(u.account).keySet())) if (!want.contains(code)) toggle(u.account, code);
        for (String code : want) if (!subscribed(u.account, code)) toggle(u.account, code);
        return reply("100", "订阅成功", "result", "订阅成功");
    }

    private Object subSet(Call c, boolean rule) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        int period = c.intParam("periodIndex", 0), rate = c.intParam("rateIndex", 0), bidType = c.intParam("bidType", 0);
        if (rule && (period < 0 || period > 5 || rate < 0 || rate > 5 || bidType < 0 || bidType > 3)) return reply("1002", "订阅条件无效");
        List<Sub> l = new ArrayList<>();
        for (String code : codes(c)) {
            Sub s = subs(u.account).get(code);
            if (s == null) return reply("1002", "未订阅该平台");
            l.add(s);
        }
        for (Sub s : l) {
            if (rule) {
                s.periodIndex = period;
                s.rateIndex = rate;
                s.bidType = bidType;
            } else s.isNotify = c.intParam("isNotify", 0) == 1 ? 1 : 0;
        }
        return reply("100", "设置成功", "result", "设置成功");
    }
}
