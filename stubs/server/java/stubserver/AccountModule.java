// Stand-in for the app's backend (which can't be had): accounts, sessions, SMS codes, device
// reports, login records and the app version.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class AccountModule {

    static final long CODE_LIFE_MS = 10 * 60 * 1000;

    private final Store store;
    private final Random random = new Random();
    /** mobile -> {code, category, sent time} */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    /** tokens that passed checkpwd and may change the password once */
    private final Set<String> pwdChecked = new HashSet<>();
    final List<JsonObject> logins = new ArrayList<>();

    private AccountModule(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        AccountModule m = new AccountModule(s.store);
        s.route("myaccount/signupNext", c -> m.next(c));
        s.route("myaccount/findpwdNext", c -> m.next(c));
        s.route("myaccount/authCode", m::authCode);
        s.route("myaccount/signupSetpwd", m::signup);
        s.route("myaccount/getBackpwd", m::getBackpwd);
        s.route("myaccount/login", m::login);
        s.route("myaccount/logout", m::logout);
        s.route("myaccount/checkpwd", m::checkpwd);
        s.route("myaccount/updatepwd", m::updatepwd);
        s.route("myaccount/verify", m::verify);
        s.route("myaccount/recordLogin", m::recordLogin);
        s.route("device/save", c -> {
            JsonObject o = c.json().deepCopy();
            o.addProperty("account", c.user() == null ? null : c.user().account);
            o.addProperty("time", System.currentTimeMillis());
            s.store.deviceReports().add(o);
            return Store.reply("1001", "保存成功");
        });
        s.route("app/version", m::version);
        s.route("download/", m::download);
    }

    static Map<String, Object> account(String code, String message, boolean flag, String mobile) {
        Map<String, Object> r = Store.reply(code, message);
        r.put("flag", flag);
        r.put("mobile", mobile);
        return r;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** signupNext / findpwdNext: is the mobile registered */
    private Object next(Call c) {
        String mobile = c.param("mobile");
        if (blank(mobile)) return account("1002", "请输入手机号", false, mobile);
        Map<String, Object> r = account("1001", "成功", true, mobile);
        r.put("isReg", store.byMobile(mobile) == null ? 0 : 1);
        r.put("smsState", 0);
        return r;
    }

    private Object authCode(Call c) {
        String mobile = c.param("mobile");
        int category = c.intParam("category", 1);
        if (blank(mobile)) return account("1002", "请输入手机号", false, mobile);
        boolean registered = store.byMobile(mobile) != null;
        if (category == 1 && registered) return account("10004", "该号码已注册", false, mobile);
        if (category == 2 && !registered) return account("10002", "该号码未注册", false, mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(mobile, new String[]{code, String.valueOf(category), String.valueOf(System.currentTimeMillis())});
        }
        store.putSmsCode(mobile, code);
        // The code is only printed to this server's console and is not sent as a text message, so
        // it has to be read from there to finish sign-up or a password reset.
        System.out.println("SMS to " + mobile + ": " + code);
        Map<String, Object> r = account("1001", "验证码已发送", true, mobile);
        r.put("smsState", 1);
        return r;
    }

    /** true (and the code is used up) when code is the live one sent to mobile for category */
    private boolean useCode(String mobile, String code, int category) {
        synchronized (codes) {
            String[] c = codes.get(mobile);
            if (c == null || code == null || !c[0].equals(code.trim()) || Integer.parseInt(c[1]) != category
                    || System.currentTimeMillis() - Long.parseLong(c[2]) > CODE_LIFE_MS) return false;
            codes.remove(mobile);
            store.clearSmsCode(mobile);
            return true;
        }
    }

    private Object signup(Call c) {
        String mobile = c.param("mobile"), password = c.param("password"), invite = c.param("inviteCode");
        if (blank(mobile) || blank(password)) return account("1002", "手机号和密码不能为空", false, mobile);
        if (store.byMobile(mobile) != null) return account("10004", "该号码已注册", false, mobile);
        Store.User inviter = null;
        if (!blank(invite)) {
            for (Store.User u : store.users())
                if (invite.trim().equalsIgnoreCase(u.inviteCode) || invite.trim().equals(u.mobile)) inviter = u;
            if (inviter == null) return account("10005", "邀请码不存在", false, mobile);
        }
        if (!useCode(mobile, c.param("captcha"), 1)) return account("10003", "验证码有误或已过期", false, mobile);
        Store.User u = new Store.User();
        u.mobile = mobile;
        u.passwordMd5 = password.toLowerCase();
        u.regTime = System.currentTimeMillis();
        u.account = String.format("BSY-%013d%06d", u.regTime, random.nextInt(1000000));
        u.inviteCode = newInviteCode();
        u.invitedBy = inviter == null ? null : inviter.account;
        store.add(u);
        return account("1001", "注册成功", true, mobile);
    }

    private String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            boolean taken = false;
            for (Store.User u : store.users()) taken |= b.toString().equals(u.inviteCode);
            if (!taken) return b.toString();
        }
    }

    private Object getBackpwd(Call c) {
        String mobile = c.param("mobile"), pwd = c.param("newpwd");
        Store.User u = store.byMobile(mobile);
        if (u == null) return account("10002", "该号码未注册", false, mobile);
        if (blank(pwd)) return account("1002", "请输入新密码", false, mobile);
        if (!useCode(mobile, c.param("verifyCode"), 2)) return account("10003", "验证码有误或已过期", false, mobile);
        u.passwordMd5 = pwd.toLowerCase();
        return account("1001", "密码已重置", true, mobile);
    }

    private Object login(Call c) {
        String mobile = c.param("mobile"), pwd = c.param("password");
        Store.User u = store.byMobile(mobile);
        if (u == null || pwd == null || !u.passwordMd5.equalsIgnoreCase(pwd)) return Store.reply("10001", "手机号或密码错误");
        store.login(u);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.id);
        info.put("token", u.token);
        info.put("account", u.account);
        info.put("mobile", u.mobile);
        info.put("username", u.username);
        info.put("idcard", u.idcard);
        Map<String, Object> r = Store.reply("1001", "登录成功");
        r.put("userInfo", info);
        return r;
    }

    private Object logout(Call c) {
        if (c.user() == null) return Store.reply("10006", "登录已失效");
        pwdChecked.remove(c.headers.get("token"));
        store.logout(c.headers.get("token"));
        return Store.reply("1001", "已退出登录");
    }

    private Object checkpwd(Call c) {
        Store.User u = c.user();
        if (u == null) return account("10006", "登录已失效", false, null);
        boolean ok = u.passwordMd5.equalsIgnoreCase(String.valueOf(c.param("password")));
        synchronized (pwdChecked) {
            if (ok) pwdChecked.add(u.token);
        }
        return account("1001", ok ? "密码正确" : "原密码不正确", ok, u.mobile);
    }

    private Object updatepwd(Call c) {
        Store.User u = c.user();
        if (u == null) return account("10006", "登录已失效", false, null);
        String pwd = c.param("newpwd");
        synchronized (pwdChecked) {
            if (blank(pwd) || !pwdChecked.remove(u.token)) return account("1002", "请先验证原密码", false, u.mobile);
        }
        u.passwordMd5 = pwd.toLowerCase();
        return account("1001", "密码已修改", true, u.mobile);
    }

    private Object verify(Call c) {
        String token = c.headers.get("token");
        if (blank(token)) return Store.reply("1002", "未登录");
        return c.user() == null ? Store.reply("10006", "登录已失效") : Store.reply("1001", "登录有效");
    }

    private Object recordLogin(Call c) {
        String account = c.param("recordAccount");
        if (blank(account) && c.user() != null) account = c.user().account;
        if (store.byAccount(account) == null) return Store.reply("10006", "用户不存在");
        JsonObject o = c.json().deepCopy();
        o.addProperty("recordAccount", account);
        o.addProperty("time", System.currentTimeMillis());
        int times = 0;
        synchronized (logins) {
            logins.add(o);
            for (JsonObject l : logins) if (account.equals(l.get("recordAccount").getAsString())) times++;
        }
        Map<String, Object> r = Store.reply("1001", "记录成功");
        r.put("recordTimes", times);
        return r;
    }

    /** the caller's version: "version" parameter, else the "version" header */
    private Object version(Call c) {
        JsonObject v = store.data("home").getAsJsonObject("version");
        String mine = c.param("version");
        if (blank(mine)) mine = c.headers.get("version");
        String newest = v.get("aversion").getAsString(), oldest = v.get("sversion").getAsString();
        Map<String, Object> r = Store.reply("1001", "成功");
        r.put("aversion", newest);
        r.put("sversion", oldest);
        r.put("urlPath", v.get("urlPath").getAsString());
        r.put("downloadUrl", c.baseUrl() + v.get("urlPath").getAsString());
        r.put("currentUrlPath", c.baseUrl() + v.get("urlPath").getAsString());
        // 1: below the oldest supported version, the update is forced (Utils.checkVersionInfo)
        r.put("isUpgrade", !blank(mine) && compare(mine, oldest) < 0 ? 1 : 0);
        if (v.has("notify")) {
            JsonObject n = v.getAsJsonObject("notify").deepCopy();
            if (n.has("contentUrl")) n.addProperty("contentUrl", HomeModule.abs(c, n.get("contentUrl").getAsString()));
            r.put("notify", n);
        }
        return r;
    }

    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** a small stand-in package for the update download */
    private Object download(Call c) {
        if (!c.rest.endsWith(".apk")) return Store.reply("404", "no file " + c.rest);
        byte[] line = ("abilly update package " + c.rest + "\n").getBytes(StandardCharsets.UTF_8);
        // The file is 32 KB of one repeated text line rather than a real APK, so the app can
        // download it but Android cannot install it.
        byte[] out = new byte[32 * 1024];
        for (int i = 0; i < out.length; i++) out[i] = line[i % line.length];
        return out;
    }
}
