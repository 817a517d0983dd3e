package com.talrevik.LFapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the method page's explanation.
 */
public class MyWebView extends WebView {
    /**
     * This constructor is what layout inflation calls.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
