// Small replacement of LitePal 2.x's model base class (org.litepal.crud.LitePalSupport) for this build, written
// from the app's calls: a model extends it and calls save(); the storing is in org.litepal.LitePal.
package org.litepal.crud;

import android.util.Log;

import org.litepal.LitePal;

public class LitePalSupport {
    private long baseObjId;

    /** Stores the model's fields: a new row the first time, its own row after that. False if it failed. */
    public boolean save() {
        try {
            baseObjId = LitePal.store(this, baseObjId);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
