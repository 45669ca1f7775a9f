// Stand-in for the app's backend (which can't be had): the reward ledger (invitations,
// investments, coupons, withdrawals), coupons, bank cards and invitations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.HomeModule.str;
import static stubserver.P2pModule.DAY;
import static stubserver.P2pModule.empty;
import static stubserver.P2pModule.map;
import static stubserver.P2pModule.num;
import static stubserver.P2pModule.r2;
import static stubserver.P2pModule.reply;

public class RewardModule {

    /** a coupon (BizActivityTicketVo): useStatus 1 usable, 2 reserved, 3 used, 4 expired; timeout = hours left */
    static class Ticket {
        Long id;
        String ticketSeqNo;
        int ticketType, useStatus = 1;
        Double investRewardMoney;
        Integer maxInterestPeriod, timeout;
        JsonArray listRule;
        transient long expireAt;
    }

    /** a reward ledger line (AssetRewardBean.RewardDetail); recordType 1 income, 2 expense */
    static class Entry {
        String recordSn;
        int recordType = 1, recordBizType, recordHandleStatus = 1;
        long recordHandleTime;
        double recordMoney;
        transient String mobile;
    }

    static class Card {
        String bankname, bankcard, logoUrl, realname, province, city, subbranchname;
    }

    final Store store;
    private final Map<String, List<Ticket>> tickets = new HashMap<>();
    private final Map<String, List<Entry>> ledger = new HashMap<>();
    private final Map<String, List<Card>> cards = new HashMap<>();
    private long seq;

    RewardModule(Store store) {
        this.store = store;
    }

    static RewardModule of(Store s) {
        return P2pModule.module(s, RewardModule.class, RewardModule::new);
    }

    static void register(StubServer s) {
        RewardModule m = of(s.store);
        s.store.onRegister(u -> {
            synchronized (s.store) {
                m.tickets(u.account);
            }
        });
        P2pModule.route(s, "asset/reward", m::reward);
        P2pModule.route(s, "reward/withdraw", m::withdraw);
        P2pModule.route(s, "bankcard/list", c -> {
            Store.User u = P2pModule.user(m.store, c, "bsyAccount");
            return u == null ? reply("1002", "用户不存在") : reply("100", "成功", "result", m.cards(u.account));
        });
        P2pModule.route(s, "bankcard/add", m::addCard);
        P2pModule.route(s, "bankcard/remove", m::removeCard);
        P2pModule.route(s, "reward/bankNameList", c -> reply("1001", "成功", "objectList", m.data().get("banks")));
        P2pModule.route(s, "reward/bankProvinceList", c -> reply("1001", "成功", "list", m.data().get("provinces")));
        P2pModule.route(s, "reward/bankCityList", c -> {
            long superior = (long) num(c.json(), "superiorId");
            if (superior == 0) return reply("1001", "成功", "list", m.data().get("provinces"));
            JsonArray l = new JsonArray();
            for (JsonElement e : m.data().getAsJsonArray("cities")) if (num(e.getAsJsonObject(), "superiorId") == superior) l.add(e);
            return reply("1001", "成功", "list", l);
        });
        P2pModule.route(s, "ticket/list", m::ticketList);
        P2pModule.route(s, "ticket/activityTicketInfo", m::ticketInfo);
        P2pModule.route(s, "ticket/bespeak", c -> m.bespeak(c, true));
        P2pModule.route(s, "ticket/cancelBespeak", c -> m.bespeak(c, false));
        P2pModule.route(s, "invite/code/", c -> {
            Store.User u = m.store.byMobile(c.rest);
            return u == null ? reply("1002", "用户不存在") : reply("1001", "成功", "inviteCode", u.inviteCode);
        });
        P2pModule.route(s, "invite/rewardRecord", m::inviteRecord);
    }

    private JsonObject data() {
        return store.data("p2p");
    }

    // ---- coupons ----

    /** the user's coupons; the new-user coupons of p2p.json are granted on first sight */
    List<Ticket> tickets(String account) {
        List<Ticket> l = tickets.get(account);
        if (l == null) {
            tickets.put(account, l = new ArrayList<>());
            for (JsonElement e : data().getAsJsonArray("ticketTemplates")) {
                Ticket t = StubServer.GSON.fromJson(e, Ticket.class);
                t.id = ++seq;
                t.ticketSeqNo = "TK" + (100000 + seq);
                t.expireAt = System.currentTimeMillis() + (long) num(e.getAsJsonObject(), "validDays") * DAY;
                l.add(t);
            }
        }
        long now = System.currentTimeMillis();
        for (Ticket t : l) {
            t.timeout = (int) Math.max(0, (t.expireAt - now) / 3600000);
            if (t.expireAt <= now && t.useStatus < 3) t.useStatus = 4;
        }
        return l;
    }

    int usable(String account) {
        int n = 0;
        for (Ticket t : tickets(account)) if (t.useStatus <= 2) n++;
        return n;
    }

