package com.jalvavan.abilly.activity;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.awaitStarted;
import static com.jalvavan.abilly.Screens.click;
import static com.jalvavan.abilly.Screens.latestPopupWindow;
import static com.jalvavan.abilly.Screens.mainOnTab;
import static com.jalvavan.abilly.Screens.pullDown;
import static com.jalvavan.abilly.Screens.setText;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.asset.AssetActivity;
import com.jalvavan.abilly.activity.asset.ChargeListActivity;
import com.jalvavan.abilly.activity.collect.SubscribeActivity;
import com.jalvavan.abilly.activity.msg.MsgActivity;
import com.jalvavan.abilly.activity.reward.RedpacketActivity;
import com.jalvavan.abilly.activity.reward.RewardActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.utils.Md5Utils;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Changing the password, logging out, the "10006" logout, the user tab, the profile and about. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    /**
     * The app's first_start_config preferences, where the login and first-start flags live.
     */
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() {
        server = StubBackend.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
        // Marks the guide as seen so the main screen opens straight away instead of the
        // first-start flow.
        prefs.edit().putBoolean("isFirstStartTime", false).commit();
        // Constants.isActive is static and outlives a test, so it is reset before each one; the
        // token test sets it to false again before a resume that must recheck the login.
        Constants.isActive = false;
    }

    /**
     * Taps the row and reports what it opened: the screen's class name, the intent's action when
     * the intent names no component, or null when nothing was started. The tap skips the tap-guard
     * reset that Screens.click does.
     */
    private static String opened(Activity a, int row) {
        a.findViewById(row).performClick();
        Intent i = started(a);
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void changeThePasswordAndOnlyTheNewOneLogsIn() throws Exception {
        Store.User u = StubBackend.signedIn("13910000101");
        // The settings screen sends the old password to the server and opens the update screen
        // only if the server accepts it.
        SettingActivity setting = confirmOldPassword("abc123");
        Intent toUpdate = awaitStarted(setting);
        assertStarted(UpdatePasswordActivity.class, toUpdate);

        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, toUpdate).setup().get();
        // The mobile is shown masked as its first three digits, four stars and its last four.
        assertEquals("139****0101", text(update, R.id.updatepwd_name_et));
        setText(update, R.id.updatepwd_pwd_et, "Changed7");
        setText(update, R.id.updatepwd_confirmpwd_et, "Changed7");
        click(update, R.id.updatepwd_confirm_btn);
        // On success the update screen finishes and shows a success toast.
        StubBackend.await(update::isFinishing);
        assertEquals("修改密码操作成功", ShadowToast.getTextOfLatestToast());

        // Clearing the preferences logs the phone out, so each login below starts from nothing.
        prefs.edit().clear().commit();
        // The old password is now refused with the wrong-credentials toast, and the new one logs
        // in.
        assertEquals("手机号或密码错误", logIn("13910000101", "abc123"));
        assertNull(logIn("13910000101", "Changed7"));
        // The login stored the same token the server's record for this user holds.
        assertEquals(u.token, prefs.getString("token", null));
    }

    /** the settings screen, its password change tapped and this old password confirmed in the dialog it asks in */
    private static SettingActivity confirmOldPassword(String password) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.set_updatepwd_rl);
        // The dialog the tap opened, which holds the password field and its OK button.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.verifypwd_et)).setText(password);
        // The OK button is tapped through click as well, so the tap guard does not swallow this
        // second tap.
        click(setting, ask.findViewById(R.id.verifypwd_ok_btn));
        return setting;
    }

    /** logs in on the login screen; null when it succeeded, else the toast */
    private static String logIn(String mobile, String password) throws Exception {
        // Clears earlier toasts so a toast left by a previous screen is not taken as this login's
        // answer.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.login_phone_et, mobile);
        setText(login, R.id.login_pwd_et, password);
        click(login, R.id.login_btn);
        // Waits for either outcome: the login screen finishing on success or a toast on failure.
        StubBackend.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aWrongOldPasswordOrAnUncheckedChangeChangesNothing() throws Exception {
        Store.User u = StubBackend.signedIn("13910000111");
        SettingActivity setting = confirmOldPassword("abc124");
        // A wrong old password is answered by the server with a toast, and no update screen is
        // started.
        StubBackend.await(() -> "您输入的原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(setting));

        // Built without going through the settings check.
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        setText(update, R.id.updatepwd_pwd_et, "Changed7");
        setText(update, R.id.updatepwd_confirmpwd_et, "Changed8");
        // Differing new and confirm passwords are caught on the phone, so the toast is there
        // without waiting for the server.
        click(update, R.id.updatepwd_confirm_btn);
        assertEquals("确认密码和新密码不一致", ShadowToast.getTextOfLatestToast());
        setText(update, R.id.updatepwd_confirmpwd_et, "Changed7");
        click(update, R.id.updatepwd_confirm_btn);
        // With matching passwords but no prior check, the server refuses the change; the screen
        // stays open and the stored hash is still that of "abc123".
        StubBackend.await(() -> "修改密码操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        assertEquals(Md5Utils.md("abc123".getBytes()), u.passwordMd5);
    }

    @Test
    public void logOutEndsTheSessionAndTheUserTabShowsLoggedOut() throws Exception {
        Store.User u = StubBackend.signedIn("13910000121");
        // Reports an investment for the user through the partner route, so the tab shows a
        // non-zero expected income.
        StubBackend.invest(u, "10001", "WY1002", 10000, "");
        String token = u.token;
        ActivityController<MainActivity1> main = mainOnTab(R.id.bottom_user_ll);
        MainActivity1 home = main.get();
        // The coupon line starts with this text only once the server's data has been shown, so it
        // marks that the tab is loaded.
        StubBackend.await(() -> text(home, R.id.user_coupon_tv).startsWith("您有"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_log_ll).getVisibility());
        assertEquals("236.71", text(home, R.id.user_expect_tv));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.user_set_rl));
        // The main screen is paused while settings is in front, as it would be on a device, so the
        // resume below runs its refresh.
        main.pause();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.set_exit_btn);
        StubBackend.await(setting::isFinishing);
        // Logging out ends the session on the server and removes the login keys from the
        // preferences, rather than just emptying them.
        assertNull(server.store.byToken(token));
        assertFalse(prefs.getBoolean("isLogin", false));
        assertFalse(prefs.contains("token") || prefs.contains("account") || prefs.contains("mobile") || prefs.contains("userID"));

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A logout by hand leaves no "logout" flag; only a logout forced by an unknown token sets
        // one.
        assertFalse(prefs.contains("logout"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_unlog_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_log_ll).getVisibility());
        // Back on the user tab, the logged-in totals are replaced by the logged-out defaults, and
        // settings now hides the exit button.
        assertEquals("", text(home, R.id.user_coupon_tv));
        assertEquals("0.00", text(home, R.id.user_expect_tv));
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.set_exit_btn).getVisibility());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsClearsTheLoginAtStartAndOnResume() throws Exception {
        Store.User u = StubBackend.signedIn("13910000131");
        // The session is ended on the server before the app starts, so the token the phone holds
        // is no longer known.
        server.store.logout(u.token);
        ActivityController<MainActivity1> main = Robolectric.buildActivity(MainActivity1.class).setup();
        StubBackend.await(() -> !prefs.contains("token"));
        assertFalse(prefs.getBoolean("isLogin", false) || prefs.contains("account") || prefs.contains("mobile"));
        // The app clears its login keys and records that it was logged out.
        assertTrue(prefs.getBoolean("logout", false));

        u = StubBackend.signedIn("13910000132");
        main.pause();
        // Reset so that resuming checks the new user's token, which is revoked on the server while
        // the screen is paused.
        Constants.isActive = false;
        server.store.logout(u.token);
        main.resume();
        StubBackend.await(() -> !prefs.contains("token"));
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void theUserTabShowsTheTotalsReloadsOnPullAndOpensEachRow() throws Exception {
        Store.User u = StubBackend.signedIn("13910000141");
        ActivityController<MainActivity1> main = mainOnTab(R.id.bottom_user_ll);
        MainActivity1 home = main.get();
        // A fresh user with no investments sees zero totals and the prompt to add an account-book
        // record.
        StubBackend.await(() -> text(home, R.id.user_coupon_tv).startsWith("您有"));
        assertEquals("139****0141", text(home, R.id.user_phone_tv));
        assertEquals("0.00", text(home, R.id.user_capital_tv));
        assertEquals("0.00元现金", text(home, R.id.user_reward_tv));
        assertEquals("快来记一笔", text(home, R.id.user_charge_tv));

        // A record is added straight on the server; pausing and resuming does not reload the tab,
        // while a pull-down does and shows one due investment.
        addBook(u.account);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("快来记一笔", text(home, R.id.user_charge_tv));
        pullDown(home.findViewById(R.id.user_lv));
        StubBackend.await(() -> text(home, R.id.user_charge_tv).equals("您有1笔到期投资"));

        assertEquals(UseActivity.class.getName(), opened(home, R.id.user_log_iv));
        assertEquals(AssetActivity.class.getName(), opened(home, R.id.user_asset_rl));
        assertEquals(RewardActivity.class.getName(), opened(home, R.id.user_reward_rl));
        assertEquals(RedpacketActivity.class.getName(), opened(home, R.id.user_coupon_rl));
        assertEquals(SubscribeActivity.class.getName(), opened(home, R.id.user_collect_rl));
        assertEquals(MsgActivity.class.getName(), opened(home, R.id.user_msg_rl));
        assertEquals(ChargeListActivity.class.getName(), opened(home, R.id.user_charge_rl));
        assertEquals(AboutAbillyActivity.class.getName(), opened(home, R.id.user_aboutus_rl));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.user_set_rl));
        // With the user logged in, the center row starts nothing.
        assertNull(opened(home, R.id.user_center_rl));
        home.findViewById(R.id.user_callcenter_rl).performClick();
        Intent chat = started(home);
        assertStarted(MQConversationActivity.class, chat);
        // The customer-service chat opens with the user's mobile passed as "tel" in the client
        // info map.
        assertEquals("13910000141", ((Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO)).get("tel"));

        home.findViewById(R.id.user_hotline_rl).performClick();
        // Without the call permission the hotline row first asks for it; Robolectric records that
        // request as a started intent with the permissions action.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(home).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting the permission and reporting the result as granted (0) makes the screen place
        // the call; a second tap calls at once because the permission is now held.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        Intent call = started(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        home.findViewById(R.id.user_hotline_rl).performClick();
        assertEquals("tel:4000000000", started(home).getDataString());
    }

    /** a due, unconfirmed account-book record, as the account book screen would add it */
    private void addBook(String account) throws Exception {
        // Posts to the app's account-book add address directly, as the account-book screen would.
        // The buy date lies in the past, so the record is already due.
        HttpURLConnection c = (HttpURLConnection) new URL(AbillyUrl.accountbook_addUrl).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"bsyAccount\":\"" + account + "\",\"platformName\":\"P\",\"bidMoney\":1000,\"bidRate\":8,"
                    + "\"bidPeriod\":1,\"bidUnit\":2,\"buyDate\":\"2020-1-1\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void loggedOutTheRowsAskForLogin() {
        // Removes the login keys so the user tab opens logged out.
        prefs.edit().remove("isLogin").remove("mobile").remove("token").commit();
        MainActivity1 home = mainOnTab(R.id.bottom_user_ll).get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_unlog_ll).getVisibility());
        // Each of these rows needs a login and opens the login screen instead; the asset and
        // settings rows open their own screens.
        for (int row : new int[]{R.id.user_center_rl, R.id.user_reward_rl, R.id.user_coupon_rl, R.id.user_collect_rl,
                R.id.user_msg_rl, R.id.user_charge_rl, R.id.user_callcenter_rl}) {
            assertEquals(LoginActivity.class.getName(), opened(home, row));
        }
        assertEquals(AssetActivity.class.getName(), opened(home, R.id.user_asset_rl));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.user_set_rl));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged out, settings hides the exit button, and the password-change row leads to the
        // login screen.
        assertEquals(View.GONE, setting.findViewById(R.id.set_exit_btn).getVisibility());
        click(setting, R.id.set_updatepwd_rl);
        assertStarted(LoginActivity.class, started(setting));
    }

    @Test
    public void aPhotoChosenOnTheProfileBecomesTheAvatarOfTheUserTab() throws Exception {
        Store.User u = StubBackend.signedIn("13910000151");
        // The avatar is saved to external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity1> main = mainOnTab(R.id.bottom_user_ll);
        MainActivity1 home = main.get();
        home.findViewById(R.id.user_log_iv).performClick();
        Intent toProfile = started(home);
        main.pause();

        UseActivity profile = Robolectric.buildActivity(UseActivity.class, toProfile).setup().get();
        assertEquals(u.account, text(profile, R.id.account));
        assertEquals("139****0151", text(profile, R.id.phonenum));
        click(profile, R.id.use_head_rl);
        PopupWindow pop = latestPopupWindow();
        assertEquals("请选择头像", text(pop.getContentView(), R.id.pop_condit_title_tv));
        // The pop-up's choices are found by tags equal to their labels; picking one closes the
        // pop-up.
        pop.getContentView().findViewWithTag("从相册选一张").performClick();
        assertFalse(pop.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Choosing from the album starts a pick over external images for a result.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers the picked photo back to the profile, which then asks the crop action for a
        // 150-pixel image of that photo.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop returns its bitmap in the "data" extra. The profile saves it to
        // bsyHead/head.jpg under external storage and shows that same bitmap as the avatar.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        File head = new File(Environment.getExternalStorageDirectory(), "bsyHead/head.jpg");
        assertTrue(head.length() > 0);
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.use_head_iv)).getDrawable()).getBitmap());

        // Empties the queue so the intents checked below come from the photo choice alone.
        shadowOf(profile).clearNextStartedActivities();
        click(profile, R.id.use_head_rl);
        latestPopupWindow().getContentView().findViewWithTag("拍一张照片").performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(profile).getLastRequestedPermission();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(profile).getAction());
        // Three denials (-1) to the camera's permission request start nothing.
        profile.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1});
        assertNull(started(profile));

        main.resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.user_log_iv)).getDrawable()).getBitmap();
        // On resume the user tab loads its avatar from the saved head file.
        assertEquals(head.getPath(), shadowOf(shown).getCreatedFromPath());
    }

    @Test
    public void aboutOpensItsPage() {
        MainActivity1 home = mainOnTab(R.id.bottom_user_ll).get();
        home.findViewById(R.id.user_aboutus_rl).performClick();
        AboutAbillyActivity about = Robolectric.buildActivity(AboutAbillyActivity.class, started(home)).setup().get();
        // The about screen's web view loads the server's about page.
        assertEquals(AbillyUrl.SERVER + "page/about", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
