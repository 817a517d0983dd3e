package com.talrevik.LFapp.view.activity.all_mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_mine.feedback.SuccestionFeedback;
import com.talrevik.LFapp.view.activity.all_mine.setNickname.SetNicknameActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;
import com.talrevik.LFapp.view.customview.CustomDrawDialog;
import com.talrevik.LFapp.view.customview.MyDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.LfServer;
import server.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre's screens after a real login (MainActivity against the server replacement).
 * PersonalCenterActivity itself is not in the build yet, so each job starts at the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private static final String PHONE = "13800000002";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.username)).setText(PHONE);
        ((EditText) main.findViewById(R.id.password)).setText("654321");
        main.findViewById(R.id.login).performClick();
        waitFor(() -> started(main, MainPageActivity.class) != null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void genderNicknameAndIndustryAreSavedAndShown() {
        PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
        TextView phone = info.findViewById(R.id.my_phone);
        waitFor(() -> PHONE.equals(phone.getText().toString()));

        info.findViewById(R.id.line_my_gender).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_photo).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.my_gender)).getText().toString());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", LfServer.str(Accounts.loggedInUser(), "gender"));

        info.findViewById(R.id.line_my_nickname).performClick();
        assertEquals("小林", editText(info, "设置昵称", "小林"));
        assertEquals("小林", ((TextView) info.findViewById(R.id.my_nickname)).getText().toString());
        info.findViewById(R.id.line_my_industry).performClick();
        assertEquals("教育", editText(info, "设置行业", "教育"));

        PersonalInfoActivity again = open(PersonalInfoActivity.class, null);
        TextView industry = again.findViewById(R.id.my_industry);
        waitFor(() -> "教育".equals(industry.getText().toString()));
        assertEquals("小林", ((TextView) again.findViewById(R.id.my_nickname)).getText().toString());
        assertEquals("女", ((TextView) again.findViewById(R.id.my_gender)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefusedAndTheScreenStays() {
        Intent intent = new Intent().putExtra("title", "设置昵称");
        SetNicknameActivity edit = open(SetNicknameActivity.class, intent);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void examTypeAndProvinceAreSavedAndHandedBack() {
        SelectExamTypeActivity type = open(SelectExamTypeActivity.class, null);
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
        int before = Mine.opinions().size();
        View send = feedback.findViewById(R.id.btn_feedback);
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("题目解析有误");
        send.performClick();
        assertEquals("联系方式", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Mine.opinions().size());

        feedback.findViewById(R.id.tv_type).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        SelectFeedbackTypeActivity types = open(SelectFeedbackTypeActivity.class, pick);
        clickItem(types.findViewById(R.id.exam_type_list), 3);
        assertTrue(types.isFinishing());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("题目错误", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());

        feedback.findViewById(R.id.img_feedback).performClick();
        pickFromGallery(feedback);

        ((EditText) feedback.findViewById(R.id.my_phone)).setText("13900001111");
        send.performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = Mine.opinions().get(Mine.opinions().size() - 1);
        assertEquals("题目解析有误\t反馈类型：题目错误\tAndroid", sent.get("content").getAsString());
        assertEquals("13900001111", sent.get("contact").getAsString());
        assertTrue(sent.get("picture").getAsInt() > 0);
    }

    @Test
    public void clearCacheChangePasswordAndLogOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "lesson.tmp"))) {
            out.write(new byte[3072]);
        }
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
        change.findViewById(R.id.retext).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        ((EditText) change.findViewById(R.id.cude_registered_et)).setText(code);
        change.findViewById(R.id.register_button).performClick();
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
        CustomDrawDialog draw = new CustomDrawDialog.Builder().context(host).allList(new ArrayList<>()).build();
        draw.show();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MyDrawView pad = dialog.findViewById(R.id.myDrawView);
        stroke(pad, 10);
        stroke(pad, 60);
        dialog.findViewById(R.id.btn_recover).performClick();
        assertTrue(pad.saveSignature());
        dialog.findViewById(R.id.btn_delete).performClick();
        assertFalse(pad.saveSignature());
        draw.cancel();
        assertFalse(dialog.isShowing());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Intent started(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not reached in 10 s; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Fills the nickname screen that `from` opened for result and hands its result back. */
    private String editText(Activity from, String title, String text) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(title, request.intent.getStringExtra("title"));
        SetNicknameActivity edit = open(SetNicknameActivity.class, request.intent);
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        shadowOf(from).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return shadowOf(edit).getResultIntent().getStringExtra("content");
    }

    private static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks a picture in the gallery from the photo popup: the pick intent gets a JPEG's content URI back. */
    private void pickFromGallery(Activity screen) throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(bytes.toByteArray());
        }
        Gallery.path = jpeg.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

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
        Intent next = started(from, MainActivity.class);
        assertNotNull(next);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("00", from.getSharedPreferences("usernameInfo", Context.MODE_PRIVATE).getString("automaticLogin", ""));
    }

    private static void stroke(MyDrawView pad, int y) {
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y + 5, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, y + 10, 0));
    }

    /** The device's media store as the gallery pick reads it: one picture, its file path in column _data. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
