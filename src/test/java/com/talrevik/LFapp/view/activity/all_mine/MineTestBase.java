/*
 * Shared base for the personal centre tests. Before each test it starts the server, stores the
 * first_open preference, logs in through MainActivity with a fixed phone and password, and waits
 * until the home screen is requested. After each test it pauses, stops and destroys every activity
 * opened through open. Its helpers find a started intent by class, poll a condition, click a
 * RecyclerView row after forcing a layout, and answer a gallery pick with a generated JPEG that a
 * stub media provider hands out.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talrevik.LFapp.Await;
import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.MainPageActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LfServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in before and screens closed after each test of the personal centre, and the steps they share.
 */
public abstract class MineTestBase {
    /**
     * Phone of the account that every subclass logs in with and checks the server's records
     * against.
     */
    static final String PHONE = "13800000002";
    /**
     * Every controller built through open, in build order; closeScreens tears down each one. The
     * list belongs to one test instance, so screens never leak from one test into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.username)).setText(PHONE);
        ((EditText) main.findViewById(R.id.password)).setText("654321");
        // The login reply comes back asynchronously. The wait ends once MainActivity has asked for
        // MainPageActivity, and started throws away any other intents it passes on the way.
        main.findViewById(R.id.login).performClick();
        waitFor(() -> started(main, MainPageActivity.class) != null);
    }

    @After
    public void closeScreens() {
        // Running pause, stop and destroy delivers each screen's teardown callbacks, so nothing
        // one test opened is left resumed.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    // ---- helpers ----

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded before the activity is returned, so closeScreens destroys it
        // even if the test fails later; setup takes the activity up to resumed, and a null intent
        // goes straight to buildActivity.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Idling the main looper runs whatever the screen posted during setup before the caller
        // inspects its views.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /**
     * Pops started intents off the shadow until one names the wanted class, skipping any without a
     * component. Skipped intents are consumed, so a second call for the same class needs a new
     * start. Returns null once the queue is empty.
     */
    static Intent started(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Delegates to Await.until, so the time limit and poll interval are whatever that helper
     * applies.
     */
    static void waitFor(BooleanSupplier condition) {
        Await.until(condition);
    }

    /**
     * Robolectric lays nothing out by itself, so the list is measured and laid out at 1080 by 4000
     * pixels to create view holders; without that, findViewHolderForAdapterPosition gives null and
     * the click fails.
     */
    static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks a picture in the gallery from the photo popup: the pick intent gets a JPEG's content URI back. */
    static void pickFromGallery(Activity screen) throws Exception {
        // Writes a 40 by 40 single-colour JPEG at quality 90 into the app's files directory; its
        // path becomes the _data value that Gallery returns.
        File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(bytes.toByteArray());
        }
        // The static path has to be set before the provider is registered and queried, because
        // Robolectric creates the Gallery instance itself.
        Gallery.path = jpeg.getPath();
        // Registers Gallery under the authority "media", the authority of MediaStore's external
        // images URI, so the screen's query on the picked URI reaches this stub.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Granting storage permission first lets the screen go straight to the picker instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The caller must already have opened the photo popup; its select_photo button starts the
        // ACTION_PICK request that is checked next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result points at image 1 under the external images URI; Gallery returns the same
        // single row for any URI, so the id itself is never checked.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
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
            // Ignores the URI, projection, selection and sort, and always returns exactly one row
            // whose only column is _data, holding the JPEG path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports image/jpeg for every URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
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
