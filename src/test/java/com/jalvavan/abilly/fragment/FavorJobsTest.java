/*
 * Drives the offers tab of MainActivity1 against the stub backend. openOffers launches the
 * activity and waits for the badge that sits beside the offers tab button, which shows that the
 * unread count is set up. It then switches tabs, waits for rows, and drains the intents started
 * during launch so later checks see only new ones. badge and badgeText read the tab badge as the
 * user sees it. The tests cover signed-in and logged-out unread counts, opening an offer, marking
 * all read, paging under a shrunken Constants.offersize, and a tap that must not reach the hidden
 * all-read button.
 */
package com.jalvavan.abilly.fragment;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.pullDown;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ToMakeMoneyWeb;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.bean.favor.AcReadInfo;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyBadgeView;
import com.jalvavan.abilly.myview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The offers tab: its list, the unread badge on the tab, opening an offer and marking all read. */
@RunWith(RobolectricTestRunner.class)
public class FavorJobsTest {
    private MainActivity1 main;
    private ListView list;

    @Before
    public void setUp() {
        StubBackend.get();
    }

    private void openOffers() throws Exception {
        main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        StubBackend.await(() -> badge() != null);
        main.findViewById(R.id.bottom_favor_ll).performClick();
        list = (ListView) main.findViewById(R.id.find_lv);
        // Rows arrive asynchronously. The started() loop after this wait empties the intents
        // recorded during launch, so the first started() in a test belongs to its own tap.
        StubBackend.await(() -> rowCount(list) > 0);
        while (started() != null) ;
    }

