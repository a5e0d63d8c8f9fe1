/*
 * Robolectric tests that drive the account screens by clicking real views, then check both the
 * screens and the state recorded by app.server. Each test opens an entry screen. The open helper
 * then builds whichever activity the app started last and asserts its class, so a flow is followed
 * screen by screen in the order the app hands over. passCaptcha retypes the code a captcha dialog
 * shows, code reads the last SMS code the server issued for a number, and uid reads the stored
 * session. Between steps, AppRun.pump and waitFor give the asynchronous requests and their replies
 * time to land.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.activity.AccountSettingActivity;
import com.elnovia.android.activity.ChooseCityActivity;
import com.elnovia.android.activity.EmailActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.ForgetFirstActivity;
import com.elnovia.android.activity.ForgetSecondActivity;
import com.elnovia.android.activity.ForgetThirdActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.LoginIdActivity;
import com.elnovia.android.activity.LoginIdBindActivity;
import com.elnovia.android.activity.LoginPasswordActivity;
import com.elnovia.android.activity.MobileActivity;
import com.elnovia.android.activity.ModifyAddressInfoActivity;
import com.elnovia.android.activity.ModifyEmailActivity;
import com.elnovia.android.activity.ModifyMobileActivity;
import com.elnovia.android.activity.ModifyPasswordActivity;
import com.elnovia.android.activity.ModifyTextLongActivity;
import com.elnovia.android.activity.ModifyTextShortActivity;
import com.elnovia.android.activity.RegisteActivity;
import com.elnovia.android.activity.RegisterInfoActivity;
import com.elnovia.android.activity.RegisterWaitActiveActivity;
import com.elnovia.android.activity.ResetPasswordActivity;
import com.elnovia.android.activity.SafecenterActivity;
import com.elnovia.android.activity.SetAccountActivity;
import com.elnovia.android.activity.SettingActivity;
import com.elnovia.android.activity.SmsCodeActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.fragment.index.mine.MineV2Fragment;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.user.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Log in, register, recover the password, profile, security, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule provides app. Assertions read the recorded requests, users, codes, uploads and
     * items from app.server.state(), and app.signIn starts a test already signed in as the given
     * uid.
     */
    @Rule
    public final AppRun app = new AppRun();

    @After
    public void down() throws InterruptedException {
        // Lets requests still under way (and those they lead to) finish while the stand-in answers.
        for (int i = 0, n = -1; i < 10 && n != app.server.state().requests().size(); i++) {
            // The loop pumps 300 ms at a time, at most ten times, and stops as soon as a round
            // adds no new request. Because n starts at -1, the first check always passes. For
            // example, request counts of 5, 7, 7 stop the loop after two pumps.
            n = app.server.state().requests().size();
            AppRun.pump(300);
        }
    }

    /** Mine tab → login gate → phone number → captcha → SMS code (a wrong one refused). */
    @Test
    public void phoneLoginWithSmsCodeFromMineTab() throws Exception {
        // The gate is reached while signed out, through the Mine tab's login button.
        LoginActivityV1 login = loginScreen();
        SmsCodeActivity sms = smsScreen(login, "13800000002");
        // This picks a code certain to differ from the one issued: 111111 if the issued code
        // happens to be 000000, otherwise 000000.
        type(sms, "000000".equals(code("13800000002")) ? "111111" : "000000");
        // The test waits until the server has seen exactly one login_code request, then pumps so
        // the error text reaches the screen before it is read.
        waitFor(() -> app.server.state().requests("login_code").size() == 1);
        AppRun.pump(300);
        assertEquals("验证码错误", ((TextView) sms.findViewById(R.id.error_text)).getText().toString());
        // A refused code must leave no session stored.
        assertEquals("", uid());
        type(sms, code("13800000002"));
        waitFor(() -> !uid().isEmpty());
        assertEquals("2", uid());
        // The stored auth must equal the auth the server keeps for user 2, so the session comes
        // from the server's reply.
        assertEquals(app.server.state().user("2").get("auth"), UserManager.getAuth(sms));
        // A successful login closes both the code screen and the gate beneath it.
        assertTrue(sms.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** The WeChat, QQ and Weibo stand-ins never sign anyone in. */
    @Test
    public void thirdPartySignInNeverLogsIn() throws Exception {
        LoginActivityV1 login = loginGate();
        // The agreement is ticked before any sign-in button is tried, so a refusal cannot come
        // from the agreement check.
        login.findViewById(R.id.agreement_check_box).performClick();
        login.findViewById(R.id.wechat_login).performClick();
        AppRun.pump(200);
        // Under Robolectric no WeChat app is installed, so the WeChat button yields the
        // not-installed toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.qq_button).performClick();
        login.findViewById(R.id.weibo_button).performClick();
        AppRun.pump(500);
        assertEquals("", uid());
        // No login_third request may reach the server, and the loading view must be hidden again
        // rather than left showing.
        assertTrue(app.server.state().requests("login_third").isEmpty());
        assertEquals(View.GONE, login.findViewById(R.id.loading_view).getVisibility());
        assertFalse(login.isFinishing());
    }

    /** Account + password; three wrong passwords make the next login pass the captcha. */
    @Test
    public void passwordLoginNeedsCaptchaAfterWrongPasswords() throws Exception {
        LoginActivityV1 login = loginGate();
        login.findViewById(R.id.password_login_button).performClick();
        LoginPasswordActivity pw = open(LoginPasswordActivity.class);
        pw.findViewById(R.id.agreement_check).performClick();
        ((EditText) pw.findViewById(R.id.account_edit)).setText("筝友小林");
        // Three distinct wrong passwords are tried. After each one, the test waits for the login
        // request count to reach i before reading the toast.
        for (int i = 1; i <= 3; i++) {
            ((EditText) pw.findViewById(R.id.password_edit)).setText("wrong" + i + "x");
            pw.findViewById(R.id.login_button).performClick();
            // n copies i because a lambda can only capture an effectively final local.
            int n = i;
            waitFor(() -> app.server.state().requests("login").size() == n);
            AppRun.pump(200);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) pw.findViewById(R.id.password_edit)).setText("123456");
        pw.findViewById(R.id.login_button).performClick();
        // On the fourth attempt the screen asks need_captcha first. Four such requests in all
        // means one per attempt, and no fourth login may be sent yet, as the next assert checks.
        waitFor(() -> app.server.state().requests("need_captcha").size() == 4);
        AppRun.pump(300);
        assertEquals(3, app.server.state().requests("login").size());
        // The fourth login request is sent only once the captcha is passed.
        passCaptcha();
        waitFor(() -> !uid().isEmpty());
        assertEquals("1", uid());
        // Index 3 is the fourth login request, the one sent after the captcha. It must carry type
        // 20 and a non-empty ticket.
        Map<String, Object> last = app.server.state().requests("login").get(3);
        assertEquals("20", param(last, "type"));
        assertFalse(param(last, "ticket").isEmpty());
        assertTrue(pw.isFinishing());
        assertTrue(login.isFinishing());
        // Destroyed, the screen releases the receiver it registered through ContextCompat.
        ActivityController<LoginPasswordActivity> again = Robolectric.buildActivity(LoginPasswordActivity.class).setup();
        // held counts the registered receivers whose class name starts with LoginPasswordActivity
        // plus $, meaning inner or anonymous classes of that screen.
        Supplier<Long> held = () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(LoginPasswordActivity.class.getName() + "$")).count();
        long before = held.get();
        again.destroy();
        // Destroying the screen must unregister exactly one such receiver.
        assertEquals(before - 1, (long) held.get());
    }

    /** A phone number pasted with a trailing space logs in as a phone-number login. */
    @Test
    public void passwordLoginWithPastedPhoneNumber() throws Exception {
        LoginActivityV1 login = loginGate();
        login.findViewById(R.id.password_login_button).performClick();
        LoginPasswordActivity pw = open(LoginPasswordActivity.class);
        pw.findViewById(R.id.agreement_check).performClick();
        ((EditText) pw.findViewById(R.id.account_edit)).setText("13800000001 ");
        ((EditText) pw.findViewById(R.id.password_edit)).setText("123456");
        // The account text ends in a space. The login must still resolve to user 1 and store login
        // type 11.
        pw.findViewById(R.id.login_button).performClick();
        waitFor(() -> !uid().isEmpty());
        assertEquals("1", uid());
        assertEquals(11, new AppSettings(pw).getLoginType());
    }

    /** An unregistered number's SMS login leads to registration; the account is created. */
    @Test
    public void registerWithPhoneAfterSmsCode() throws Exception {
        LoginActivityV1 login = loginGate();
        // 13912345678 has no user on the server, so a correct code must lead to
        // RegisterInfoActivity instead of a session.
        SmsCodeActivity sms = smsScreen(login, "13912345678");
        type(sms, code("13912345678"));
        RegisterInfoActivity reg = open(RegisterInfoActivity.class);
        // The username field is filled in asynchronously. The test waits for it and later checks
        // that the server stored that same suggested name.
        waitFor(() -> !text(reg, R.id.et_username).isEmpty());
        String suggested = text(reg, R.id.et_username);
        ((EditText) reg.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) reg.findViewById(R.id.et_password_confirm)).setText("secret1");
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> !uid().isEmpty());
        // The new user is looked up by phone number. Its uid, username and password must match the
        // session and the form.
        Map<String, Object> u = app.server.state().userByAccount("13912345678");
        assertNotNull(u);
        assertEquals(u.get("uid"), uid());
        assertEquals(suggested, u.get("username"));
        assertEquals("secret1", u.get("password"));
        assertTrue(reg.isFinishing());
    }

    /** E-mail registration (the e-mail entry of the login screen) waits for activation. */
    @Test
    public void registerWithEmailWaitsForActivation() throws Exception {
        // A login mode with the e-mail entry (nothing in the app sets it; the default is the password entry).
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("login_mode", 11).commit();
        LoginActivityV1 login = loginGate();
        // This entry appears with the login_mode preference set above. switch_mode_text moves the
        // input to e-mail before the address is typed.
        login.findViewById(R.id.id_login_button).performClick();
        LoginIdActivity id = open(LoginIdActivity.class);
        id.findViewById(R.id.switch_mode_text).performClick();
        ((EditText) id.findViewById(R.id.input_edit)).setText("newuser@example.com");
        id.findViewById(R.id.agree_check).performClick();
        id.findViewById(R.id.submit_button).performClick();
        passCaptcha();
        RegisterInfoActivity reg = open(RegisterInfoActivity.class);
        ((EditText) reg.findViewById(R.id.et_password)).setText("secret4");
        ((EditText) reg.findViewById(R.id.et_password_confirm)).setText("secret4");
        reg.findViewById(R.id.btn_register).performClick();
        // The register screen finishing signals that the server has answered. Only then is the
        // next started screen opened.
        waitFor(reg::isFinishing);
        RegisterWaitActiveActivity wait = open(RegisterWaitActiveActivity.class);
        assertEquals("激活链接已发送至邮箱 newuser@example.com", text(wait, R.id.tv_email_tip));
        // No session may be stored for an e-mail account at this point, while an activation code
        // is on record for the address.
        assertEquals("", uid());
        assertNotNull(app.server.state().lastEmailCode("newuser@example.com"));
        // get(0) is the first register request, and its sign parameter must be present and
        // non-empty.
        assertFalse(param(app.server.state().requests("register").get(0), "sign").isEmpty());
    }

    /** A third-party login without an account binds a phone: code, then the account. */
    @Test
    public void bindPhoneToThirdPartyLogin() throws Exception {
        LoginActivityV1 login = loginGate();
        // What the QQ branch of the login screen does with the QQ user it got.
        LoginIdBindActivity.start(login, 4, "qq-token", "qq-openid", "qq-union", "QQ用户", "http://q.example/a.png", null);
        // The bind screen receives the type code, token, openid, unionid, nickname and avatar
        // passed to start above.
        LoginIdBindActivity bind = open(LoginIdBindActivity.class);
        ((EditText) bind.findViewById(R.id.input_edit)).setText("13700001111");
        bind.findViewById(R.id.next_button).performClick();
        SmsCodeActivity sms = open(SmsCodeActivity.class);
        // Here the captcha appears on the SMS code screen, and only after it is passed does a code
        // exist for the number.
        passCaptcha();
        waitFor(() -> code("13700001111") != null);
        type(sms, code("13700001111"));
        RegisterInfoActivity reg = open(RegisterInfoActivity.class);
        ((EditText) reg.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) reg.findViewById(R.id.et_password_confirm)).setText("secret1");
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> !uid().isEmpty());
        Map<String, Object> u = app.server.state().userByAccount("13700001111");
        assertEquals(u.get("uid"), uid());
        // One successful registration closes the whole chain of four screens, not just the last
        // one.
        assertTrue(reg.isFinishing() && sms.isFinishing() && bind.isFinishing() && login.isFinishing());
        // get(0) is the first third_register request, and it carries what the bind screen was
        // started with.
        Map<String, Object> sent = app.server.state().requests("third_register").get(0);
        assertEquals("qq", param(sent, "type")); // the login screen's code 4 is QQ
        assertEquals("qq-token", param(sent, "token"));
        assertEquals("qq-openid", param(sent, "connectid"));
        // The avatar URL handed to the bind screen must end up on the server's user record.
        assertEquals("http://q.example/a.png", u.get("avatar"));
        // The account holds the third-party id (the field follows the type code the screens pass).
        assertTrue(u.values().contains("qq-openid") || u.values().contains("qq-union"));
    }

    /** The older register screen (started by intent): mobile tab, SMS code, then the account. */
    @Test
    public void olderRegisterScreenWithMobile() throws Exception {
        // The screen is built directly rather than through open, since no app action starts it in
        // this test.
        RegisteActivity reg = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        AppRun.pump(300);
        // The first fragment is taken as the mobile tab, and its view holds every field used
        // below.
        View tab = reg.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) tab.findViewById(R.id.account)).setText("13600002222");
        tab.findViewById(R.id.read).performClick();
        tab.findViewById(R.id.obtaincode).performClick();
        // Asking for the code raises a captcha, and the SMS code exists only after the captcha is
        // passed.
        passCaptcha();
        waitFor(() -> code("13600002222") != null);
        ((EditText) tab.findViewById(R.id.smscode)).setText(code("13600002222"));
        tab.findViewById(R.id.commit).performClick();
        SetAccountActivity set = open(SetAccountActivity.class);
        ((EditText) set.findViewById(R.id.name)).setText("老版注册");
        ((EditText) set.findViewById(R.id.p1)).setText("secret2");
        ((EditText) set.findViewById(R.id.p2)).setText("secret2");
        set.findViewById(R.id.commit).performClick();
        waitFor(() -> !uid().isEmpty());
        Map<String, Object> u = app.server.state().userByAccount("13600002222");
        assertEquals(u.get("uid"), uid());
        assertEquals("老版注册", u.get("username"));
        assertEquals("secret2", u.get("password"));
        // The set-account screen finishing, with the session already stored, ends this older
        // registration path.
        assertTrue(set.isFinishing());
    }

    /** Forgotten password: account → way (mobile) → SMS code → new password. */
    @Test
    public void recoverPasswordBySms() throws Exception {
        LoginActivityV1 login = loginGate();
        assertTrue(login.findViewById(R.id.password_login_button).isShown()); // a new user's entry
        login.findViewById(R.id.password_login_button).performClick();
        LoginPasswordActivity pw = open(LoginPasswordActivity.class);
        pw.findViewById(R.id.forget_password).performClick();
        ForgetFirstActivity first = open(ForgetFirstActivity.class);
        ((EditText) first.findViewById(R.id.account)).setText("琴韵悠扬");
        first.findViewById(R.id.commit).performClick();
        passCaptcha();
        ForgetSecondActivity second = open(ForgetSecondActivity.class);
        // The second step shows the account's mobile masked, keeping the first three and last four
        // digits: 13800000003 becomes 138****0003.
        assertEquals("138****0003", text(second, R.id.mobiletext));
        second.findViewById(R.id.commit).performClick();
        ForgetThirdActivity third = open(ForgetThirdActivity.class);
        third.findViewById(R.id.obtaincode).performClick();
        passCaptcha();
        // The code is sent to the account's bound number, 13800000003, which is why it is read for
        // that number and not for the account name.
        waitFor(() -> code("13800000003") != null);
        ((EditText) third.findViewById(R.id.smscode)).setText(code("13800000003"));
        third.findViewById(R.id.commit).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.p1)).setText("newpass3");
        ((EditText) reset.findViewById(R.id.p2)).setText("newpass3");
        reset.findViewById(R.id.commit).performClick();
        waitFor(reset::isFinishing);
        assertEquals("newpass3", app.server.state().user("3").get("password"));
        // A completed reset closes every earlier step of the chain, not only the last one.
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
    }

    /** Profile from the Mine tab's avatar: nickname, signature, birthday, avatar. */
    @Test
    public void editProfile() throws Exception {
        AccountSettingActivity acc = accountSettings();
        assertEquals("筝友小林", text(acc, R.id.name));
        // Each edit screen saves to the server and finishes. The short pump afterward lets the
        // account screen show the new value before it is read.
        acc.findViewById(R.id.namelayout).performClick();
        ModifyTextShortActivity name = open(ModifyTextShortActivity.class);
        ((EditText) name.findViewById(R.id.input)).setText("小林琴师");
        name.findViewById(R.id.save).performClick();
        waitFor(name::isFinishing);
        AppRun.pump(200);
        assertEquals("小林琴师", text(acc, R.id.name));

        acc.findViewById(R.id.signlayout).performClick();
        ModifyTextLongActivity sign = open(ModifyTextLongActivity.class);
        ((EditText) sign.findViewById(R.id.input)).setText("每天练琴一小时");
        sign.findViewById(R.id.save).performClick();
        waitFor(sign::isFinishing);
        AppRun.pump(200);
        assertEquals("每天练琴一小时", text(acc, R.id.sign));

        acc.findViewById(R.id.birthday_layout).performClick();
        AppRun.pump(200);
        // DatePicker months count from 0, so updateDate(1990, 4, 20) is May 20 and the screen must
        // show 1990-05-20.
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.birthday_picker)).updateDate(1990, 4, 20);
        d.findViewById(R.id.birthday_confirm).performClick();
        waitFor(() -> "1990-05-20".equals(text(acc, R.id.birthday)));

        // The permissions are granted beforehand so that no permission prompt stands between the
        // avatar tap and the picker dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        acc.findViewById(R.id.avatorlayout).performClick();
        AppRun.pump(200);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker dialog must start an ACTION_PICK intent, as the next assert checks.
        shadowOf(pick).clickOnItem(1);
        Intent gallery = shadowOf(acc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real PNG file is handed back as the gallery result, and the test then waits for the
        // server to record an upload.
        shadowOf(acc).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(acc))));
        waitFor(() -> !app.server.state().uploads().isEmpty());

        // All four edits must have reached the server's record for user 1, not just the screen.
        // The avatar must point into /uploads/.
        Map<String, Object> u = app.server.state().user("1");
        assertEquals("小林琴师", u.get("username"));
        assertEquals("每天练琴一小时", u.get("intro"));
        assertEquals("1990-05-20", u.get("birthday"));
        assertTrue(String.valueOf(u.get("avatar")).contains("/uploads/"));
    }

    /** Region and address: ChooseCityActivity picks province, city and district. */
    @Test
    public void editAddressWithRegionPicker() throws Exception {
        AccountSettingActivity acc = accountSettings();
        // The account screen first loads user 1's existing address, which starts with 浙江省杭州市西湖区.
        waitFor(() -> text(acc, R.id.address).startsWith("浙江省杭州市西湖区"));
        acc.findViewById(R.id.addresslayout).performClick();
        ModifyAddressInfoActivity addr = open(ModifyAddressInfoActivity.class);
        waitFor(() -> "浙江省杭州市西湖区".equals(text(addr, R.id.address)));
        addr.findViewById(R.id.addresslayout).performClick();
        Intent pick = shadowOf(addr).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the address screen started, so its result can
        // be delivered back for that request.
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.choose_city_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The list is tapped three times, for province, city and district. 北京市 appears twice
        // because it fills both the province and city levels. Each tap looks up the row by its
        // text in the list as it stands at that moment.
        for (String place : new String[]{"北京市", "北京市", "海淀区"}) {
            int i = AppRun.rows(list).indexOf(place);
            list.performItemClick(null, i, i);
        }
        assertTrue(city.isFinishing());
        // The picker's result code and intent are delivered to the address screen by hand, matched
        // to the pick intent.
        shadowOf(addr).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor(() -> "北京市北京市海淀区".equals(text(addr, R.id.address)));
        ((EditText) addr.findViewById(R.id.name)).setText("林小琴");
        ((EditText) addr.findViewById(R.id.mobile)).setText("13800000001");
        ((EditText) addr.findViewById(R.id.detail)).setText("中关村大街1号");
        addr.findViewById(R.id.save).performClick();
        waitFor(addr::isFinishing);
        Map<String, Object> u = app.server.state().user("1");
        // The district is stored as 110108, and the receiver name is stored as typed.
        assertEquals("110108", u.get("county"));
        assertEquals("林小琴", u.get("receiver"));
        // The account screen must refresh to show the region followed by the detail line.
        waitFor(() -> text(acc, R.id.address).equals("北京市北京市海淀区中关村大街1号"));
    }

    /** Change the bound mobile (code to the new number, a wrong one refused) and e-mail. */
    @Test
    public void changeBoundMobileAndEmail() throws Exception {
        AccountSettingActivity acc = accountSettings();
        acc.findViewById(R.id.mobilelayout).performClick();
        MobileActivity bound = open(MobileActivity.class);
        bound.findViewById(R.id.change).performClick();
        ModifyMobileActivity modify = open(ModifyMobileActivity.class);
        ((EditText) modify.findViewById(R.id.mobile)).setText("13511112222");
        modify.findViewById(R.id.obtaincode).performClick();
        passCaptcha();
        waitFor(() -> code("13511112222") != null);
        ((EditText) modify.findViewById(R.id.smscode)).setText("999999".equals(code("13511112222")) ? "000000" : "999999");
        // The code typed just before this save was chosen to differ from the issued one, so the
        // save must be refused.
        modify.findViewById(R.id.save).performClick();
        waitFor(() -> app.server.state().requests("modify_mobile").size() == 1);
        AppRun.pump(200);
        assertEquals("修改手机号码失败:验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.smscode)).setText(code("13511112222"));
        AppRun.pump(500); // the save button ignores a second tap within half a second
        modify.findViewById(R.id.save).performClick();
        waitFor(modify::isFinishing);
        AppRun.pump(200);
        assertEquals("13511112222", app.server.state().user("1").get("mobile"));
        assertTrue(bound.isFinishing());
        // The account screen shows the new number masked: 13511112222 becomes 135****2222.
        assertEquals("135****2222", text(acc, R.id.mobile));

        // loads keeps the account_info count from before the e-mail change, so the final wait can
        // tell that a fresh load happened afterward.
        int loads = app.server.state().requests("account_info").size();
        acc.findViewById(R.id.emaillayout).performClick();
        EmailActivity boundMail = open(EmailActivity.class);
        boundMail.findViewById(R.id.change).performClick();
        ModifyEmailActivity mail = open(ModifyEmailActivity.class);
        ((EditText) mail.findViewById(R.id.email)).setText("lin2@example.com");
        mail.findViewById(R.id.save).performClick();
        passCaptcha();
        waitFor(() -> app.server.state().lastEmailCode("lin2@example.com") != null);
        AppRun.pump(300);
        // The dialog shown after the e-mail code is sent is dismissed with its close view. Only
        // after that are the stored address and the finished screens checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        AppRun.pump(300);
        assertEquals("lin2@example.com", app.server.state().user("1").get("email"));
        assertTrue(mail.isFinishing() && boundMail.isFinishing());
        waitFor(() -> app.server.state().requests("account_info").size() > loads); // the screen reloads
    }

    /** Settings from the Mine tab; security centre: change password, close account. */
    @Test
    public void settingsAndSecurityCentre() throws Exception {
        SettingActivity set = settings();
        // The version line is filled in asynchronously, hence the wait.
        waitFor(() -> text(set, R.id.version).contains("已是最新版本"));

        set.findViewById(R.id.cachelayout).performClick();
        AppRun.pump(300);
        // find returns the first TextView whose text equals 300MB, searching depth-first from the
        // dialog's decor view.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "300MB");
        row.performClick();
        assertEquals("300MB", text(set, R.id.cachesize));
        AppSettings settings = new AppSettings(set);
        // The choice must be persisted as 300 in AppSettings, not only shown on screen.
        assertEquals(300, settings.getCacheLimit());
        // net records the current state so the toggle check holds whichever way it starts.
        boolean net = settings.isNetOpen();
        set.findViewById(R.id.netopen).performClick();
        assertEquals(!net, settings.isNetOpen());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        set.findViewById(R.id.clearlayout).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache total must read 0B.
        assertEquals("0B", text(set, R.id.cacheall));

        set.findViewById(R.id.user_protocol).performClick();
        assertEquals(ApiUrls.userProtocolUrl, startedUrl());
        set.findViewById(R.id.privacylayout).performClick();
        // The protocol link starts its page immediately, but the privacy page starts later, so the
        // test waits for a started activity before reading it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(startedUrl().endsWith("/page/privacy.html"));

        set.findViewById(R.id.safecenterlayout).performClick();
        SafecenterActivity safe = open(SafecenterActivity.class);
        safe.findViewById(R.id.passwordlayout).performClick();
        ModifyPasswordActivity mp = open(ModifyPasswordActivity.class);
        ((EditText) mp.findViewById(R.id.p1)).setText("123456");
        ((EditText) mp.findViewById(R.id.p2)).setText("654321");
        ((EditText) mp.findViewById(R.id.p3)).setText("654321");
        mp.findViewById(R.id.save).performClick();
        waitFor(mp::isFinishing);
        assertEquals("654321", app.server.state().user("1").get("password"));

        safe.findViewById(R.id.logofflayout).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is read once and
        // reused to build the page.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApiUrls.logoffUrl, web.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        AppRun.pump(300);
        // The close-account page, once done, calls the app's bridge: app.logoff().
        Object bridge = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("app");
        // logoff is called by reflection on the object the page registered under the name app, the
        // same way the page's JavaScript would call it.
        bridge.getClass().getMethod("logoff").invoke(bridge);
        AppRun.pump(300);
        assertEquals("", uid());
        // Logging off must clear the session and close the page, the security centre and the
        // settings screen.
        assertTrue(page.isFinishing() && safe.isFinishing() && set.isFinishing());
    }

    /** The cache-size sheet, opened again after a choice, marks only the size chosen. */
    @Test
    public void cacheSizeSheetMarksOnlyTheChosenSize() throws Exception {
        SettingActivity set = settings();
        set.findViewById(R.id.cachelayout).performClick();
        AppRun.pump(300);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "300MB").performClick();
        set.findViewById(R.id.cachelayout).performClick();
        AppRun.pump(300);
        List<String> marked = new ArrayList<>();
        // Each size row's text colour is compared with 0xFFFD5C5A, the colour this test treats as
        // marked.
        for (String size : List.of("100MB", "200MB", "300MB")) {
            TextView row = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), size);
            if (row.getCurrentTextColor() == 0xFFFD5C5A) {
                marked.add(size);
            }
        }
        // Only 300MB may carry the colour. A sheet that kept an earlier mark as well would list
        // two sizes.
        assertEquals(List.of("300MB"), marked);
    }

    /** Log out from the settings screen. */
    @Test
    public void logOutFromSettings() throws Exception {
        SettingActivity set = settings();
        // The session must be cleared and the screen finished right after the tap, with no wait in
        // between.
        set.findViewById(R.id.exit).performClick();
        assertEquals("", uid());
        assertTrue(set.isFinishing());
    }

    /** Feedback from the settings screen, with a screenshot uploaded first. */
    @Test
    public void feedbackWithScreenshot() throws Exception {
        SettingActivity set = settings();
        set.findViewById(R.id.feedbacklayout).performClick();
        FeedBackActivity fb = open(FeedBackActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fb.findViewById(R.id.pickpic).performClick();
        Intent pick = shadowOf(fb).getNextStartedActivityForResult().intent;
        ArrayList<String> shots = new ArrayList<>(Collections.singletonList(png(fb).getPath()));
        // The picker's reply is a select_result string list of file paths, here holding one PNG.
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", shots));
        // The picture area becoming visible shows that the screenshot was accepted.
        waitFor(() -> fb.findViewById(R.id.piclayout).getVisibility() == View.VISIBLE);
        ((EditText) fb.findViewById(R.id.input)).setText("播放时偶尔卡顿");
        ((EditText) fb.findViewById(R.id.mobile)).setText("13800000001");
        fb.findViewById(R.id.save).performClick();
        // Saving raises a captcha before anything is sent.
        passCaptcha();
        waitFor(fb::isFinishing);
        Map<String, Object> f = app.server.state().items("feedback").get(0);
        assertEquals("播放时偶尔卡顿", f.get("content"));
        assertEquals("1", f.get("uid"));
        // Exactly one upload is recorded, the screenshot, and its URL must appear in the stored
        // feedback's pictures.
        assertEquals(1, app.server.state().uploads().size());
        assertTrue(String.valueOf(f.get("pictures")).contains("/uploads/"));
    }

    /** A feedback that could not be sent (no connection) can be sent again. */
    @Test
    public void feedbackSentAgainAfterNetworkError() throws Exception {
        SettingActivity set = settings();
        set.findViewById(R.id.feedbacklayout).performClick();
        FeedBackActivity fb = open(FeedBackActivity.class);
        ((EditText) fb.findViewById(R.id.input)).setText("播放时偶尔卡顿");
        ((EditText) fb.findViewById(R.id.mobile)).setText("13800000001");
        // With the network off, the first send must fail and show the failure toast.
        AppRun.network(false);
        fb.findViewById(R.id.save).performClick();
        passCaptcha();
        AppRun.pump(1000);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // After the failure, the save button must be clickable again so the user can retry.
        assertTrue(fb.findViewById(R.id.save).isClickable());
        AppRun.network(true);
        fb.findViewById(R.id.save).performClick();
        // The second attempt raises the captcha again before sending.
        passCaptcha();
        waitFor(fb::isFinishing);
        // The first stored feedback must carry the text typed before the failure.
        assertEquals("播放时偶尔卡顿", app.server.state().items("feedback").get(0).get("content"));
    }

    /**
     * This signs in as user 1, opens the Mine tab and taps the avatar. It returns only once the
     * account screen has loaded a name.
     */
    private AccountSettingActivity accountSettings() throws Exception {
        app.signIn("1");
        IndexActivity index = mine();
        mineView(index).findViewById(R.id.avatar_image).performClick();
        AccountSettingActivity acc = open(AccountSettingActivity.class);
        waitFor(() -> !text(acc, R.id.name).isEmpty());
        return acc;
    }

    /** Signed in as user 1, the settings screen as the Mine tab's settings icon opens it. */
    private SettingActivity settings() throws Exception {
        app.signIn("1");
        IndexActivity index = mine();
        mineView(index).findViewById(R.id.setting).performClick();
        return open(SettingActivity.class);
    }

    /** The main screen as IndexActivity.start opens it, on its Mine tab. */
    private IndexActivity mine() throws InterruptedException {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
        mineTab(index);
        return index;
    }

    /**
     * Finds the Mine tab among the main screen's fragments and fails the test if none is a
     * MineV2Fragment.
     */
    private static View mineView(IndexActivity index) {
        for (androidx.fragment.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineV2Fragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Position 4 is taken as the Mine tab. The click passes the child at that position, the
     * position itself and the position as the id.
     */
    private static void mineTab(IndexActivity index) throws InterruptedException {
        GridView tabs = index.findViewById(R.id.tablist);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        AppRun.pump(500);
    }

    /** A small picture file, as the gallery or the picker hands one over. */
    private static File png(Activity a) throws Exception {
        // Writes a 40×40 PNG into the activity's cache directory. The name is fixed, so each call
        // overwrites the previous file.
        File f = new File(a.getCacheDir(), "shot.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Takes the next started activity off the queue and returns its url extra.
     */
    private static String startedUrl() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first through all views. contentEquals lets a styled CharSequence match too,
     * and the method returns null when nothing matches.
     */
    private static View find(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    /** The login screen as LoginActivityV1.start opens it (a web page's gotologin, for one). */
    private LoginActivityV1 loginGate() throws Exception {
        LoginActivityV1.start(RuntimeEnvironment.getApplication());
        return open(LoginActivityV1.class);
    }

    /** Opens the login gate from the Mine tab of the main screen, signed out. */
    private LoginActivityV1 loginScreen() throws Exception {
        IndexActivity index = mine();
        mineView(index).findViewById(R.id.login_button).performClick();
        return open(LoginActivityV1.class);
    }

    /** Types the number, agrees, asks for the code and passes the captcha; the stand-in sent it. */
    private SmsCodeActivity smsScreen(LoginActivityV1 login, String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.phone_input)).setText(mobile);
        login.findViewById(R.id.agreement_check_box).performClick();
        login.findViewById(R.id.send_code_button).performClick();
        SmsCodeActivity sms = open(SmsCodeActivity.class);
        passCaptcha();
        waitFor(() -> code(mobile) != null);
        AppRun.pump(300);
        assertTrue(AppRun.texts(sms.getWindow().getDecorView()).contains("短信验证码已发送至 " + mobile));
        return sms;
    }

    /** The uid of the stored session ("" when signed out). */
    private static String uid() {
        String u = UserManager.getUid(RuntimeEnvironment.getApplication());
        return u == null ? "" : u;
    }

    /**
     * Returns the last SMS code the server issued for the number. It is null before any code was
     * sent, which the waits rely on.
     */
    private String code(String mobile) {
        return app.server.state().lastSmsCode(mobile);
    }

    @SuppressWarnings("unchecked")
    private static String param(Map<String, Object> request, String key) {
        // Reads a value from the request's params map. A missing key reads as "" rather than null,
        // so it can be compared directly.
        Object v = ((Map<String, Object>) request.get("params")).get(key);
        return v == null ? "" : String.valueOf(v);
    }

    // ------------------------------------------------------------------ helpers

    /** Builds the activity the app started last (which must be of the given class). */
    private <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, about five seconds, for screens that start the next one
        // only after a server reply.
        AppRun.pump(50);
        // A screen that asks the server first starts the next one when the answer is in.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppRun.pump(50);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        // Compares the component's class name, so an unexpected screen fails with both names
        // shown.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the screen can be clicked
        // as soon as it is returned.
        T a = Robolectric.buildActivity(cls, next).setup().get();
        AppRun.pump(200);
        return a;
    }

    /** Retypes the code the open captcha dialog shows and confirms it. */
    private static void passCaptcha() throws InterruptedException {
        // Uses the latest dialog Robolectric has recorded, and fails the test if it is absent or
        // not showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no captcha", d != null && d.isShowing());
        ViewGroup root = (ViewGroup) d.findViewById(android.R.id.content);
        List<String> t = AppRun.texts(root);
        // The second text in the dialog content is taken as the captcha code, so this relies on
        // texts listing the code second.
        String code = t.get(1);
        EditText in = find(root, EditText.class);
        in.setText(code);
        // Clicks every TextView labelled 确定, not only the first one.
        for (View v : all(root)) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        AppRun.pump(300);
    }

    private static void type(Activity a, String code) throws InterruptedException {
        // The code is typed into the first EditText inside code_view. No confirm tap follows, and
        // the flows go on from the text alone.
        EditText in = find(a.findViewById(R.id.code_view), EditText.class);
        in.setText(code);
        AppRun.pump(300);
    }

    private static <V extends View> V find(View root, Class<V> cls) {
        for (View v : all(root)) {
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
        }
        return null;
    }

    /**
     * Returns the root first, then each child's subtree in order. The find helpers rely on this
     * order to return the first match.
     */
    private static List<View> all(View root) {
        List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
