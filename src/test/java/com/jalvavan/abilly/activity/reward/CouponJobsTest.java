/*
 * Checks the coupon list reached from the user tab of MainActivity1: the usable and expired tabs,
 * a reserved coupon's cancel control, opening a coupon's platform, and cancelling a reservation.
 * Coupon state is set up on the server through ticket/bespeak and an investment. serverTickets
 * reads it back so screen and server can be compared.
 */
package com.jalvavan.abilly.activity.reward;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.mainOnTab;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.tapRow;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.call;
import static com.jalvavan.abilly.StubBackend.invest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.MainActivity1;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.ptop.P2pPlatIntroActivity;
import com.jalvavan.abilly.adapter.ticket.RedpacketListAdapter;
import com.jalvavan.abilly.bean.redcoupon.BizActivityTicketVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /**
     * The coupon list has a footer or header wrapper, so the RedpacketListAdapter inside the
     * HeaderViewListAdapter is returned to count and read only coupon rows.
     */
    static RedpacketListAdapter tickets(ListView lv) {
        return (RedpacketListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * Queries ticket/list for one useStatus and returns the reply's data array; status 1 gives the
     * usable coupons.
     */
    static JsonArray serverTickets(Store.User u, int useStatus) throws Exception {
        return JsonParser.parseString(call("ticket/list?bsyAccount=" + u.account + "&useStatus=" + useStatus, null, null))
                .getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void myCouponsShowUsableAndExpiredTabsAndCancellingAReservationMakesTheCouponUsable() throws Exception {
        Store.User u = StubBackend.signedIn("13700000701");
        JsonArray granted = serverTickets(u, 1);
        // Signing in grants four usable coupons. Index 0 is reserved and then used by the
        // investment; index 2 is left reserved.
        assertEquals(4, granted.size());
        String used = granted.get(0).getAsJsonObject().get("ticketSeqNo").getAsString();
        String reserved = granted.get(2).getAsJsonObject().get("ticketSeqNo").getAsString();
        call("ticket/bespeak?ticketSeqNo=" + used, u.token, null);
        invest(u, "10001", "WY1001", 1000, "");             // the reserved 10 yuan coupon is used
        call("ticket/bespeak?ticketSeqNo=" + reserved, u.token, null);

        MainActivity1 home = mainOnTab(R.id.bottom_user_ll).get();
        home.findViewById(R.id.user_coupon_rl).performClick();
        Intent open = started(home);
        assertStarted(RedpacketActivity.class, open);

        RedpacketActivity a = Robolectric.buildActivity(RedpacketActivity.class, open).setup().get();
        ListView lv = a.findViewById(R.id.redpacket_lv);
        // The usable tab opens selected and lists three coupons, the four granted minus the used
        // one. The reserved coupon, granted third, sits at position 1 because the used one no
        // longer precedes it.
        StubBackend.await(() -> tickets(lv).getCount() == 3);
        assertTrue(a.findViewById(R.id.redpacket_sort_unuse_tv).isSelected());
        View row = tickets(lv).getView(1, null, lv);
        assertEquals(reserved, tickets(lv).getItem(1).getTicketSeqNo());
        assertEquals("加息券", text(row, R.id.awardsName));
        // The cancel control shows only on the reserved row; row 0 is not reserved and hides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelbespeak_tv).getVisibility());
        assertEquals(View.GONE, tickets(lv).getView(0, null, lv).findViewById(R.id.cancelbespeak_tv).getVisibility());
        tapRow(lv, 0);                                      // the 20 yuan coupon of 稳盈金服 opens that platform
        Intent plat = started(a);
        assertStarted(P2pPlatIntroActivity.class, plat);
        assertEquals("10001", plat.getStringExtra("mPlatformCode"));
        // a reserved coupon whose hours left are not given still binds
        tickets(lv).add(new Gson().fromJson("{\"ticketType\":1,\"useStatus\":2,\"listRule\":[{\"orgCode\":\"0\"}]}", BizActivityTicketVo.class));
        assertEquals("返利券", text(tickets(lv).getView(3, null, lv), R.id.awardsName));

        a.findViewById(R.id.redpacket_sort_expire_tv).performClick();
        // The expired tab holds only the used coupon, marked with the reward_use badge.
        StubBackend.await(() -> tickets(lv).getCount() == 1);
        assertTrue(a.findViewById(R.id.redpacket_sort_expire_tv).isSelected());
        View usedRow = tickets(lv).getView(0, null, lv);
        assertEquals(used, tickets(lv).getItem(0).getTicketSeqNo());
        ImageView badge = usedRow.findViewById(R.id.redpacket_iv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.reward_use, shadowOf(badge.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.redpacket_sort_unuse_tv).performClick();
        StubBackend.await(() -> tickets(lv).getCount() == 3);
        tickets(lv).getView(1, null, lv).findViewById(R.id.cancelbespeak_tv).performClick();
        // The wait ends when the row's status is back to 1. After that, its cancel control is
        // hidden and the server reports the same status for that coupon, still third in its list.
        StubBackend.await(() -> tickets(lv).getItem(1).getUseStatus() == 1);
        assertEquals(View.GONE, tickets(lv).getView(1, null, lv).findViewById(R.id.cancelbespeak_tv).getVisibility());
        assertEquals(1, serverTickets(u, 1).get(2).getAsJsonObject().get("useStatus").getAsInt());
    }
}