    private static JsonObject rule(Ticket t) {
        return t.listRule.get(0).getAsJsonObject();
    }

    private boolean fits(Ticket t, String account, String code, double period) {
        JsonObject r = rule(t);
        return ("0".equals(str(r, "orgCode")) || code.equals(str(r, "orgCode"))) && num(r, "period") <= period
                && (num(r, "investType") != 1 || AssetModule.of(store).trades(account).stream().noneMatch(x -> code.equals(x.orgId)));
    }

    /** the user's usable coupons that fit this product */
    List<Ticket> fitting(Store.User u, JsonObject product) {
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : tickets(u.account))
            if (t.useStatus == 1 && fits(t, u.account, str(product, "platformCode"), num(product, "period"))) l.add(t);
        return l;
    }

    private Object ticketList(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        boolean open = c.intParam("useStatus", 1) == 1;
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : tickets(u.account)) if (open == t.useStatus <= 2) l.add(t);
        return reply("1001", "成功", "data", l);
    }

    private Object ticketInfo(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        String code = empty(c.param("orgCode")) ? c.param("orgId") : c.param("orgCode");
        JsonObject p = P2pModule.of(store).product(c, code, c.param("orgBidCode"));
        return p == null ? reply("1002", "产品不存在") : reply("1001", "成功", "data", fitting(u, p));
    }

    /** reserves a usable coupon for the next investment, or cancels the reservation */
    private Object bespeak(Call c, boolean reserve) {
        Store.User u = c.user();
        if (u == null) return reply("10006", "请先登录");
        for (Ticket t : tickets(u.account))
            if (t.ticketSeqNo.equals(c.param("ticketSeqNo"))) {
                if (t.useStatus != (reserve ? 1 : 2)) return reply("1002", reserve ? "该券不可预约" : "该券未预约");
                t.useStatus = reserve ? 2 : 1;
                return reply("1001", reserve ? "预约成功" : "已取消预约");
            }
        return reply("1002", "券不存在");
    }

    // ---- rewards ----

    private List<Entry> ledger(String account) {
        return ledger.computeIfAbsent(account, k -> new ArrayList<>());
    }

    private void add(String account, int type, int bizType, int status, double money, String mobile) {
        Entry e = new Entry();
        e.recordSn = "R" + (100000 + ++seq);
        e.recordType = type;
        e.recordBizType = bizType;
        e.recordHandleStatus = status;
        e.recordHandleTime = System.currentTimeMillis();
        e.recordMoney = r2(money);
        e.mobile = mobile;
        if (money > 0) ledger(account).add(e);
    }

    /** a recorded investment: a reserved coupon that fits is used, the product's offer and the inviter's share are paid */
    void onTrade(Store.User u, AssetModule.Trade t, JsonObject p) {
        boolean first = AssetModule.of(store).trades(u.account).stream().filter(x -> t.orgId.equals(x.orgId)).count() == 1;
        for (Ticket k : tickets(u.account)) {
            JsonObject r = rule(k);
            if (k.useStatus != 2 || t.bidMoney < num(r, "startInvestMoney") || num(r, "period") > t.bidPeriod
                    || !("0".equals(str(r, "orgCode")) || t.orgId.equals(str(r, "orgCode"))) || (num(r, "investType") == 1 && !first)) continue;
            k.useStatus = 3;
            double m = 0;
            if (k.ticketType == 1) m = k.investRewardMoney;
            else if (k.ticketType == 2) {
                long days = k.maxInterestPeriod != null && k.maxInterestPeriod > 0 ? Math.min(t.bidPeriod, k.maxInterestPeriod) : t.bidPeriod;
                m = t.bidMoney * k.investRewardMoney / 100 * days / 365;
            } else for (JsonElement e : k.listRule) {
                JsonObject x = e.getAsJsonObject();
                if (t.bidMoney >= num(x, "startInvestMoney") && (empty(str(x, "bindOrgCode")) || t.orgId.equals(str(x, "bindOrgCode")))) m += num(x, "rewardMoney");
            }
            add(u.account, 1, 12, 1, m, null);
            break;
        }
        if (p != null && num(p, "appRegion") == 1 && first && t.bidMoney >= num(p, "investLimitMoney"))
            add(u.account, 1, 2, 1, num(p, "investRewardMoney"), null);
        if (p != null && num(p, "appRegion") == 2)
            add(u.account, 1, 2, 1, t.bidMoney * num(p, "investRewardMoney") / 100 * t.bidPeriod / 365, null);
        if (u.invitedBy != null && store.byAccount(u.invitedBy) != null)
            add(u.invitedBy, 1, 7, 1, t.bidMoney * num(data().getAsJsonObject("rewardRules"), "inviteInvestRate") / 100, u.mobile);
    }

    /** the ledger, with a line for every friend who registered with the user's invitation */
    private List<Entry> entries(String account) {
        List<Entry> l = new ArrayList<>(ledger(account));
        for (Store.User f : store.users())
            if (account.equals(f.invitedBy)) {
                Entry e = new Entry();
                e.recordSn = "RI" + f.id;
                e.recordBizType = 1;
                e.recordHandleTime = f.regTime;
                e.recordMoney = num(data().getAsJsonObject("rewardRules"), "inviteRegister");
                e.mobile = f.mobile;
                l.add(e);
            }
        l.sort(Comparator.comparingLong(e -> -e.recordHandleTime));
        return l;
    }

    /** {invest rewards, invite rewards, remaining} */
    private double[] sums(String account) {
        double[] s = new double[3];
        for (Entry e : entries(account)) {
            if (e.recordHandleStatus == -1) continue;
            if (e.recordType != 1) s[2] -= e.recordMoney;
            else {
                s[2] += e.recordMoney;
                int b = e.recordBizType;
                if (b == 1 || b == 7 || b == 8) s[1] += e.recordMoney;
                else s[0] += e.recordMoney;
            }
        }
        for (int i = 0; i < 3; i++) s[i] = r2(s[i]);
        return s;
    }

    double income(String account) {
        double[] s = sums(account);
        return r2(s[0] + s[1]);
    }

    private Object reward(Call c) {
        Store.User u = P2pModule.user(store, c, "data");
        if (u == null) return reply("1002", "用户不存在");
        double[] s = sums(u.account);
        return reply("1001", "成功", "result", map("rewardRemainMoney", s[2], "rewardInvestMoney", s[0], "rewardInviteMoney", s[1],
                "rewardStatus", 0, "rewardDetail", entries(u.account)));
    }

    private Object withdraw(Call c) {
        Store.User u = P2pModule.user(store, c, "account");
        double money = num(c.json(), "paymentMoney");
        String bad = u == null ? "用户不存在" : money < num(data().getAsJsonObject("rewardRules"), "minWithdraw") ? "提现金额不能少于30元"
                : money > sums(u.account)[2] ? "提现金额不能大于可用余额" : null;
        if (bad == null) {
            bad = "请选择提现银行卡";
            for (Card k : cards(u.account)) if (k.bankcard.equals(c.param("bankCard"))) bad = null;
        }
        if (bad != null) return reply("1002", bad, "paymentStatus", -1);
        add(u.account, 2, 6, 0, money, null);
        return reply("1001", "提现申请已提交", "paymentStatus", 0);
    }

    // ---- bank cards ----

    private List<Card> cards(String account) {
        return cards.computeIfAbsent(account, k -> new ArrayList<>());
    }

    private Object addCard(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        String number = c.param("bankCard");
        JsonObject bank = null;
        for (JsonElement e : data().getAsJsonArray("banks")) if (str(e.getAsJsonObject(), "bankCode").equals(c.param("bankCode"))) bank = e.getAsJsonObject();
        String bad = empty(c.param("realName")) ? "请输入持卡人姓名" : bank == null ? "请选择开户银行"
                : empty(c.param("province")) || empty(c.param("city")) ? "请选择开户地区" : empty(c.param("subBranchName")) ? "请输入开户支行"
                : number == null || !number.matches("\\d{12,19}") ? "请输入正确的银行卡号" : cards(u.account).size() >= 3 ? "最多绑定3张银行卡" : null;
        for (Card k : cards(u.account)) if (k.bankcard.equals(number)) bad = "该银行卡已绑定";
        if (bad != null) return reply("1002", bad);
        Card k = new Card();
        k.bankname = str(bank, "bankName");
        k.logoUrl = str(bank, "logoUrl");
        k.bankcard = number;
        k.realname = c.param("realName");
        k.province = c.param("province");
        k.city = c.param("city");
        k.subbranchname = c.param("subBranchName");
        cards(u.account).add(k);
        return reply("100", "添加成功", "result", "添加成功");
    }

    private Object removeCard(Call c) {
        Store.User u = P2pModule.user(store, c, "bsyAccount");
        if (u == null) return reply("1002", "用户不存在");
        return cards(u.account).removeIf(k -> k.bankcard.equals(c.param("bankCard")))
                ? reply("100", "删除成功", "result", "删除成功") : reply("1002", "银行卡不存在");
    }

    // ---- invitations ----

    private Object inviteRecord(Call c) {
        Store.User u = P2pModule.user(store, c, "account");
        if (u == null) return reply("1002", "用户不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        int friends = 0, buys = 0;
        for (Entry e : entries(u.account))
            if (e.recordBizType == 1 || e.recordBizType == 7) {
                rows.add(map("mobile", e.mobile, "rewardTime", e.recordHandleTime, "rewardMoney", e.recordMoney));
                total += e.recordMoney;
                if (e.recordBizType == 1) friends++;
                else buys++;
            }
        return reply("1001", "成功", "totalMoney", String.format(Locale.ROOT, "%.2f", total), "rewardCount", friends, "buyCount", buys,
                "inviteRewardInfos", HomeModule.page(rows, Math.max(1, c.intParam("pageSize", 1)), c.intParam("offerSize", 10)));
    }
}
