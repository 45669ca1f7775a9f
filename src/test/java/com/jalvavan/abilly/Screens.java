/*
 * Shared helpers the tests use to drive and read screens under Robolectric. Taps go through click,
 * which clears the app's tap guard first. Started screens are read from the shadow's queue of
 * started intents, which each read consumes. The await variants poll through StubBackend.await
 * until a server reply has started something. The list helpers translate a row index to an adapter
 * position by skipping header views, so tests count only the list's own rows.
 */
package com.jalvavan.abilly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do on the screens and read back from them. */
public final class Screens {

    /** the main screen, started, on this bottom tab */
    public static ActivityController<MainActivity1> mainOnTab(int tab) {
        // setup() runs create, start, resume and the first layout, so the bottom tab bar exists
        // before it is clicked.
        ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class).setup();
        c.get().findViewById(tab).performClick();
        // Runs whatever the tab click posted to the main looper before the caller reads the tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** the view's text, or null while the screen has no such view (a list header not added yet) */
    public static String text(Activity a, int id) {
        // The cast of a null result is allowed, so a missing view gives null instead of an
        // exception.
        TextView t = (TextView) a.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Unlike the Activity overload, this one assumes the view exists and fails with a
     * NullPointerException otherwise.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** a click by a user who waited out BaseActivity's 1 s tap guard (it reads the wall clock, not the looper's) */
    public static void click(Activity a, View v) {
        // Sets the field named lastClickTime on the activity to 0. The next tap then counts as
        // long after the previous one, because advancing the looper does not move the wall clock
        // the guard reads.
        ReflectionHelpers.setField(a, "lastClickTime", 0L);
        v.performClick();
    }

    public static void click(Activity a, int id) {
        click(a, a.findViewById(id));
    }

    /** the next screen this activity started, or null */
    public static Intent started(Activity a) {
        // Consumes the intent, so a second call returns the screen started after it, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** the next screen the app started, or null */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** the next screen this activity starts, once the server's reply has started it */
    public static Intent awaitStarted(Activity a) throws Exception {
        // Polls with peek, which leaves the queue untouched, then takes the intent once it is
        // there.
        StubBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a);
    }

    /** the next screen the app starts, once the server's reply has started it */
    public static Intent awaitStarted() throws Exception {
        StubBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    public static void assertStarted(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    /** the pop-up window the app showed last */
    public static PopupWindow latestPopupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** the list's own rows, without its headers and footers */
    public static int rowCount(ListView lv) {
        // A list with headers or footers wraps its adapter, so the count includes them; with 2
        // headers, 1 footer and a count of 13, the list has 10 own rows. A list with no adapter
        // yet has 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    public static Object rowItem(ListView lv, int row) {
        // Row 0 is the first item after the headers.
        return lv.getAdapter().getItem(lv.getHeaderViewsCount() + row);
    }

    public static View rowView(ListView lv, int row) {
        // Builds a fresh row view from the adapter with no view to recycle, so it reflects the
        // item's current data.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
    }

    /** taps one of the list's (or grid's) own rows */
    public static void tapRow(AbsListView list, int row) {
        // Only ListView has header views; for a GridView the row is the position itself.
        int p = (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) + row;
        // performItemClick calls the list's item click listener as a tap would, with the row's
        // view, its adapter position and its id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
    }

    /** the first of the list's own rows holding an item of this type, or -1 */
    public static int firstRowOf(ListView lv, Class<?> type) {
        for (int i = 0; i < rowCount(lv); i++) if (type.isInstance(rowItem(lv, i))) return i;
        return -1;
    }

    /** the prodTimelinessIds of the listed products, in order */
    public static String productIds(ListView lv) {
        StringBuilder ids = new StringBuilder();
        ListAdapter a = lv.getAdapter();
        // Walks the whole adapter, headers included; only product beans add an id.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof P2PlistProductBean) ids.append(",").append(((P2PlistProductBean) a.getItem(i)).getProdTimelinessId());
        // Every id is appended with a leading comma, and substring(1) drops the first one: ",12,7"
        // gives "12,7". No products give "".
        return ids.length() == 0 ? "" : ids.substring(1);
    }

    /** a finger pulling the view down from its top and letting go */
    public static void pullDown(View v) {
        // All events share the same down time t; each move's event time is t plus its y, so the
        // gesture lasts 500 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Nine moves from y=60 to y=460 in steps of 50, after a press at y=10 near the top, for a
        // 450-pixel pull.
        for (int y = 60; y <= 460; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
    }
}
