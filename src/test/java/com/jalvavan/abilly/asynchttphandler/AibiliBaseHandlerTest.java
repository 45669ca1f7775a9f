/*
 * Checks that a UserHandler sends a request and delivers the outcome to a main-looper Handler,
 * using what and obj. A parsed reply arrives as a BaseBean under the what-code passed to the
 * constructor. Failures arrive as bare codes. With no active network, the handler gets 1234567 and
 * a null obj. setUp makes sure the stub backend is running before any request.
 */
package com.jalvavan.abilly.asynchttphandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.bean.BaseBean;
import com.jalvavan.abilly.context.AbillyUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A reply or a failure of a request reaches the screen's handler as its what-code. */
@RunWith(RobolectricTestRunner.class)
public class AibiliBaseHandlerTest {
    private final List<Message> got = new ArrayList<>();
    private Handler handler;
    private Context context;

    @Before
    public void setUp() {
        StubBackend.get();
        context = RuntimeEnvironment.getApplication();
        // The looper recycles a message once the callback returns, so a copy is stored to keep
        // what and obj readable afterwards.
        handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
    }

    /**
     * Every call uses what-code 5220. The helper waits until some message has arrived and returns
     * the first one, so callers must clear got between calls.
     */
    private Message submit(String url, int flag, String body) throws Exception {
        new UserHandler(handler, flag, 5220, url, context).submit(body);
        StubBackend.await(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void aReplyIsParsedAndSentUnderTheRequestsWhat() throws Exception {
        Message m = submit(AbillyUrl.verifyAccountUrl, 1, "");
        assertEquals(5220, m.what);
        assertEquals("1002", ((BaseBean) m.obj).getCode());
    }

    @Test
    public void failuresReachTheHandlerAsTheirCodes() throws Exception {
        // Three failures give three codes: an unknown path on the stub server gives 1000, a
        // refused local port gives 0, and a plain page that is not a reply gives 9998.
        assertEquals(1000, submit(AbillyUrl.SERVER + "no/such/address", 0, "{}").what);
        got.clear();
        assertEquals(0, submit("http://127.0.0.1:1/", 1, "").what);
        got.clear();
        assertEquals(9998, submit(AbillyUrl.SERVER + "page/about", 1, "").what);
    }

    @Test
    public void withoutANetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails before any request goes out, so draining the main
        // looper is enough and no await is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        new UserHandler(handler, 1, 5220, AbillyUrl.verifyAccountUrl, context).submit("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(1234567, got.get(0).what);
        assertTrue(got.get(0).obj == null);
    }
}
