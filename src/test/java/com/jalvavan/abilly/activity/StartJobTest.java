/*
 * Tests the launch flow on first and later starts. On a first start the guide is shown, it records
 * that the guide was seen, and the main screen opens the new-user screen only once. On a later
 * start the main screen opens after a one-second delay, the product tab is filled from the server,
 * and back asks for confirmation before finishing. Robolectric gives each test fresh preferences,
 * so the first test sees a first start without setting anything.
 */
package com.jalvavan.abilly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.user.NewRegistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs under Robolectric, which gives each test a fresh application and fresh preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * The same preference file the app reads its first-start and login flags from.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubBackend.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsTheGuideThenMainAndTheNewUserScreenOnce() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
        // The launch screen finishes itself so back does not return to it.
        assertTrue(start.isFinishing());

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) nav.findViewById(R.id.viewpager);
        // Moving to the third page must light the third indicator and dim the first.
        pager.setCurrentItem(2);
        ImageView third = (ImageView) nav.findViewById(R.id.navigation_iv3);
        ImageView first = (ImageView) nav.findViewById(R.id.navigation_iv1);
        assertEquals(R.drawable.page_indicator_focused, shadowOf(third.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.page_indicator_unfocused, shadowOf(first.getDrawable()).getCreatedFromResId());

        // The go-to-main button sits on a pager page, so it is looked up through the pager;
        // tapping it must clear the first-start flag before it opens the main screen.
        pager.findViewById(R.id.gomain).performClick();
        assertFalse(prefs.getBoolean("isFirstStartTime", true));
        Intent main = shadowOf(nav).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());

        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class, main).setup().get();
        // Focus is gained twice; exactly one new-user screen is started, and the empty queue
        // afterwards shows the second focus started nothing.
        home.onWindowFocusChanged(true);
        home.onWindowFocusChanged(true);
        assertEquals(NewRegistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void laterStartOpensMainAfterASecondAndTabsShowWhatTheServerReturned() throws Exception {
        // With the flag false the launch screen skips the guide and opens the main screen after a
        // delay.
        prefs.edit().putBoolean("isFirstStartTime", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing is started at once; only after the looper clock moves one second does the
        // delayed start fire.
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), main.getComponent().getClassName());

        final MainActivity1 home = Robolectric.buildActivity(MainActivity1.class, main).setup().get();
        home.findViewById(R.id.bottom_product_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView products = (ListView) home.findViewById(R.id.product_listview);
        // Waits until the server's product list has arrived, with more than five entries.
        StubBackend.await(() -> products.getAdapter() != null && products.getAdapter().getCount() > 5);
        TextView tab = (TextView) home.findViewById(R.id.bottom_product_tv);
        // The selected tab turns orange, and its button is disabled so tapping it again does
        // nothing, while the other tabs stay enabled.
        assertEquals(Color.argb(255, 255, 150, 0), tab.getCurrentTextColor());
        assertFalse(home.findViewById(R.id.bottom_product_ll).isEnabled());
        assertTrue(home.findViewById(R.id.bottom_home_ll).isEnabled());

        // A full back press, down then up, must not finish the screen but show a confirmation
        // dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of that dialog finishes the main screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
