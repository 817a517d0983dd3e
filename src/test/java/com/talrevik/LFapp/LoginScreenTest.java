/*
 * Drives the splash and login screens under Robolectric. The splash is advanced by idling the main
 * looper past its delay. The first-launch agreement popup is accepted or declined through the
 * application's latest popup window, and empty login fields are checked against the toasts they
 * raise. The accept test depends on first_open being stored in shared preferences; the decline
 * test uses ExitTrap to read System.exit's status without ending the JVM.
 */
package com.talrevik.LFapp;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, then the login screen with its first-launch agreement and its input checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void splashOpensLoginAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // 1100 ms of looper time is just past the one-second delay, so the posted start of the
        // login screen has run and the splash has finished.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementAcceptedIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup is shown from a posted task, so the looper is idled before the latest popup
        // window is read.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
        // Accepting stores first_open as true and keeps the login screen open.
        assertEquals(true, SharedPreferencesUtils.getParam(main, "first_open", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Still the same popup instance means the second login screen showed no new popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup);
    }

    @Test
    public void agreementDeclinedExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Declining calls System.exit with status 0 and finishes the activity.
        assertEquals(0, ExitTrap.exitCode(() -> popup.getContentView().findViewById(R.id.tv_nouse).performClick()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Set first so no agreement popup covers the login button.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button login = main.findViewById(R.id.login);
        login.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.username)).setText("13800000001");
        login.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The typed username is already saved under usernameInfo, though the login was refused for
        // the empty password.
        assertFalse(main.getSharedPreferences("usernameInfo", Context.MODE_PRIVATE).getString("username", "").isEmpty());
    }
}
