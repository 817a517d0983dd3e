package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The search field of the method library (a text field).
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Only this two-argument constructor exists, so the field is made from layout XML.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
