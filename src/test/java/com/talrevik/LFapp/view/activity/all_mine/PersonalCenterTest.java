/*
 * Exercises PersonalCenterActivity after the base class has logged in. It covers the profile
 * summary from the server's user record, with the phone shown when the name is empty, and an
 * avatar upload through the gallery stub. It also covers exam type and province chosen on child
 * screens and handed back as results, and the intent each row starts. The tests edit the account
 * object that Accounts.user returns before opening a screen and expect the screen to show those
 * values.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_examintionFriend.ChatRoomActivity;
import com.talrevik.LFapp.view.activity.all_mine.feedback.SuccestionFeedback;
import com.talrevik.LFapp.view.activity.all_mine.studyrecord.StudyRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import server.Accounts;
import server.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre itself, started directly after a real login (MainActivity against the server
 * replacement) as the avatar on a home tab would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends MineTestBase {

    @Test
    public void summaryShowsTheServerProfileOrThePhoneWithoutANickname() {
        JsonObject user = Accounts.user(PHONE);
        // An empty name tests the fallback: myNickname must show PHONE instead.
        user.addProperty("name", "");
        user.addProperty("registration_type", "国考");
        user.addProperty("student_location", "北京");
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
        TextView type = centre.findViewById(R.id.tv_exam_type);
        waitFor(() -> "国考".equals(type.getText().toString()));
        assertEquals("北京", ((TextView) centre.findViewById(R.id.examiation_location)).getText().toString());
        assertEquals(PHONE, ((TextView) centre.findViewById(R.id.myNickname)).getText().toString());

        // Setting a name and opening a second centre checks that the summary is fetched again on
        // each open, not carried over from the first.
        user.addProperty("name", "阿明");
        PersonalCenterActivity again = open(PersonalCenterActivity.class, null);
        TextView nickname = again.findViewById(R.id.myNickname);
        waitFor(() -> "阿明".equals(nickname.getText().toString()));
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
        // Snapshot of the stored photo value; the wait ends once the upload has replaced it.
        String before = LfServer.str(Accounts.user(PHONE), "photo");
        centre.findViewById(R.id.myphoto).performClick();
        pickFromGallery(centre);
        waitFor(() -> !before.equals(LfServer.str(Accounts.user(PHONE), "photo")));
        String photo = LfServer.str(Accounts.user(PHONE), "photo");
        // The stored photo value is a path appended to the host on port 8003. Fetching it checks
        // that the upload is served back with status 200 as image/jpeg.
        HttpURLConnection get = (HttpURLConnection) new URL("http://" + LfServer.host() + ":8003" + photo).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("image/jpeg", get.getContentType());
    }

    @Test
    public void chosenExamTypeAndPlaceAreShown() {
        Accounts.user(PHONE).addProperty("registration_type", "国考");
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
        TextView type = centre.findViewById(R.id.tv_exam_type);
        waitFor(() -> "国考".equals(type.getText().toString()));
        centre.findViewById(R.id.exam_type_layout).performClick();
        // Position 4 of the exam type list must come back as 银行, and position 18 of the province
        // list as 广东, each shown on the centre once its result is received.
        choose(centre, SelectExamTypeActivity.class, 4);
        assertEquals("银行", type.getText().toString());
        centre.findViewById(R.id.my_examinee_address).performClick();
        choose(centre, SelectExamineeAddressActivity.class, 18);
        assertEquals("广东", ((TextView) centre.findViewById(R.id.examiation_location)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensAccountInformationIncluded() {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
        // rows and screens are parallel arrays: clicking rows[i] must request screens[i], and a
        // failure is labelled with that screen's simple name.
        int[] rows = {R.id.my_bianji, R.id.my_setting, R.id.ccount_information_TextView, R.id.about_us_layout,
                R.id.course_cache_layout, R.id.customer_service_layout, R.id.my_suggestion_feedback};
        Class<?>[] screens = {PersonalInfoActivity.class, SettingActivity.class, CcountInformationActivity.class,
                AboutUsActivity.class, StudyRecordActivity.class, ChatRoomActivity.class, SuccestionFeedback.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), started(centre, screens[i]));
        }
        // The customer service row is clicked again because the loop's started call used up its
        // first chat intent. This second intent is checked for room 1000 and the phone as
        // nickname.
        centre.findViewById(R.id.customer_service_layout).performClick();
        Intent chat = started(centre, ChatRoomActivity.class);
        assertEquals(1000, chat.getIntExtra("roomid", 0));
        assertEquals(PHONE, chat.getStringExtra("nickname"));
        centre.findViewById(R.id.my_course_layout).performClick();
        assertNotNull(started(centre, MycourseActivity.class));
        centre.findViewById(R.id.my_error_question_layout).performClick();
        // Wrong questions and collections open the same activity, told apart by the type extra, 1
        // and 2.
        assertEquals(1, started(centre, MyQuestionActivity.class).getIntExtra("type", 0));
        centre.findViewById(R.id.my_collect_layout).performClick();
        assertEquals(2, started(centre, MyQuestionActivity.class).getIntExtra("type", 0));
    }

    /** Picks an item on the screen the centre opened for result and hands the result back. */
    private void choose(Activity centre, Class<? extends Activity> type, int position) {
        // Pops the centre's for-result request and checks its target class, then runs that screen
        // with the same intent and clicks the given row of its exam_type_list.
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        Activity screen = open(type, request.intent);
        clickItem(screen.findViewById(R.id.exam_type_list), position);
        // The chooser finishes itself after a pick; only then are its result code and intent
        // final, and receiveResult passes them to the centre's onActivityResult.
        waitFor(screen::isFinishing);
        shadowOf(centre).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
