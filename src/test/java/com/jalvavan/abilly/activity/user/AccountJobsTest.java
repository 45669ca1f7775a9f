/*
 * Walks the account flows through the screens against StubBackend's server: one-screen
 * registration in RegisterActivity, two-step registration and password finding through
 * EnterphoneActivity and EntercodeActivity, and logging in from LoginActivity. It also covers the
 * checks and refusals along the way. Each flow takes the intent a screen started, builds the next
 * screen from it, and hands back result code 1 by hand so the earlier screens finish in turn.
 * Login state is read from the first_start_config preferences; users, SMS codes and password
 * hashes come from the server's Store. The isRegist extra picks the mode: 0 registers, 1 finds the
 * password.
 */
package com.jalvavan.abilly.activity.user;

import static com.jalvavan.abilly.Screens.assertStarted;
import static com.jalvavan.abilly.Screens.awaitStarted;
import static com.jalvavan.abilly.Screens.click;
import static com.jalvavan.abilly.Screens.setText;
import static com.jalvavan.abilly.Screens.started;
import static com.jalvavan.abilly.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.abilly.StubBackend;
import com.jalvavan.abilly.activity.AgreenmentActivity;
import com.jalvavan.abilly.activity.BaseActivity;
import com.jalvavan.abilly.activity.EntercodeActivity;
import com.jalvavan.abilly.activity.EnterphoneActivity;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.asynchttphandler.UserHandler;
import com.jalvavan.abilly.bean.myaccount.AccountBaseBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/** Registering, finding the password and logging in, through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The preferences the screens write the login into; the tests read the token, account, user ID
     * and login flags from them.
     */
    private SharedPreferences prefs;
    /**
     * The shared server whose Store records users, sent SMS codes and device reports.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubBackend.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("first_start_config", Context.MODE_PRIVATE);
    }

    @Test
    public void registerOnOneScreenLogsInAndShowsTheRedPacket() throws Exception {
        // An existing user is signed in so the new registrant can use its invite code.
        Store.User inviter = StubBackend.signedIn("13910000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_regis_tv);
        Intent toRegister = started(login);
        assertStarted(RegisterActivity.class, toRegister);

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        setText(reg, R.id.regis_phone_et, "13910000002");
        click(reg, R.id.regis_captcha_tv);
        TextView captcha = (TextView) reg.findViewById(R.id.regis_captcha_tv);
        // The captcha view is disabled once the code request succeeds. Advancing the clock two
        // seconds then shows the countdown text.
        StubBackend.await(() -> !captcha.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(captcha.getText().toString().endsWith("秒后重新获取"));

        // The code is taken from what the server recorded as sent to this number.
        setText(reg, R.id.regis_authcode_et, server.store.lastSmsCode("13910000002"));
        setText(reg, R.id.regis_password_et, "secret1");
        setText(reg, R.id.invite_code_et, inviter.inviteCode);
        click(reg, R.id.regis_btn);
        Intent toPacket = awaitStarted(reg);
        assertStarted(RegistRedpacketActivity.class, toPacket);

        Store.User u = server.store.byMobile("13910000002");
        // The invite code links the new user to the inviter.
        assertEquals(inviter.account, u.invitedBy);
        assertEquals(u.token, prefs.getString("token", null));
        assertEquals(u.account, prefs.getString("account", null));
        assertEquals(u.id, prefs.getLong("userID", 0));
        // Registering also logs in: both login flags, the token, the account and the user ID are
        // stored.
        assertTrue(prefs.getBoolean("isLogin", false) && prefs.getBoolean("isLogins", false));

        RegistRedpacketActivity packet = Robolectric.buildActivity(RegistRedpacketActivity.class, toPacket).setup().get();
        ListView list = (ListView) packet.findViewById(R.id.regist_redpacket_lv);
        // The red packet screen lists coupons once its reply arrives, and its button returns
        // result code 1.
        StubBackend.await(() -> list.getAdapter().getCount() > 0);
        click(packet, R.id.regist_redpacket_btn);
        assertEquals(1, shadowOf(packet).getResultCode());
        // Results are delivered by hand with receiveResult. Each receiving screen finishes,
        // closing register and then login.
        shadowOf(reg).receiveResult(toPacket, 1, new Intent());
        assertTrue(reg.isFinishing());
        shadowOf(login).receiveResult(toRegister, 1, new Intent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerInTwoStepsWithTheAgreement() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EnterphoneActivity.class).putExtra("isRegist", 0);
        EnterphoneActivity phone = Robolectric.buildActivity(EnterphoneActivity.class, start).setup().get();
        ImageView tick = (ImageView) phone.findViewById(R.id.reg_check);
        View next = phone.findViewById(R.id.retrievepwd_next_btn);
        // The agreement box starts ticked. The first tap unticks it, disables the next button and
        // shows the unticked drawable; the second tap restores both.
        click(phone, R.id.reg_check);
        assertFalse(next.isEnabled());
        assertEquals(R.drawable.reg_icon5_1, shadowOf(tick.getDrawable()).getCreatedFromResId());
        click(phone, R.id.reg_check);
        assertTrue(next.isEnabled());
        click(phone, R.id.reg_agreenment);
        Intent toAgreement = started(phone);
        AgreenmentActivity agreement = Robolectric.buildActivity(AgreenmentActivity.class, toAgreement).setup().get();
        assertEquals("搜益服务协议", text(agreement, R.id.title_middle));
        // The WebView's last loaded URL is fetched from the backend to check that it serves the
        // agreement text.
        assertTrue(StubBackend.fetch(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl()).contains("本协议"));

        setText(phone, R.id.mobiles, "13910000012");
        click(phone, R.id.retrievepwd_next_btn);
        Intent toCode = awaitStarted(phone);
        assertStarted(EntercodeActivity.class, toCode);
        EntercodeActivity code = Robolectric.buildActivity(EntercodeActivity.class, toCode).setup().get();
        TextView info = (TextView) code.findViewById(R.id.entercode_mobiles_tv);
        // Before a code is requested, the info line asks for one. In register mode the invite code
        // row is shown.
        assertEquals("点击获取验证码", info.getText().toString());
        assertEquals(View.VISIBLE, code.findViewById(R.id.invode_code_ll).getVisibility());
        click(code, R.id.entercode_captcha_tv);
        // After the request, the line names the number with the registration ending; find mode
        // uses a different ending, as the next test expects.
        StubBackend.await(() -> info.getText().toString().equals("已向13910000012发送短信，请在输入框中填写验证码完成注册"));
        assertFalse(code.findViewById(R.id.entercode_captcha_tv).isEnabled());

        setText(code, R.id.entercode_authcode_tv, server.store.lastSmsCode("13910000012"));
        setText(code, R.id.entercode_password_tv, "secret2");
        click(code, R.id.entercode_confirm_btn);
        Intent toPacket = awaitStarted(code);
        assertStarted(RegistRedpacketActivity.class, toPacket);
        Store.User u = server.store.byMobile("13910000012");
        // The server keeps the MD5 of the password bytes, so the chosen password is compared
        // through Md5Utils.md.
        assertEquals(Md5Utils.md("secret2".getBytes()), u.passwordMd5);
        assertEquals(u.token, prefs.getString("token", null));
        assertEquals("13910000012", prefs.getString("mobile", null));
        shadowOf(code).receiveResult(toPacket, 1, new Intent());
        assertTrue(code.isFinishing());
        shadowOf(phone).receiveResult(toCode, 1, new Intent());
        assertTrue(phone.isFinishing());
    }

    @Test
    public void findThePasswordClosesTheLoginStackAndTheNewPasswordHolds() throws Exception {
        Store.User u = StubBackend.signedIn("13910000021");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forgetpwd_tv);
        Intent toPhone = started(login);
        // The forgot-password link starts EnterphoneActivity with isRegist 1, and that mode is
        // passed on to the code screen.
        assertEquals(1, toPhone.getIntExtra("isRegist", 0));
        EnterphoneActivity phone = Robolectric.buildActivity(EnterphoneActivity.class, toPhone).setup().get();
        setText(phone, R.id.mobiles, "13910000021");
        click(phone, R.id.retrievepwd_next_btn);
        Intent toCode = awaitStarted(phone);
        assertEquals(1, toCode.getIntExtra("isRegist", 0));

        EntercodeActivity code = Robolectric.buildActivity(EntercodeActivity.class, toCode).setup().get();
        // In find mode the invite code row is hidden.
        assertEquals(View.GONE, code.findViewById(R.id.invode_code_ll).getVisibility());
        TextView info = (TextView) code.findViewById(R.id.entercode_mobiles_tv);
        click(code, R.id.entercode_captcha_tv);
        StubBackend.await(() -> info.getText().toString().endsWith("完成密码找回"));
        setText(code, R.id.entercode_authcode_tv, server.store.lastSmsCode("13910000021"));
        setText(code, R.id.entercode_password_tv, "newpass9");
        click(code, R.id.entercode_confirm_btn);
        StubBackend.await(code::isFinishing);
        assertEquals(1, shadowOf(code).getResultCode());
        // The same Store user object is updated, so its stored hash now matches the new password.
        assertEquals(Md5Utils.md("newpass9".getBytes()), u.passwordMd5);
        shadowOf(phone).receiveResult(toCode, 1, new Intent());
        assertTrue(phone.isFinishing());
        shadowOf(login).receiveResult(toPhone, 1, new Intent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInStoresTheLoginAndAWrongPasswordShowsTheServersMessage() throws Exception {
        Store.User u = StubBackend.signedIn("13910000031");
        u.username = "张三";
        u.idcard = "110101199001011234";
        // Preferences are cleared first so the failed attempt can be shown to store nothing.
        prefs.edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.login_phone_et, "13910000031");
        // abc123 is the password these signed-in users have, as the last check of
        // aWrongOrReplacedCodeIsRefused shows, so abc124 is refused.
        setText(login, R.id.login_pwd_et, "abc124");
        click(login, R.id.login_btn);
        // The server's message is shown as is, and the screen stays open.
        StubBackend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs.getBoolean("isLogin", false));

        setText(login, R.id.login_pwd_et, "abc123");
        click(login, R.id.login_btn);
        StubBackend.await(login::isFinishing);
        // A successful login stores both flags, the token, the account, the user ID, the mobile,
        // and the server's name and ID number fields.
        assertTrue(prefs.getBoolean("isLogin", false) && prefs.getBoolean("isLogins", false));
        assertEquals(u.token, prefs.getString("token", null));
        assertEquals(u.account, prefs.getString("account", null));
        assertEquals(u.id, prefs.getLong("userID", 0));
        assertEquals("13910000031", prefs.getString("mobile", null));
        assertEquals("张三", prefs.getString("username", null));
        assertEquals("110101199001011234", prefs.getString("idcard", null));
        // After login a device report for this account reaches the server with sourceType 2. It is
        // awaited because it arrives separately from the login reply.
        StubBackend.await(() -> server.store.deviceReports().stream().anyMatch(r ->
                u.account.equals(r.get("bsyAccount").getAsString()) && r.get("sourceType").getAsInt() == 2));
    }

    @Test
    public void anEmptyReplyToTheCodeTheLoginOrTheNewPasswordIsNoCrash() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EntercodeActivity code = Robolectric.buildActivity(EntercodeActivity.class,
                new Intent(reg, EntercodeActivity.class).putExtra("bean", new AccountBaseBean())).setup().get();
        // Both screens get empty bodies for requests 5114 and 5115. The first shows the
        // SMS-failure toast; the second neither finishes the screen nor starts another.
        for (BaseActivity a : new BaseActivity[]{reg, code}) {
            emptyReply(a, 5114);
            assertEquals("短信验证码获取失败，请重试", ShadowToast.getTextOfLatestToast());
            emptyReply(a, 5115);
            assertFalse(a.isFinishing());
            assertNull(started(a));
        }
        // Request 5113 with an empty body must not finish the code screen.
        emptyReply(code, 5113);
        assertFalse(code.isFinishing());
    }

    /** what UserHandler delivers for this request when the server's reply has an empty body */
    private static void emptyReply(BaseActivity a, int request) {
        // Resetting toasts makes the later assertion read only a toast raised by this reply.
        ShadowToast.reset();
        // onSucceed is called directly with an empty body, with the activity as the Handler's
        // callback, so no network request is involved.
        new UserHandler(new Handler(a), 0, request, AbillyUrl.SERVER, a).onSucceed("");
        // Idling the main looper runs the posted message before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePhoneChecksNumberPasswordAndCodeBeforeSending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number is refused before the password is looked at.
        setText(login, R.id.login_phone_et, "1391000003");
        setText(login, R.id.login_pwd_et, "abc123");
        click(login, R.id.login_btn);
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        setText(login, R.id.login_phone_et, "13910000031");
        // Five characters, a space, and 21 characters are each refused by the 6-to-20 rule.
        for (String bad : new String[]{"abc12", "abc 123", "abcdefghij0123456789x"}) {
            setText(login, R.id.login_pwd_et, bad);
            click(login, R.id.login_btn);
            assertEquals("密码由6-20个字符组成，字母区分大小写", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(reg, R.id.regis_phone_et, "139100000");
        click(reg, R.id.regis_captcha_tv);
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        setText(reg, R.id.regis_phone_et, "13910000041");
        setText(reg, R.id.regis_password_et, "Abc123");
        click(reg, R.id.regis_btn);
        // The register screen checks the number before requesting a code, and checks for an empty
        // code before registering. Like the login screen, it shows no dialog for these.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongOrReplacedCodeIsRefused() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(reg, R.id.regis_phone_et, "13910000051");
        click(reg, R.id.regis_captcha_tv);
        StubBackend.await(() -> server.store.lastSmsCode("13910000051") != null);
        String sms = server.store.lastSmsCode("13910000051");
        setText(reg, R.id.regis_password_et, "secret5");
        // The wrong code always differs from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        setText(reg, R.id.regis_authcode_et, sms.equals("000000") ? "111111" : "000000");
        click(reg, R.id.regis_btn);
        StubBackend.await(() -> "验证码有误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        TextView captcha = (TextView) reg.findViewById(R.id.regis_captcha_tv);
        // Advancing 60 seconds ends the countdown, so a new code can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", captcha.getText().toString());
        click(reg, R.id.regis_captcha_tv);
        StubBackend.await(() -> !captcha.isEnabled());
        // The second request replaced the code, so the first code is refused too. No user is
        // created and no screen is started.
        setText(reg, R.id.regis_authcode_et, sms);
        click(reg, R.id.regis_btn);
        StubBackend.await(() -> "验证码有误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.byMobile("13910000051"));
        assertNull(started(reg));

        Store.User u = StubBackend.signedIn("13910000052");
        Intent find = new Intent(reg, EnterphoneActivity.class).putExtra("isRegist", 1);
        EnterphoneActivity phone = Robolectric.buildActivity(EnterphoneActivity.class, find).setup().get();
        setText(phone, R.id.mobiles, "13910000052");
        click(phone, R.id.retrievepwd_next_btn);
        EntercodeActivity code = Robolectric.buildActivity(EntercodeActivity.class, awaitStarted(phone)).setup().get();
        click(code, R.id.entercode_captcha_tv);
        StubBackend.await(() -> server.store.lastSmsCode("13910000052") != null);
        // The same choice of a wrong code is made here. The find flow shows its own wording of the
        // refusal, and the password stays abc123.
        setText(code, R.id.entercode_authcode_tv, server.store.lastSmsCode("13910000052").equals("000000") ? "111111" : "000000");
        setText(code, R.id.entercode_password_tv, "newpass5");
        click(code, R.id.entercode_confirm_btn);
        StubBackend.await(() -> "验证码有误或过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        assertEquals(Md5Utils.md("abc123".getBytes()), u.passwordMd5);
    }

    @Test
    public void aRegisteredNumberIsNotRegisteredAgainAndAnUnknownOneIsOfferedRegistration() throws Exception {
        StubBackend.signedIn("13910000061");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(reg, R.id.regis_phone_et, "13910000061");
        click(reg, R.id.regis_captcha_tv);
        // A registered number gets no code: the toast shows, the button stays enabled, and nothing
        // is recorded as sent.
        StubBackend.await(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.findViewById(R.id.regis_captcha_tv).isEnabled());
        assertNull(server.store.lastSmsCode("13910000061"));

        setText(reg, R.id.regis_phone_et, "13910000063");
        click(reg, R.id.regis_captcha_tv);
        StubBackend.await(() -> server.store.lastSmsCode("13910000063") != null);
        // The number is registered after its code was sent, so the refusal comes only at submit
        // time.
        StubBackend.signedIn("13910000063");
        setText(reg, R.id.regis_authcode_et, server.store.lastSmsCode("13910000063"));
        setText(reg, R.id.regis_password_et, "secret6");
        ShadowToast.reset();
        click(reg, R.id.regis_btn);
        StubBackend.await(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(reg));

        ShadowToast.reset();
        Intent signup = new Intent(reg, EnterphoneActivity.class).putExtra("isRegist", 0);
        EnterphoneActivity phone = Robolectric.buildActivity(EnterphoneActivity.class, signup).setup().get();
        setText(phone, R.id.mobiles, "13910000061");
        click(phone, R.id.retrievepwd_next_btn);
        // The two-step signup refuses the registered number on its first screen.
        StubBackend.await(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(phone));

        Intent find = new Intent(reg, EnterphoneActivity.class).putExtra("isRegist", 1);
        EnterphoneActivity lost = Robolectric.buildActivity(EnterphoneActivity.class, find).setup().get();
        setText(lost, R.id.mobiles, "13910000062");
        click(lost, R.id.retrievepwd_next_btn);
        // In find mode, an unregistered number gets a dialog offering registration. Its OK button
        // closes it and starts the code screen for a result, with request code 0 and register
        // mode.
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.verifyphone_ok_btn) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        click(lost, ask.findViewById(R.id.verifyphone_ok_btn));
        assertFalse(ask.isShowing());
        ShadowActivity.IntentForResult toCode = shadowOf(lost).getNextStartedActivityForResult();
        assertEquals(0, toCode.requestCode);
        assertEquals(0, toCode.intent.getIntExtra("isRegist", 1));
        EntercodeActivity code = Robolectric.buildActivity(EntercodeActivity.class, toCode.intent).setup().get();
        // The code screen then behaves as registration: the invite row is shown, and the
        // registration wording appears after a code is sent.
        assertEquals(View.VISIBLE, code.findViewById(R.id.invode_code_ll).getVisibility());
        click(code, R.id.entercode_captcha_tv);
        StubBackend.await(() -> text(code, R.id.entercode_mobiles_tv)
                .equals("已向13910000062发送短信，请在输入框中填写验证码完成注册"));
    }
}
