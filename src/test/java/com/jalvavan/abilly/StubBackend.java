package com.jalvavan.abilly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Starts the server stand-in once, where the pom's abilly.server setting points, talks to it and waits for replies. */
public final class StubBackend {
    /**
     * Held statically so the port is bound only once per JVM; synchronized get() keeps concurrent
     * first calls from starting two servers.
     */
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                // Listens on the port of the address given in the abilly.server system property,
                // the address the app is built to call. A failure to start is rethrown unchecked,
                // so every test that needs the server fails.
                server = StubServer.start(URI.create(System.getProperty("abilly.server")).getPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A new user on the server, logged in on the phone the way LoginActivity stores a login. */
    public static Store.User signedIn(String mobile) {
        Store.User u = new Store.User();
        u.mobile = mobile;
        u.regTime = System.currentTimeMillis();
        // "BSY-", then the registration time padded to 13 digits, then 6 digits from the mobile's
        // hash. Math.abs(hash) % 1000000 keeps that part in 0..999999, and %06d pads it.
        u.account = String.format("BSY-%013d%06d", u.regTime, Math.abs(mobile.hashCode()) % 1000000);
        // The last five digits of the mobile: "13910000101" gives "I00101". The mobile needs at
        // least five characters.
        u.inviteCode = "I" + mobile.substring(mobile.length() - 5);
        // Every seeded user's password is "abc123", which the tests type when they log in.
        u.passwordMd5 = com.jalvavan.abilly.utils.Md5Utils.md("abc123".getBytes());
        get().store.add(u);
        get().store.login(u);
        // commit() writes synchronously, so an activity built on the next line already sees the
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstStartTime", false).putBoolean("isLogin", true).putString("token", u.token)
                .putString("account", u.account).putLong("userID", u.id).putString("mobile", u.mobile).commit();
        return u;
    }

    /** signedIn under a mobile no other test uses: the prefix and eight digits of the clock */
    public static Store.User signedInWithNewMobile(String prefix) {
        // Microseconds of nanoTime, taken modulo 100000000 and padded to 8 digits, so "139" gives
        // an 11-digit mobile that differs between calls made more than a microsecond apart.
        return signedIn(prefix + String.format("%08d", (System.nanoTime() / 1000) % 100000000));
    }

    /** a request straight to the server stand-in, as a partner platform or another screen would send it (json null: GET) */
    public static String call(String route, String token, String json) throws Exception {
        // The route is appended to the base URL as given, for example "partner/report".
        return send(get().getBaseUrl() + route, token, json);
    }

    /** POSTs JSON to a server route */
    public static String post(String route, String json) throws Exception {
        return call(route, null, json);
    }

    /** what the server answers to this address, as a page told to load it gets it */
    public static String fetch(String url) throws Exception {
        return send(url, null, null);
    }

    /**
     * A request is a GET unless a body is given; with a body it becomes a UTF-8 JSON POST. The
     * token, when present, travels in a "token" header.
     */
    private static String send(String url, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (json != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for an error status, so a refused request surfaces
        // as an exception rather than a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** an investment as the partner platform reports it; more: further fields (",\"name\":value") or "" */
    public static String invest(Store.User u, String orgCode, String originalCode, double money, String more) throws Exception {
        // The JSON is built by concatenation without escaping, and the amount is Java's double
        // text, so 10000 is sent as 10000.0.
        return post("partner/report", "{\"account\":\"" + u.account + "\",\"orgCode\":\"" + orgCode + "\",\"originalCode\":\""
                + originalCode + "\",\"bidMoney\":" + money + more + "}");
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because replies arrive on real network threads.
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once without running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            // Runs the callbacks Volley has posted to the main thread; the short sleep lets its
            // network threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
