/*
 * End-to-end tests of the account screens under Robolectric, with server.LfServer started before
 * each test. Helpers type into the login screen, wait for an activity of a given class to be
 * started, and wait for a toast. Others read the SMS code from the log and fill both password
 * fields. The tests chain these through login, remembering, registration, password reset, version
 * checks, the crash report and double-back exit, waiting on results with Await.until.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.util.update.UpdateManager;
import com.talrevik.LFapp.util.view.WebActivity;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_mine.AboutUsActivity;
import com.talrevik.LFapp.view.activity.all_mine.CopyrightNoticeActivity;
import com.talrevik.LFapp.view.activity.all_mine.findPassword.FindPasswordActivity;
import com.talrevik.LFapp.view.activity.all_mine.registered.RegisteredOneActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordOneActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;

import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs against the server replacement: log in, remember and automatic login,
 * register, reset a password, about us and the version checks, the crash report, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Started before every test; the logins below depend on the accounts this server knows.
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    /**
     * Builds a fresh login screen, types the credentials and presses login. It returns at once, so
     * callers wait for the outcome themselves.
     */
    static MainActivity login(String phone, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText(phone);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        return main;
    }

    /**
     * Drains started intents until one targets the given class, skipping others and those with no
     * component. A WebActivity started first is discarded on the way to MainPageActivity, and
     * drained intents are lost to later calls.
     */
    static Intent started(Activity activity, Class<?> target) {
        // One-element array so the lambda can hand back the intent it found.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    private static void awaitToast(String text) {
        // Compares only the latest toast, so a later toast with other text hides this one.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void knownUserReachesHomeAndIsRemembered() throws Exception {
        MainActivity main = login("13800000001", "123456");
        started(main, MainPageActivity.class);
        // A successful login closes the login screen once home is started.
        assertTrue(main.isFinishing());
        assertEquals("13800000001", UserConstant.USER_PHONE);
        // The phone is kept both in UserConstant and in the usernameInfo file.
        assertEquals("13800000001", new FileHelper(main).read("usernameInfo"));
    }

    @Test
    public void unknownUserAndWrongPasswordAreRefused() {
        login("13899999999", "123456");
        awaitToast("该用户不存在,请注册后登录！");
        // A new screen for the second attempt; the refused one stays open.
        MainActivity main = login("13800000001", "000000");
        awaitToast("密码错误，请核对密码重新登录！");
        assertFalse(main.isFinishing());
    }

    @Test
    public void rememberedPasswordRefillsAndAutomaticLoginLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText("13800000002");
        ((EditText) main.findViewById(R.id.password)).setText("654321");
        // Ticks remember-password and then automatic login; the next screen built reads both back.
        main.findViewById(R.id.checbox1).performClick();
        main.findViewById(R.id.checbox2).performClick();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("654321", ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.checbox2)).isChecked());
        // No login click on this screen: reaching home shows automatic login worked.
        started(next, MainPageActivity.class);
    }

    /** Asks for an SMS code on a phone-verification screen and types the code the stand-in logged. */
    private static void verify(Activity screen, String phone, boolean rightCode) {
        ((EditText) screen.findViewById(R.id.username_registered_et)).setText(phone);
        screen.findViewById(R.id.retext).performClick();
        // retext opens a confirmation dialog, and its positive button sends the code request.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] code = new String[1];
        // Matches a four-digit code logged for exactly this phone with the +86 prefix.
        Pattern sent = Pattern.compile("code for \\+86 " + phone + ": (\\d{4})");
        Await.until(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                Matcher m = sent.matcher(item.msg);
                // Keeps the last match, so a newer code for the same phone wins over one from an
                // earlier request.
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        // A wrong code is the right one plus one, wrapped to four digits: 4821 gives 4822, and
        // 9999 gives 0000.
        String typed = rightCode ? code[0] : String.format("%04d", (Integer.parseInt(code[0]) + 1) % 10000);
        ((EditText) screen.findViewById(R.id.cude_registered_et)).setText(typed);
        screen.findViewById(R.id.register_button).performClick();
    }

    private static void setPassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.set_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.ensure_set_password_et)).setText(password);
        screen.findViewById(R.id.sure_set_password_button).performClick();
    }

    @Test
    public void registerThenLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.register).performClick();
        // Taken directly as the first started intent, which must be the register screen's.
        Intent toRegister = shadowOf(main).getNextStartedActivity();
        RegisteredOneActivity register = Robolectric.buildActivity(RegisteredOneActivity.class, toRegister).setup().get();
        verify(register, "13811112222", true);
        Intent toSet = started(register, SetPasswordOneActivity.class);
        assertEquals("13811112222", toSet.getStringExtra("set_username"));

        SetPasswordOneActivity set = Robolectric.buildActivity(SetPasswordOneActivity.class, toSet).setup().get();
        setPassword(set, "abcdef");
        awaitToast("注册成功！");
        // The new account logs in with the password just set.
        started(login("13811112222", "abcdef"), MainPageActivity.class);

        // A second registration with the same phone is refused.
        SetPasswordOneActivity again = Robolectric.buildActivity(SetPasswordOneActivity.class, toSet).setup().get();
        setPassword(again, "abcdef");
        awaitToast("注册失败，请尝试找回密码！");
    }

    @Test
    public void resetPasswordNeedsTheRightCode() {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // The wrong code comes first, so the same screen must accept a second request for the same
        // phone.
        verify(find, "13800000002", false);
        awaitToast("验证码错误");
        verify(find, "13800000002", true);
        Intent toSet = started(find, SetPasswordTwoActivity.class);

        SetPasswordTwoActivity set = Robolectric.buildActivity(SetPasswordTwoActivity.class, toSet).setup().get();
        setPassword(set, "222333");
        awaitToast("密码修改成功！");
        // The old password is now refused and the new one logs in; the last step sets the old
        // password back.
        login("13800000002", "654321");
        awaitToast("密码错误，请核对密码重新登录！");
        started(login("13800000002", "222333"), MainPageActivity.class);
        setPassword(Robolectric.buildActivity(SetPasswordTwoActivity.class, toSet).setup().get(), "654321");
        awaitToast("密码修改成功！");
    }

    @Test
    public void aClosedRegistrationScreenStaysOutOfALaterPasswordReset() {
        ActivityController<RegisteredOneActivity> closed = Robolectric.buildActivity(RegisteredOneActivity.class).setup();
        ((EditText) closed.get().findViewById(R.id.username_registered_et)).setText("13833334444");
        // Destroys the registration screen with a phone typed in but never verified.
        closed.pause().stop().destroy();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        verify(find, "13800000001", true);
        List<String> phones = new ArrayList<>();
        // Collects every started phone until the verified one appears; the closed screen's phone
        // must not be among them.
        Await.until(() -> {
            for (Intent next; (next = shadowOf(find).getNextStartedActivity()) != null; ) {
                phones.add(next.getStringExtra("set_username"));
            }
            return phones.contains("13800000001");
        });
        assertFalse(phones.contains("13833334444"));
    }

    private static void setVersionCode(int code) {
        // Edits Robolectric's package info so the app reports the given versionCode to the version
        // checks.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
    }

    @Test
    public void aboutUsChecksTheServerVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Relies on the app's own version code 1 and name 1.0.
        assertEquals("版本号1     版本名1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
        about.findViewById(R.id.versions).performClick();
        awaitToast("已是最新版本");

        // Version 0 is older than the server's, so the next check opens the update popup.
        setVersionCode(0);
        about.findViewById(R.id.versions).performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("最新版本 : 1.0", ((TextView) popup.getContentView().findViewById(R.id.tv_last)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_update).performClick();
        // The update button opens the APK link on the server as the intent's data.
        assertEquals(HttpConstant.baseIp + "/static/update/LFapp.apk", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.fuwuxieyi).performClick();
        assertEquals("file:///android_asset/yonghuzhengce.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.yinsizhengce).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").startsWith(HttpConstant.baseIp + "/static/"));
        about.findViewById(R.id.copyright_notice_button).performClick();
        assertEquals(CopyrightNoticeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckAtLoginOffersOnlyANewerVersion() throws Exception {
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits 1.5 s with no condition, giving a late update offer time to start before checking
        // that none did.
        long end = System.currentTimeMillis() + 1500;
        Await.until(() -> System.currentTimeMillis() > end);
        for (Intent next; (next = shadowOf(same).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(UpdateManager.class.getName()));
        }

        setVersionCode(0);
        Intent offer = started(Robolectric.buildActivity(MainActivity.class).setup().get(), UpdateManager.class);
        UpdateManager update = Robolectric.buildActivity(UpdateManager.class, offer).setup().get();
        update.findViewById(R.id.update_download).performClick();
        String link = shadowOf(update).getNextStartedActivity().getDataString();
        assertEquals(HttpConstant.baseIp + "/static/update/LFapp.apk", link);
        // A real HTTP GET shows the download link is actually served.
        assertEquals(200, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(link).build()).execute().code());
    }

    @Test
    public void storedCrashReportIsSentAndCleared() {
        // A crash stored before start-up is sent by the login screen, which then clears both
        // preferences.
        PrefUtility.put("is_crash_ym", true);
        PrefUtility.put("errorInfo_ym", "java.lang.NullPointerException at \"Login\"");
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> !PrefUtility.getBoolean("is_crash_ym", false));
        assertEquals("", PrefUtility.get("errorInfo_ym", ""));
    }

    @Test
    public void doubleBackExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only warns, and the screen stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("学院公考:再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // ExitTrap.exitCode returns the exit code of the second press, which must be 0.
        assertEquals(0, ExitTrap.exitCode(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(main.isFinishing());
    }
}
