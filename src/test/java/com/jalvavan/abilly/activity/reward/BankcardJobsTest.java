/*
 * Drives the bank-card screens end to end against StubBackend: listing and deleting cards in
 * BankcardActivity, adding one through AddcardActivity and its bank, province and city pickers,
 * and the form's checks and server refusals. Cards are put on the server through
 * RewardJobsTest.card, and screens are built with Robolectric. Each asynchronous reply is waited
 * for with StubBackend.await before asserting. The pick helper links a form to its picker by
 * replaying the started-for-result intent and feeding the picker's result back, so each pick must
 * complete before the next label is tapped.
 */
package com.jalvavan.abilly.activity.reward;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.click;
import static com.jalvavan.abilly.Screens.rowCount;
import static com.jalvavan.abilly.Screens.setText;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.text;
import static com.jalvavan.abilly.StubBackend.post;
import static com.jalvavan.abilly.activity.reward.RewardJobsTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.adapter.asset.BankcardAdapter;
import com.jalvavan.abilly.bean.asset.AssetRewardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BankcardJobsTest {

    /**
     * The card list carries a footer, so the ListView's adapter is a HeaderViewListAdapter. The
     * wrapped BankcardAdapter is returned so that counts and items leave the footer out.
     */
    static BankcardAdapter cards(ListView lv) {
        return (BankcardAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** taps a picker label on the form, picks the row at this list position in the picker screen and hands its result back */
    @SuppressWarnings("unchecked")
    static Intent pick(Activity form, int label, int position) throws Exception {
        click(form, label);
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        // The picker class is resolved by name from the intent's component, so one helper serves
        // the bank, province and city pickers alike.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(req.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, req.intent).setup().get();
        ListView lv = picker.findViewById(R.id.reward_bankselect_lv);
        // Picker rows load asynchronously; clicking before any row exists would pick nothing.
        StubBackend.await(() -> rowCount(lv) > 0);
        lv.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        // The picker's result is delivered back with result code 1, the code asserted above, so
        // the form updates its label as it would on return. The request intent is returned so
        // callers can check what the form sent, as the city pick does with the province.
        shadowOf(form).receiveResult(req.intent, 1, shadowOf(picker).getResultIntent());
        return req.intent;
    }

    static void submit(Activity form) {
        click(form, R.id.balance_submit_btn);
    }

    @Test
    public void cardListIsMaskedAndACardIsDeletedAfterConfirming() throws Exception {
        Store.User u = StubBackend.signedIn("13700000401");
        // Both cards get the fixed fields of RewardJobsTest.card, which is why row 1 shows that
        // helper's bank name.
        card(u, "6222020000000000011");
        card(u, "6228480000000000022");
        BankcardActivity a = Robolectric.buildActivity(BankcardActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.bankcard_lv);
        StubBackend.await(() -> cards(lv).getCount() == 2);
        // One footer, the add-card entry, is present while fewer than three cards are bound; the
        // third test sees none at three.
        assertEquals(1, lv.getFooterViewsCount());
        View row = cards(lv).getView(1, null, lv);
        assertEquals("中国工商银行", text(row, R.id.bankcard_name_tv));
        // The number is masked to its first and last four digits: 6228480000000000022 gives 6228
        // **** **** 0022.
        assertEquals("6228 **** **** 0022", text(row, R.id.bankcard_num_tv));

        row.findViewById(R.id.bankcard_delete_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定要删除这张银行卡吗？", shadowOf(confirm).getMessage().toString());
        // Deletion happens only after the positive button. The wait below then sees the adapter
        // drop from 2 to 1, leaving the card that was not tapped.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubBackend.await(() -> cards(lv).getCount() == 1);
        assertEquals("6222020000000000011", cards(lv).getItem(0).getBankcard());
        // The server list is checked too, so the delete must reach the backend and not only the
        // adapter.
        assertTrue(post("bankcard/list", "{\"bsyAccount\":\"" + u.account + "\"}").contains("6222020000000000011"));
        assertFalse(post("bankcard/list", "{\"bsyAccount\":\"" + u.account + "\"}").contains("6228480000000000022"));
    }

    @Test
    public void addACardPickingBankProvinceAndCityThenItIsListed() throws Exception {
        Store.User u = StubBackend.signedIn("13700000501");
        ActivityController<BankcardActivity> bc = Robolectric.buildActivity(BankcardActivity.class).setup();
        ListView lv = bc.get().findViewById(R.id.bankcard_lv);
        // The footer appears only after the list reply arrives, so the test waits for it before
        // tapping the add entry.
        StubBackend.await(() -> lv.getFooterViewsCount() == 1);
        lv.findViewById(R.id.addbank_ll).performClick();
        Intent open = started(bc.get());
        assertStarted(AddcardActivity.class, open);

        AddcardActivity add = Robolectric.buildActivity(AddcardActivity.class, open).setup().get();
        pick(add, R.id.balance_selectbank_tv, 2);
        assertEquals("中国建设银行", text(add, R.id.balance_selectbank_tv));
        pick(add, R.id.balance_selectprovince_tv, 3);
        assertEquals("浙江省", text(add, R.id.balance_selectprovince_tv));
        // The city picker's request intent carries the chosen province as a serialized bean, so
        // the city list follows the province picked before it.
        Intent city = pick(add, R.id.balance_selectcity_tv, 2);
        assertEquals("浙江省", ((com.jalvavan.abilly.bean.reward.BankProvinceListBean.BankProvinceBean)
                city.getSerializableExtra("ProvinceBean")).getName());
        assertEquals("宁波市", text(add, R.id.balance_selectcity_tv));
        setText(add, R.id.balance_username_et, "李四");
        setText(add, R.id.balance_bankbranch_et, "鄞州支行");
        setText(add, R.id.balance_bankacct_et, "6217000000000000033");
        submit(add);
        // The form finishes only after the server accepts the card.
        StubBackend.await(add::isFinishing);

        // Pausing and resuming BankcardActivity makes it load the list again, which is how the new
        // card appears.
        bc.pause().resume();
        StubBackend.await(() -> cards(lv).getCount() == 1);
        assertEquals("中国建设银行", cards(lv).getItem(0).getBankname());
        String list = post("bankcard/list", "{\"bsyAccount\":\"" + u.account + "\"}");
        // The server reply is the failure message, and every form field must have reached it under
        // its own key.
        assertTrue(list, list.contains("\"realname\":\"李四\"") && list.contains("\"province\":\"浙江省\"")
                && list.contains("\"city\":\"宁波市\"") && list.contains("\"subbranchname\":\"鄞州支行\""));
    }

    @Test
    public void eachMissingFieldIsNamedInOrderAndTheServerRefusesABadNumberAndAFourthCard() throws Exception {
        Store.User u = StubBackend.signedIn("13700000601");
        AddcardActivity add = Robolectric.buildActivity(AddcardActivity.class).setup().get();
        // Tapping city before any province shows a toast instead of opening a picker.
        click(add, R.id.balance_selectcity_tv);
        assertEquals("请先选择开户银行所在省份/直辖市", ShadowToast.getTextOfLatestToast());
        // Each submit names only the first missing field, in the fixed order name, bank, province,
        // city, branch, number. Each step below fills one field and expects the next message.
        submit(add);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // A name with surrounding spaces passes the name check.
        setText(add, R.id.balance_username_et, " 王五 ");
        submit(add);
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.balance_selectbank_tv, 1);
        submit(add);
        assertEquals("请选择开户银行所在省份/直辖市", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.balance_selectprovince_tv, 1);
        submit(add);
        assertEquals("请选择开户银行城市", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.balance_selectcity_tv, 1);
        submit(add);
        assertEquals("请填写开户支行", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.balance_selectprovince_tv, 3);       // another province: its city is picked again
        assertEquals("", text(add, R.id.balance_selectcity_tv));
        submit(add);
        assertEquals("请选择开户银行城市", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.balance_selectcity_tv, 1);
        setText(add, R.id.balance_bankbranch_et, "朝阳支行");
        submit(add);
        assertEquals("请填写银行卡号", ShadowToast.getTextOfLatestToast());
        // With every field filled, a short number passes the form but is refused by the server.
        // The toast is awaited because it comes from the reply, and the form stays open.
        setText(add, R.id.balance_bankacct_et, "1234");
        submit(add);
        StubBackend.await(() -> "请输入正确的银行卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // three cards: no add footer on either list, and a fourth is refused by the server
        card(u, "6222020000000000041");
        card(u, "6222020000000000042");
        card(u, "6222020000000000043");
        BankcardActivity list = Robolectric.buildActivity(BankcardActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.bankcard_lv);
        StubBackend.await(() -> cards(lv).getCount() == 3);
        // At three cards BankcardActivity shows no add footer, and WithdrawActivity below hides
        // its own add-card footer.
        assertEquals(0, lv.getFooterViewsCount());
        AssetRewardBean balance = new AssetRewardBean();
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent().putExtra("BalanceDetailsBean", balance)).setup().get();
        ListView wl = w.findViewById(R.id.withdraw_lv);
        StubBackend.await(() -> wl.getAdapter().getCount() == 3);
        assertEquals(View.GONE, w.findViewById(R.id.layout_addbank_footer).getVisibility());
        // Only the number changes. The server refuses a fourth card with its toast, and the form
        // stays open.
        setText(add, R.id.balance_bankacct_et, "6222020000000000044");
        submit(add);
        StubBackend.await(() -> "最多绑定3张银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
