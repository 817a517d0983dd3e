// Small replacement of the HTML spanner library's movement method (net.nightwhistler.htmlspanner) for this
// build, written from the app's calls: one shared instance that lets taps reach the clickable spans (links) of
// a TextView's text.
package net.nightwhistler.htmlspanner;

import android.text.method.LinkMovementMethod;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) sInstance = new ClickableMovementMethod();
        return sInstance;
    }
}
