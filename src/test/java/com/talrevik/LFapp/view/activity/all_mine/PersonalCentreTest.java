/*
 * Tests each screen the personal centre leads to, each opened directly after the base class's
 * login. It covers personal info edits, the nickname editor's refusal of empty input, exam type
 * and province choices, and feedback validation and sending. It also covers cache clearing,
 * password changes through settings and through the SMS-checked account screen, logging out, and
 * the signature dialog. Results are checked on screen and in the server's records through Accounts
 * and Mine. Password tests put the old stored password back in finally blocks, so later logins
 * still work.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.activity.all_mine.feedback.SuccestionFeedback;
import com.talrevik.LFapp.view.activity.all_mine.setNickname.SetNicknameActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;
import com.talrevik.LFapp.view.customview.CustomDrawDialog;
import com.talrevik.LFapp.view.customview.MyDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.Accounts;
import server.LfServer;
import server.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that the personal centre opens, each started directly after a real login (MainActivity
 * against the server replacement).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends MineTestBase {

    @Test
    public void genderNicknameAndIndustryAreSavedAndShown() {
        PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
        TextView phone = info.findViewById(R.id.my_phone);
        // The phone label filling in shows the profile load has finished, so the edits below do
        // not race it.
        waitFor(() -> PHONE.equals(phone.getText().toString()));

        info.findViewById(R.id.line_my_gender).performClick();
        // The gender row opens a popup; in that popup the select_photo button is the one that
        // picks 女.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_photo).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.my_gender)).getText().toString());
        // The label changes at once but the save is asynchronous; the 修改成功 toast marks the
        // server's reply, and only then is the stored gender checked.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", LfServer.str(Accounts.loggedInUser(), "gender"));

        info.findViewById(R.id.line_my_nickname).performClick();
        // editText answers the request the row started and returns the content extra that the
        // editor handed back.
        assertEquals("小林", editText(info, "设置昵称", "小林"));
        assertEquals("小林", ((TextView) info.findViewById(R.id.my_nickname)).getText().toString());
        info.findViewById(R.id.line_my_industry).performClick();
        assertEquals("教育", editText(info, "设置行业", "教育"));

        // A fresh instance that loads from the server shows all three values, which proves they
        // were stored and not only shown on the first screen.
        PersonalInfoActivity again = open(PersonalInfoActivity.class, null);
        TextView industry = again.findViewById(R.id.my_industry);
        waitFor(() -> "教育".equals(industry.getText().toString()));
        assertEquals("小林", ((TextView) again.findViewById(R.id.my_nickname)).getText().toString());
        assertEquals("女", ((TextView) again.findViewById(R.id.my_gender)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefusedAndTheScreenStays() {
        // The title extra matches what the nickname row sends. With et_content left empty, saving
        // must give 修改失败 and leave the screen open.
        Intent intent = new Intent().putExtra("title", "设置昵称");
        SetNicknameActivity edit = open(SetNicknameActivity.class, intent);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void examTypeAndProvinceAreSavedAndHandedBack() {
        SelectExamTypeActivity type = open(SelectExamTypeActivity.class, null);
        // Item 1 of the exam type list is 省考 and item 10 of the province list is 浙江. Each pick
        // returns RESULT_OK with the value and also saves it on the logged-in user's record.
        clickItem(type.findViewById(R.id.exam_type_list), 1);
        waitFor(type::isFinishing);
        assertEquals("省考", shadowOf(type).getResultIntent().getStringExtra("examType"));
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        assertEquals("省考", LfServer.str(Accounts.loggedInUser(), "registration_type"));

        SelectExamineeAddressActivity place = open(SelectExamineeAddressActivity.class, null);
        clickItem(place.findViewById(R.id.exam_type_list), 10);
        waitFor(place::isFinishing);
        assertEquals("浙江", shadowOf(place).getResultIntent().getStringExtra("address"));
        assertEquals("浙江", LfServer.str(Accounts.loggedInUser(), "student_location"));
    }

    @Test
    public void feedbackNeedsContentAndContactThenSendsTypeAndPicture() throws Exception {
        SuccestionFeedback feedback = open(SuccestionFeedback.class, null);
        // Opinion count taken before, so the two refused sends can be shown to store nothing.
        int before = Mine.opinions().size();
        View send = feedback.findViewById(R.id.btn_feedback);
        // The first click, with no content, hits the empty-content check. The click after the text
        // is filled hits the contact check, because no phone has been entered yet.
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("题目解析有误");
        send.performClick();
        assertEquals("联系方式", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Mine.opinions().size());

        // The type row starts SelectFeedbackTypeActivity for result. Item 3 is 题目错误, and the
        // chooser finishes within the click, so its result can be passed back without waiting.
        feedback.findViewById(R.id.tv_type).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        SelectFeedbackTypeActivity types = open(SelectFeedbackTypeActivity.class, pick);
        clickItem(types.findViewById(R.id.exam_type_list), 3);
        assertTrue(types.isFinishing());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("题目错误", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());

        // The picture view opens the photo popup that pickFromGallery expects to find.
        feedback.findViewById(R.id.img_feedback).performClick();
        pickFromGallery(feedback);

        ((EditText) feedback.findViewById(R.id.my_phone)).setText("13900001111");
        send.performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The newest opinion is the one just sent. Its content joins the text, the chosen type and
        // the platform with tabs, and its picture field must be a positive number.
        JsonObject sent = Mine.opinions().get(Mine.opinions().size() - 1);
        assertEquals("题目解析有误\t反馈类型：题目错误\tAndroid", sent.get("content").getAsString());
        assertEquals("13900001111", sent.get("contact").getAsString());
        assertTrue(sent.get("picture").getAsInt() > 0);
    }

    @Test
    public void clearCacheChangePasswordAndLogOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 3072 zero bytes in the cache directory show as 3.00KB (3072 / 1024 = 3). After the
        // dialog is confirmed and the looper idled, the label reads 0.00B.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "lesson.tmp"))) {
            out.write(new byte[3072]);
        }
        // automaticLogin is set to 11 beforehand, so assertLoggedOut can see logout overwrite it
        // with 00.
        app.getSharedPreferences("usernameInfo", Context.MODE_PRIVATE).edit().putString("automaticLogin", "11").commit();
        SettingActivity setting = open(SettingActivity.class, null);
        TextView cache = setting.findViewById(R.id.cacheTotal);
        assertEquals("3.00KB", cache.getText().toString());
        setting.findViewById(R.id.line_setting_space_clear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0.00B", cache.getText().toString());

        setting.findViewById(R.id.line_setting_edit_password).performClick();
        // The current hash is saved first, so finally can restore it even when the change or its
        // checks fail.
        String oldPassword = LfServer.str(Accounts.user(PHONE), "password");
        try {
            setNewPassword(started(setting, SetPasswordTwoActivity.class), "abc123");
        } finally {
            Accounts.user(PHONE).addProperty("password", oldPassword);
        }

        setting.findViewById(R.id.btn_logout).performClick();
        assertLoggedOut(setting);
    }

    @Test
    public void accountInformationLeadsToNicknameSmsPasswordChangeAndLogOut() throws Exception {
        CcountInformationActivity account = open(CcountInformationActivity.class, null);
        account.findViewById(R.id.change_nickname_layout).performClick();
        assertEquals("设置昵称", started(account, SetNicknameActivity.class).getStringExtra("title"));

        account.findViewById(R.id.change_password_layout).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, started(account, ChangePasswordActivity.class));
        assertEquals(PHONE, ((EditText) change.findViewById(R.id.username_registered_et)).getText().toString());
        // retext asks for a code; the confirmation is a support-library AlertDialog, and its
        // positive button sends the SMS.
        change.findViewById(R.id.retext).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = null;
        // The code is taken from the SMSSDK log as the text after the last space of the last
        // entry; earlier entries are overwritten in turn.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        ((EditText) change.findViewById(R.id.cude_registered_et)).setText(code.equals("0000") ? "1111" : "0000");
        // The field holds 1111 when the real code is 0000 and 0000 otherwise, so it is always
        // wrong and the error toast must come before the real code is tried.
        change.findViewById(R.id.register_button).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.cude_registered_et)).setText(code);
        change.findViewById(R.id.register_button).performClick();
        // With the right code the screen finishes after starting SetPasswordTwoActivity, and that
        // intent is handed to setNewPassword.
        waitFor(change::isFinishing);
        String oldPassword = LfServer.str(Accounts.user(PHONE), "password");
        try {
            setNewPassword(started(change, SetPasswordTwoActivity.class), "xyz789");
        } finally {
            Accounts.user(PHONE).addProperty("password", oldPassword);
        }

        account.findViewById(R.id.log_out_button).performClick();
        assertLoggedOut(account);
    }

    @Test
    public void drawDialogKeepsUndoesAndClearsStrokes() {
        CcountInformationActivity host = open(CcountInformationActivity.class, null);
        // The dialog is built around the account screen with an empty list; showing it registers
        // it with ShadowDialog so its views can be found.
        CustomDrawDialog draw = new CustomDrawDialog.Builder().context(host).allList(new ArrayList<>()).build();
        draw.show();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MyDrawView pad = dialog.findViewById(R.id.myDrawView);
        // Two strokes at heights 10 and 60. After btn_recover the pad still has a signature to
        // save; after btn_delete it has none, so saveSignature turns false.
        stroke(pad, 10);
        stroke(pad, 60);
        dialog.findViewById(R.id.btn_recover).performClick();
        assertTrue(pad.saveSignature());
        dialog.findViewById(R.id.btn_delete).performClick();
        assertFalse(pad.saveSignature());
        draw.cancel();
        assertFalse(dialog.isShowing());
        draw.show();                           // the same pad opened and closed again
        draw.cancel();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills the nickname screen that `from` opened for result and hands its result back. */
    private String editText(Activity from, String title, String text) {
        // Pops the for-result request and checks its title, then runs SetNicknameActivity with
        // that intent and saves the text. It waits for the editor to finish and hands its result
        // code and intent back to from.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(title, request.intent.getStringExtra("title"));
        SetNicknameActivity edit = open(SetNicknameActivity.class, request.intent);
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        shadowOf(from).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return shadowOf(edit).getResultIntent().getStringExtra("content");
    }

    /**
     * The intent must carry the phone as set_username, and both fields get the same password.
     * Success is the toast plus a stored password equal to StringMD5 of the plain text, e.g.
     * abc123 is compared as its hash.
     */
    private void setNewPassword(Intent toPasswordScreen, String password) {
        assertEquals(PHONE, toPasswordScreen.getStringExtra("set_username"));
        SetPasswordTwoActivity screen = open(SetPasswordTwoActivity.class, toPasswordScreen);
        ((EditText) screen.findViewById(R.id.set_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.ensure_set_password_et)).setText(password);
        screen.findViewById(R.id.sure_set_password_button).performClick();
        waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new com.talrevik.LFapp.view.activity.all_mine.md5mode.StringMD5().StringMD5(password),
                LfServer.str(Accounts.user(PHONE), "password"));
    }

    private static void assertLoggedOut(Activity from) {
        // Logout must start MainActivity with exactly NEW_TASK and CLEAR_TASK, because the flags
        // are compared for equality, and must reset automaticLogin to 00.
        Intent next = started(from, MainActivity.class);
        assertNotNull(next);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("00", from.getSharedPreferences("usernameInfo", Context.MODE_PRIVATE).getString("automaticLogin", ""));
    }

    private static void stroke(MyDrawView pad, int y) {
        // One stroke fed straight to onTouchEvent: down at (10, y), a move to (50, y+5) at 10 ms
        // and up at (90, y+10) at 20 ms.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y + 5, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, y + 10, 0));
    }
}
