// Small replacement of the HTML spanner library (net.nightwhistler.htmlspanner, in the form the app calls it:
// built with a context, the window width and a handler) for this build, written from the app's calls. It renders
// through android.text.Html; <img> sources are fetched over the network (fromHtml runs on a worker thread) and
// drawn at their width/height attributes (in dp), scaled down to fit the window width.
package net.nightwhistler.htmlspanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlSpanner {
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    private final Context context;
    private final int windowWidth;

    /** The handler is not needed here: images are fetched while fromHtml runs. */
    public HtmlSpanner(Context context, int windowWidth, Handler handler) {
        this.context = context;
        this.windowWidth = windowWidth;
    }

    public Spannable fromHtml(String html) {
        final Map<String, int[]> sizes = new HashMap<>();
        Matcher tag = IMG.matcher(html);
        while (tag.find()) {
            Map<String, String> attrs = new HashMap<>();
            Matcher attr = ATTR.matcher(tag.group());
            while (attr.find()) attrs.put(attr.group(1).toLowerCase(), attr.group(2).trim());
            if (attrs.containsKey("src"))
                sizes.put(attrs.get("src"), new int[]{parse(attrs.get("width")), parse(attrs.get("height"))});
        }
        Html.ImageGetter images = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return image(source, sizes.get(source));
            }
        };
        return new SpannableString(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, images, null));
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : (int) Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The image at source, or null (Html then shows its own placeholder) when it cannot be had. */
    private Drawable image(String source, int[] size) {
        Bitmap bitmap;
        try (InputStream in = new URL(source).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) return null;
        float density = context.getResources().getDisplayMetrics().density;
        int width = size != null && size[0] > 0 ? Math.round(size[0] * density) : bitmap.getWidth();
        int height = size != null && size[1] > 0 ? Math.round(size[1] * density)
                : Math.round((float) bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        if (windowWidth > 0 && width > windowWidth) {
            height = Math.round((float) height * windowWidth / width);
            width = windowWidth;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
