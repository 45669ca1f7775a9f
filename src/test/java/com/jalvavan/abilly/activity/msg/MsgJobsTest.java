/*
 * Robolectric tests cover the news list (InforActivity), the message and notice screen
 * (MsgActivity) with its detail screen, and what a push notification opens. The screens load from
 * the stub backend. The tests wait for rows, page through the footer that loadMore finds, pull
 * down to reload, and pass each detail screen's result back with receiveResult, because
 * Robolectric does not deliver it on its own. The push tests give a UMessage to the push agent's
 * handlers and follow the chain: StartActivity first, then, after two seconds of main-looper time,
 * the screen the push's action type names.
 */
package com.jalvavan.abilly.activity.msg;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.click;
import static com.jalvavan.abilly.Screens.pullDown;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.rowItem;
import static com.jalvavan.abilly.Screens.rowView;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.MyApplication;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.StartActivity;
import com.jalvavan.abilly.activity.mine.RecommendAwardActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.bean.msg.InforRes;
import com.jalvavan.abilly.bean.msg.MsgRes;
import com.jalvavan.abilly.bean.msg.NoticeRes;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.myview.XListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

/** News, messages and notices, and what a push notification opens. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {
    /**
     * Used for the push agent and the notification service.
     */
    private Application app;

    @Before
    public void setUp() {
        StubBackend.get();
        app = RuntimeEnvironment.getApplication();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The "查看更多" row at the end of the list, or null when there is no more to load. */
    private static View loadMore(XListView lv) {
        // The footer counts as offered only if the adapter really returns it at one of its last
        // footer positions and it is clickable; a missing footer and a disabled footer both give
        // null.
        View f = lv.getmFooterView();
        ListAdapter a = lv.getAdapter();
        for (int p = a.getCount() - lv.getFooterViewsCount(); p < a.getCount(); p++)
            if (a.getView(p, null, lv) == f) return f.isClickable() ? f : null;
        return null;
    }

    @Test
    public void newsArePagedLoadMoreReachesTheLastPagePullReloadsAndARowOpensTheArticle() throws Exception {
        InforActivity news = Robolectric.buildActivity(InforActivity.class).setup().get();
        XListView lv = (XListView) news.findViewById(R.id.infor_lv);
        // The first page holds ten news items, the newest first, with its date shown.
        StubBackend.await(() -> rowCount(lv) == 10);
        assertEquals("端午节客服安排", ((InforRes.InforBean) rowItem(lv, 0)).getTitle());
        assertEquals("2016-06-06", text(rowView(lv, 0), R.id.item_infor_time_tv));
        // Loading more brings two items, twelve in all; that page was short, so no further load is
        // offered.
        loadMore(lv).performClick();
        StubBackend.await(() -> rowCount(lv) == 12);
        assertEquals("四月理财市场回顾", ((InforRes.InforBean) rowItem(lv, 11)).getTitle());
        assertNull(loadMore(lv));
        // a row reused for this news item without a picture shows the placeholder, not the last picture
        View reused = lv.getAdapter().getView(lv.getHeaderViewsCount() + 11, rowView(lv, 0), lv);
        assertEquals(R.drawable.home_banner_loading_icon,
                shadowOf(((ImageView) reused.findViewById(R.id.item_infor_iv)).getDrawable()).getCreatedFromResId());

        // The pull reloads the first page of ten; after idling, no screen has been started, so the
        // pull did not count as a row tap, and loading more is offered again.
        pullDown(lv);
        StubBackend.await(() -> rowCount(lv) == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started());
        assertTrue(loadMore(lv) != null);

        // Row 1 opens the web view with the details title and a URL of the form page/news?id=3;
        // fetch confirms that the stub serves that article.
        tapRow(lv, 1);
        Intent page = started();
        assertStarted(HomeAdvWebview.class, page);
        assertEquals("资讯详情", page.getStringExtra("adname"));
        assertEquals(AbillyUrl.SERVER + "page/news?id=3", page.getStringExtra("advUrl"));
        assertTrue(fetch(page.getStringExtra("advUrl")).contains("新手专区新增三款短期产品"));
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAllReadClearsEachTabAndHomeHidesTheIconOnReturn() throws Exception {
        StubBackend.signedIn("13800003001");
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        View icon = main.findViewById(R.id.home_infor_icon);
        // The icon appears once the unread counts have arrived, and the loop then drains any
        // Intents that startup queued.
        StubBackend.await(() -> icon.getVisibility() == View.VISIBLE);
        while (started() != null) ;

        icon.performClick();
        Intent open = started();
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class, open).setup().get();
        XListView lv = (XListView) msgs.findViewById(R.id.msg_lv);
        StubBackend.await(() -> rowCount(lv) >= 3);
        MsgRes.MsgBean first = (MsgRes.MsgBean) rowItem(lv, 0);
        // The first message is unread and shows the unread marker.
        assertEquals(0, first.getReadFlag());
        assertEquals(View.VISIBLE, rowView(lv, 0).findViewById(R.id.msg_readcount_iv).getVisibility());

        tapRow(lv, 0);
        Intent detailIntent = started();
        assertStarted(MsgdetailActivity.class, detailIntent);
        // Tapping an unread message asks for a refresh on return.
        assertTrue(detailIntent.getBooleanExtra("Refresh", false));
        MsgdetailActivity detail = Robolectric.buildActivity(MsgdetailActivity.class, detailIntent).setup().get();
        assertEquals(first.getTitleTypeName(), text(detail, R.id.msg_detail_name_tv));
        assertEquals(first.getContent(), text(detail, R.id.msg_detail_tv));
        detail.onBackPressed();
        // Going back from the detail of an unread message sets result code 1, and passing that
        // result to the list makes it reload row 0 as read while row 1 stays unread.
        assertEquals(1, shadowOf(detail).getResultCode());
        shadowOf(msgs).receiveResult(detailIntent, 1, shadowOf(detail).getResultIntent());
        StubBackend.await(() -> ((MsgRes.MsgBean) rowItem(lv, 0)).getReadFlag() == 1);
        assertEquals(View.GONE, rowView(lv, 0).findViewById(R.id.msg_readcount_iv).getVisibility());
        assertEquals(0, ((MsgRes.MsgBean) rowItem(lv, 1)).getReadFlag());

        msgs.findViewById(R.id.msg_allread_tv).performClick();
        // Marking all as read is done once the last row reads as read.
        StubBackend.await(() -> ((MsgRes.MsgBean) rowItem(lv, rowCount(lv) - 1)).getReadFlag() == 1);
        msgs.onBackPressed();
        // The home icon stays visible after returning, because the notices are still unread.
        shadowOf(main).receiveResult(open, shadowOf(msgs).getResultCode(), shadowOf(msgs).getResultIntent());
        StubBackend.await(() -> rowCount(lv) > 0);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        open = started();
        MsgActivity notices = Robolectric.buildActivity(MsgActivity.class, open).setup().get();
        XListView nlv = (XListView) notices.findViewById(R.id.msg_lv);
        // Switches to the notices tab, which holds three notices.
        notices.findViewById(R.id.msg_notice_ll).performClick();
        StubBackend.await(() -> rowCount(nlv) == 3 && rowItem(nlv, 0) instanceof NoticeRes.NoticeBean);
        assertEquals("系统维护通知", ((NoticeRes.NoticeBean) rowItem(nlv, 0)).getTitle());
        click(notices, R.id.msg_allread_tv);
        StubBackend.await(() -> ((NoticeRes.NoticeBean) rowItem(nlv, 2)).getReadFlag() == 1);
        notices.onBackPressed();
        shadowOf(main).receiveResult(open, shadowOf(notices).getResultCode(), shadowOf(notices).getResultIntent());
        // Once the notices are all read too, home hides the icon on return.
        StubBackend.await(() -> icon.getVisibility() == View.GONE);
    }

    @Test
    public void messagesArePagedByTenToTheLastPageAllReadReloadsThePageOneAndAReadMessageAsksNoRefresh() throws Exception {
        Store.User u = StubBackend.signedIn("13800003002");
        for (int i = 1; i <= 12; i++) StubBackend.get().store.sendMessage(u.account, "活动消息", "消息" + i, "内容" + i);
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        XListView lv = (XListView) msgs.findViewById(R.id.msg_lv);
        StubBackend.await(() -> rowCount(lv) == 10);
        // The total expected once every page has loaded: the user's stored messages plus two.
        int all = 2 + StubBackend.get().store.messages(u.account).size();
        loadMore(lv).performClick();
        StubBackend.await(() -> rowCount(lv) == all);
        // The last page was short, so no further load is offered.
        assertNull(loadMore(lv));
        // to the notices and back: the messages start again at their first page
        click(msgs, R.id.msg_notice_ll);
        StubBackend.await(() -> rowCount(lv) > 0 && rowItem(lv, 0) instanceof NoticeRes.NoticeBean);
        click(msgs, R.id.msg_info_ll);
        StubBackend.await(() -> rowCount(lv) == 10 && rowItem(lv, 0) instanceof MsgRes.MsgBean);

        click(msgs, R.id.msg_allread_tv);
        // Marking all as read reloads page one, so ten rows show, all read, with loading more
        // offered again.
        StubBackend.await(() -> rowCount(lv) == 10 && ((MsgRes.MsgBean) rowItem(lv, 0)).getReadFlag() == 1);
        assertTrue(loadMore(lv) != null);
        tapRow(lv, 0);
        Intent d = started();
        // An already-read message starts its detail without asking for a refresh, and going back
        // reports RESULT_CANCELED, so the list does not reload.
        assertTrue(!d.getBooleanExtra("Refresh", false));
        MsgdetailActivity detail = Robolectric.buildActivity(MsgdetailActivity.class, d).setup().get();
        detail.onBackPressed();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    /** The user taps the notification: the app starts, and two seconds later the screen the push names opens. */
    private Intent tapPush(UMessage msg) {
        // The click handler starts StartActivity right away and nothing else; the target screen
        // appears only after two seconds of idling, and the method returns that Intent, or null if
        // nothing started.
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
        assertStarted(StartActivity.class, started());
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return started();
    }

    @Test
    public void aPushNotificationOpensTheScreenItsActionTypeNames() throws Exception {
        Map<String, String> extra = new HashMap<>();
        extra.put("notificationActionType", "9");
        extra.put("notificationNewareaBadge", "1");
        UMessage msg = new UMessage();
        msg.text = "系统维护通知";
        msg.extra = extra;
        // Handling the message stores its badge extra in MyApplication.notificationNewareaBadge
        // and posts one notification.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
        assertEquals(1, MyApplication.notificationNewareaBadge);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Intent i = tapPush(msg);
        assertStarted(MsgActivity.class, i);
        // Action type 9 opens the messages with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // msg.extra is this same map, so changing it changes the next push. Type 8 opens login
        // while nobody is signed in, and the invite screen once a user is signed in.
        extra.put("notificationActionType", "8");
        assertStarted(LoginActivity.class, tapPush(msg));
        StubBackend.signedIn("13800003003");
        assertStarted(RecommendAwardActivity.class, tapPush(msg));
        // Type 1 opens the web view, using the target title as adname.
        extra.put("notificationActionType", "1");
        extra.put("notificationTargetUrl", AbillyUrl.SERVER + "page/about");
        extra.put("notificationTargetTitle", "关于我们");
        i = tapPush(msg);
        assertStarted(HomeAdvWebview.class, i);
        assertEquals("关于我们", i.getStringExtra("adname"));
        extra.put("notificationActionType", "18");
        // For action type 18, nothing opens after the start screen.
        assertNull(tapPush(msg));
    }
}
