// Small replacement of the skeleton screen library (com.ethanhua.skeleton) for this build, written from the
// app's calls: a placeholder that can be shown and hidden.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
