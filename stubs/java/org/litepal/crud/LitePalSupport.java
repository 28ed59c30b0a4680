// Stand-in for the LitePal ORM (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal.crud;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;

/**
 * Base of stored models; its own fields are not columns.
 */
public class LitePalSupport {

    /** Row id, 0 until saved. */
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean save() {
        return LitePal.save(this);
    }

    /**
     * Saves on a background thread; the listener is told on the main thread.
     */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(this);
    }
}
