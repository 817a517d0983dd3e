// Small replacement of the skeleton screen library (com.ethanhua.skeleton) for this build, written from the
// app's calls: Skeleton.bind(recyclerView) starts the builder of a RecyclerView placeholder.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
