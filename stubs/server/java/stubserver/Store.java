// Stand-in for the app's backend (which can't be had): all server state, in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Store {

    public static class User {
        public long id;
        public String account, mobile, passwordMd5, username, idcard, token, inviteCode, invitedBy, avatar;
        public long regTime;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    private final List<Consumer<User>> registerListeners = new CopyOnWriteArrayList<>();
    private final List<JsonObject> deviceReports = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();

    public synchronized User byAccount(String account) {
        return account == null ? null : users.get(account);
    }

    public synchronized User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User byToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    public void onRegister(Consumer<User> listener) {
        registerListeners.add(listener);
    }

    /** adds a new user and tells the register listeners */
    public User add(User u) {
        synchronized (this) {
            u.id = users.size() + 1;
            users.put(u.account, u);
        }
        for (Consumer<User> l : registerListeners) l.accept(u);
        return u;
    }

    /** starts a new session for the user and returns its token */
    public String login(User u) {
        if (u.token != null) sessions.remove(u.token);
        u.token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.token, u);
        return u.token;
    }

    public void logout(String token) {
        User u = token == null ? null : sessions.remove(token);
        if (u != null && token.equals(u.token)) u.token = null;
    }

    /** the last verification code the SMS gateway stand-in "sent" to this mobile */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    void putSmsCode(String mobile, String code) {
        smsCodes.put(mobile, code);
    }

    void clearSmsCode(String mobile) {
        smsCodes.remove(mobile);
    }

    /** device/save reports (device info and ad views), oldest first */
    public List<JsonObject> deviceReports() {
        return deviceReports;
    }

    /** puts a personal message into the user's message list (msg/list) */
    public void sendMessage(String account, String titleTypeName, String title, String content) {
        JsonObject m = new JsonObject();
        List<JsonObject> list = messages(account);
        m.addProperty("msgSn", account + "-" + (list.size() + 1));
        m.addProperty("titleTypeName", titleTypeName);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("sendTime", System.currentTimeMillis());
        list.add(m);
    }

    /** the user's personal messages, oldest first */
    public List<JsonObject> messages(String account) {
        return messages.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
    }

    public JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + n + ".json")) {
                if (in == null) return new JsonObject();
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("bad /stubserver/" + n + ".json", e);
            }
        });
    }

    public static Map<String, Object> reply(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }
}
