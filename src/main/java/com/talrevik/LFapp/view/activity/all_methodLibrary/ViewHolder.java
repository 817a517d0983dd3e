/*
 * Package-private holder for one TextView and one ImageView reference.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView title;
    public ImageView image;
}