    /**
     * Returns null until a MyBadgeView has been added to the tab button's parent, which is what
     * the await in openOffers polls for.
     */
    private MyBadgeView badge() {
        ViewGroup box = (ViewGroup) main.findViewById(R.id.bottom_favor_ll).getParent();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof MyBadgeView) return (MyBadgeView) box.getChildAt(i);
        return null;
    }

    private String badgeText() {
        MyBadgeView b = badge();
        // A hidden badge reads as "", so "no unread offers" is checked by comparing with the empty
        // string, never with "0".
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    private AcReadInfo offer(int row) {
        return (AcReadInfo) rowItem(list, row);
    }

    @Test
    public void offersShowTheUnreadBadgeAnOpenedOfferIsReadAndLeadsToItsCashPageAndAllReadClearsIt() throws Exception {
        // For this signed-in account, 3 offers are unread and row 1 holds the offer with acCode
        // AC-002, still showing its unread icon.
        StubBackend.signedIn("13800002001");
        openOffers();
        assertEquals("3", badgeText());
        assertEquals("加息周", offer(1).getAcName());
        assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.item_find_readcount_iv).getVisibility());

        // Opening the offer does two things: it starts its page, built as SERVER +
        // "page/offer?acCode=" + the code, and it marks the offer read. The badge then goes from 3
        // to 2 once the stub replies, and the row's unread icon is hidden.
        tapRow(list, 1);
        Intent page = started();
        assertStarted(HomeAdvWebview.class, page);
        assertEquals(AbillyUrl.SERVER + "page/offer?acCode=AC-002", page.getStringExtra("advUrl"));
        assertEquals("加息周", page.getStringExtra("adname"));
        assertTrue(fetch(page.getStringExtra("advUrl")).contains("活动期间出借加息 1%"));
        StubBackend.await(() -> "2".equals(badgeText()));
        assertEquals(View.GONE, rowView(list, 1).findViewById(R.id.item_find_readcount_iv).getVisibility());

        HomeAdvWebview web = Robolectric.buildActivity(HomeAdvWebview.class, page).setup().get();
        // a platform link whose name has a malformed percent sequence opens the intro with the raw name
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
        // pName ends in "%E5%2", an incomplete percent escape. The test expects it to reach the
        // intro screen unchanged as mPlatformName rather than failing.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/?p2pAction=p2plist&pID=1&pCode=10001&pName=%E5%2");
        assertEquals("%E5%2", started().getStringExtra("mPlatformName"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.get_cash_btn).getVisibility());
        web.findViewById(R.id.get_cash_btn).performClick();
        Intent cash = started();
        assertStarted(ToMakeMoneyWeb.class, cash);
        assertEquals(AbillyUrl.SERVER + "page/exchange", cash.getStringExtra("advUrl"));
        assertEquals("加息周", cash.getStringExtra("adname"));

        // All-read clears the badge to "" and, after a reload, row 0 reports a read count of 1.
        main.findViewById(R.id.favor_allread_tv).performClick();
        StubBackend.await(() -> "".equals(badgeText()) && offer(0).getReadCount() == 1);
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.item_find_readcount_iv).getVisibility());
    }

    @Test
    public void loggedOutTheDeviceCountsItsOwnUnreadOffersAnEndedOfferIsNotCountedAndOpeningAsksForLogin() throws Exception {
        // Logged out, the device keeps its own count: 4 rows, 3 unread. The ended offer in row 3
        // has no unread icon, so it does not count, and it shows the end drawable and its date
        // range.
        openOffers();
        assertEquals(4, rowCount(list));
        assertEquals("3", badgeText());
        assertEquals("春节理财季", offer(3).getAcName());
        View ended = rowView(list, 3);
        assertEquals(View.GONE, ended.findViewById(R.id.item_find_readcount_iv).getVisibility());
        assertEquals(R.drawable.favor_type_end,
                shadowOf(((android.widget.ImageView) ended.findViewById(R.id.item_find_type_iv)).getDrawable()).getCreatedFromResId());
        assertEquals("2016-01-20至2016-02-20", text(ended, R.id.item_find_time_tv));

        // Opening an offer while logged out asks for login, but all-read still works locally and
        // clears the badge.
        tapRow(list, 0);
        assertStarted(LoginActivity.class, started());
        main.findViewById(R.id.favor_allread_tv).performClick();
        StubBackend.await(() -> "".equals(badgeText()));

        // logging in from there: the list and badge become the account's, and all-read clears them
        StubBackend.signedInWithNewMobile("138");
        // After signing in with a new mobile, a pull reloads the list and badge from the account.
        // The account's 3 unread offers bring the badge back to 3 before all-read clears it again.
        pullDown(list);
        StubBackend.await(() -> "3".equals(badgeText()));
        main.findViewById(R.id.favor_allread_tv).performClick();
        StubBackend.await(() -> "".equals(badgeText()) && offer(0).getReadCount() == 1);
    }

    @Test
    public void aShortLastPageStopsLoadMoreAndAFullFirstPageOnRefreshResumesIt() throws Exception {
        // Constants.offersize is static and shared across tests, so the finally block restores 10.
        // With a page size of 3, the first page is full (3 rows) and load-more stays on. Page 2
        // brings 1 row (4 in all), and that short page makes the footer unclickable.
        Constants.offersize = 3;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            openOffers();
            XListView xl = (XListView) list;
            xl.getmFooterView().performClick();
            StubBackend.await(() -> rowCount(list) == 4);
            assertFalse(xl.getmFooterView().isClickable());
            // back at the top, a pull brings a full first page, and load-more reaches page 2 again
            list.setSelection(0);
            // Lets the posted work from setSelection run before the pull, so the pull starts with
            // the list at the top.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pullDown(list);
            // The refresh replaces the list with a full first page of 3 rows, which turns
            // load-more back on. The next footer click therefore reaches 4 rows again.
            StubBackend.await(() -> rowCount(list) == 3);
            xl.getmFooterView().performClick();
            StubBackend.await(() -> rowCount(list) == 4);
        } finally {
            Constants.offersize = 10;
        }
    }

    @Test
    public void aTapOnTheEmptyRightOfTheHomeTitleBarChangesNoOffer() throws Exception {
        StubBackend.signedInWithNewMobile("138");
        main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        StubBackend.await(() -> badge() != null);
        // Idling a full second lets the home page and the hidden offers fragment finish their
        // start-up work before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // where the offers' "全部已读" lies beneath the home page, hidden there
        View allRead = main.findViewById(R.id.favor_allread_tv);
        // The all-read button belongs to the offers fragment, which lies under the visible home
        // page, so it is laid out but not shown.
        assertFalse(allRead.isShown());
        int[] at = new int[2];
        allRead.getLocationInWindow(at);
        // The button's centre in window coordinates is the point the events target, so any hit
        // goes through the decor view's normal touch dispatch.
        float x = at[0] + allRead.getWidth() / 2f, y = at[1] + allRead.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Real time passes so a request the tap might have sent can be answered. Draining again
        // then applies any reply, and a badge still at 3 shows nothing was marked read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", badgeText());
    }
}
