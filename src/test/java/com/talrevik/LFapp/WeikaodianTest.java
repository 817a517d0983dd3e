/*
 * Logs in with a known account and confirms the main page opens, then builds the catalogue
 * activity and waits until its list adapter reports exactly five rows. Each row's price label is
 * read through CourseTabsTest.money. Clicking a row is judged only by the intent it starts:
 * playback with a non-empty fileId for the first row, or payment carrying the price string "49"
 * for the second.
 */
package com.talrevik.LFapp;

import android.content.Intent;
import android.widget.ListView;

import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.weikaodian.WeikaodianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The exam-points catalogue (WeikaodianActivity) after login: the tree from the catalogue XML,
 * bought items marked; a bought item plays, an unpaid one goes to the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeikaodianTest {

    @Test
    public void boughtItemPlaysAndUnpaidItemAsksToPay() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
        AccountTest.started(AccountTest.login("13800000001", "123456"), com.talrevik.LFapp.view.activity.MainPageActivity.class);

        WeikaodianActivity catalogue = Robolectric.buildActivity(WeikaodianActivity.class).setup().get();
        ListView items = catalogue.findViewById(R.id.lv_home);
        // The adapter is checked for null first, because the list has none until the catalogue
        // arrives. The wait ends only on a count of exactly five.
        Await.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 5);
        assertEquals("已购买", CourseTabsTest.money(items, 0));
        assertEquals("¥49", CourseTabsTest.money(items, 1));

        // getView builds a fresh row view only to pass it as the clicked view. The position and
        // the id are both the row index.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent play = AccountTest.started(catalogue, RecordedCourseActivity.class);
        // A missing fileId extra makes this line throw NullPointerException rather than fail the
        // assertion.
        assertTrue(play.getStringExtra("fileId").length() > 0);

        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent pay = AccountTest.started(catalogue, AliPayActivity.class);
        assertEquals("49", pay.getStringExtra("price"));
    }
}
