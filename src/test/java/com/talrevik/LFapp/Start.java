/*
 * Opens the splash activity under Robolectric with native graphics and advances the main looper
 * 1100 ms so its posted work runs. It then builds whichever activity the splash started, from the
 * recorded intent. After another 500 ms idle, it walks the visible view tree and prints texts, and
 * does the same for a popup if one is showing. Finally it renders the decor view into an ARGB
 * bitmap and saves it as a PNG.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevik.LFapp.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): opens the launcher activity as Android would, with the server replacement
 * running, follows it past the splash, prints the screen and writes target/screen.png.
 * Not part of the test run: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        server.LfServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper's clock forward 1100 ms and runs every message due in that
        // window. If the splash has started nothing by then, next is null and getComponent below
        // throws.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent's class name is loaded by reflection and narrowed with asSubclass, which
        // throws ClassCastException for a non-Activity class. Passing next to buildActivity keeps
        // the intent's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A further 500 ms lets the new screen's posted or delayed work run before its views are
        // read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        System.out.println("on screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Popups are checked separately because a PopupWindow's content sits outside the
        // activity's decor view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup:");
            printTexts(popup.getContentView());
        }
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so an INVISIBLE or GONE
     * parent hides its whole subtree. A TextView, including subclasses such as buttons and edit
     * fields, prints its text, or its hint in brackets when the text is empty. ViewGroups recurse
     * into their children in index order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
