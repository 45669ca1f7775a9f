package com.jalvavan.abilly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Starts the server stand-in once, where the pom's abilly.server setting points, and waits for replies. */
public final class StubBackend {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            try {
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
        u.account = String.format("BSY-%013d%06d", u.regTime, Math.abs(mobile.hashCode()) % 1000000);
        u.inviteCode = "I" + mobile.substring(mobile.length() - 5);
        u.passwordMd5 = com.jalvavan.abilly.utils.Md5Utils.md("abc123".getBytes());
        get().store.add(u);
        get().store.login(u);
        RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstStartTime", false).putBoolean("isLogin", true).putString("token", u.token)
                .putString("account", u.account).putLong("userID", u.id).putString("mobile", u.mobile).commit();
        return u;
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
