/*
 * Drives the account screens through Robolectric against the local test server of AppTest: input
 * checks and the screens each link opens, registration, code-based password reset, logout from two
 * places and account removal. Helpers fill fields and press the submit button; each test then
 * waits for the toast or screen change that the server reply brings, and checks the stored token
 * and the name shown on the me tab.
 */
package com.xj.civil_two;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xj.civil_two.activity.LoginActivity;
import com.xj.civil_two.activity.LogonActivity;
import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.activity.OtherActivity;
import com.xj.civil_two.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login, register, password reset, logout and account removal. */
public class AccountTest extends AppTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean hasToken() {
        return AppSharedUtil.contains(RuntimeEnvironment.getApplication(), "token");
    }

    /**
     * Key zc opens the register form; the agreement box is ticked so only the typed fields decide
     * the outcome.
     */
    private static LogonActivity register(String phone, String password, String repeat) {
        LogonActivity logon = launch(LogonActivity.class, new Intent().putExtra("key", "zc"));
        type(logon, R.id.phone, phone);
        type(logon, R.id.password, password);
        type(logon, R.id.password2, repeat);
        ((CheckBox) logon.findViewById(R.id.agr_checkBox)).setChecked(true);
        click(logon, R.id.button);
        return logon;
    }

    /**
     * The agreement box is set as asked, so a test can check the refusal when it is left unticked.
     */
    private static LoginActivity login(String phone, String password, boolean agreed) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        ((CheckBox) login.findViewById(R.id.agr_checkBox)).setChecked(agreed);
        click(login, R.id.login_button);
        return login;
    }

    /**
     * Label at the top of the me tab: the account line once logged in, 个人中心 otherwise.
     */
    private static String meName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.f5_name)).getText().toString();
    }

    @Test
    public void loginChecksItsInputAndStoresTheToken() {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.f5_name);
        LoginActivity screen = next(main, LoginActivity.class);
        // The register, forgotten password and privacy links each start a screen whose extra tells
        // which form or text to show.
        click(screen, R.id.zc);
        assertEquals("zc", nextIntent(screen).getStringExtra("key"));
        click(screen, R.id.wjmm);
        assertEquals("mm", nextIntent(screen).getStringExtra("key"));
        click(screen, R.id.ysty);
        assertEquals("隐私条款", nextIntent(screen).getStringExtra("title"));
        EditText password = screen.findViewById(R.id.login_password);
        // The eye button toggles the password between shown and masked.
        click(screen, R.id.see);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen, R.id.see);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Ten digits fail the phone check; these three refusals are read with toast() at once, as
        // they come before any request.
        login("1380000000", "pw", true);
        assertEquals("请正确填写手机号", toast());
        login("13800000010", "", true);
        assertEquals("请填写密码", toast());
        login("13800000010", "pw", false);
        assertEquals("请勾选 同意用户协议和隐私条约", toast());
        login("13800000010", "pw", true);
        awaitToast("登录失败 :该手机号未注册");

        register("13800000010", "pw", "pw");
        awaitToast("注册成功");
        LoginActivity wrong = login("13800000010", "bad", true);
        awaitToast("登录失败 :密码错误");
        // A wrong password keeps the screen open; the right one finishes it and stores the token
        // and user name.
        assertFalse(wrong.isFinishing());
        LoginActivity right = login("13800000010", "pw", true);
        await(right::isFinishing);
        assertTrue(hasToken());
        assertEquals("13800000010", MyApplication.getUserName());
        main = launch(MainActivity.class, new Intent());
        assertEquals("账号:13800000010", meName(main));
    }

    @Test
    public void registerChecksInputShowsTheCompletionPanelAndRefusesATakenPhone() {
        // A mismatched repeat is refused locally, so the toast is there without waiting.
        register("13800000011", "pw", "other");
        assertEquals("再次输入密码不正确", toast());
        LogonActivity logon = register("13800000011", "pw", "pw");
        awaitToast("注册成功");
        assertTrue(shown(logon.findViewById(R.id.complete_layout)));
        click(logon, R.id.complete);
        assertTrue(logon.isFinishing());
        // The same phone twice is refused by the server; with the server stopped the app shows its
        // generic failure.
        register("13800000011", "pw", "pw");
        awaitToast("注册失败:  该手机号已注册");
        server.stop();
        register("13800000015", "pw", "pw");
        awaitToast("注册失败");
    }

    @Test
    public void passwordResetWithTheIssuedCode() {
        signIn("13800000012", "old");
        LogonActivity reset = launch(LogonActivity.class, new Intent().putExtra("key", "mm"));
        // Key mm starts with the agreement and the password fields hidden.
        assertFalse(shown(reset.findViewById(R.id.agreement)));
        assertFalse(shown(reset.findViewById(R.id.password_layout)));
        type(reset, R.id.phone, "13800000012");
        click(reset, R.id.codeBut);
        awaitToast("发送成功");
        TextView codeBut = reset.findViewById(R.id.codeBut);
        assertFalse(codeBut.isEnabled());
        // The button is disabled during a countdown; its text may read 60 or 59, as clock time
        // passes while the toast is awaited.
        assertTrue(codeBut.getText().toString().matches("60|59"));

        type(reset, R.id.password, "new");
        type(reset, R.id.code, "wrong");
        click(reset, R.id.button);
        awaitToast("修改失败验证码错误");
        // The server keeps each code it sends, so the test reads the real one back.
        type(reset, R.id.code, server.codes.get("13800000012"));
        click(reset, R.id.button);
        awaitToast("修改成功");
        login("13800000012", "old", true);
        awaitToast("登录失败 :密码错误");
        await(login("13800000012", "new", true)::isFinishing);
    }

    @Test
    public void logoutFromTheMeTabAndFromSettings() {
        signIn("13800000013", "pw");
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.f5_head);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Tapping the avatar and confirming logs out, removing the token and reverting the label.
        await(() -> !hasToken());
        assertEquals("个人中心", meName(main));

        String token = signIn("13800000013", "pw");
        OtherActivity settings = launch(OtherActivity.class, new Intent().putExtra("title", "系统设置"));
        click(settings, R.id.logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(settings::isFinishing);
        assertFalse(hasToken());
        // The old token is also refused by the server after logout.
        assertEquals("登录已失效,请重新登录", request("/app/member/getMemberInfo", "app_sso_token", token));

        OtherActivity loggedOut = launch(OtherActivity.class, new Intent().putExtra("title", "系统设置"));
        // Logged out, both buttons are hidden, yet a direct click still answers with a toast.
        assertFalse(shown(loggedOut.findViewById(R.id.logout)));
        assertFalse(shown(loggedOut.findViewById(R.id.cancellation)));
        click(loggedOut, R.id.logout);
        assertEquals("您尚未登录 !", toast());
    }

    @Test
    public void accountRemovalAsksTwiceThenTheLoginFails() {
        signIn("13800000014", "pw");
        OtherActivity settings = launch(OtherActivity.class, new Intent().putExtra("title", "系统设置"));
        click(settings, R.id.cancellation);
        // Removal asks for confirmation twice; afterwards the phone counts as unregistered.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitToast("注销账号成功");
        assertFalse(hasToken());
        login("13800000014", "pw", true);
        awaitToast("登录失败 :该手机号未注册");
    }
}
