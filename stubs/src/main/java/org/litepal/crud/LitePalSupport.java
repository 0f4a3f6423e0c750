// Stand-in for the LitePal ORM's model base class (org.litepal.crud.LitePalSupport): a row that
// can save itself through the org.litepal.LitePal stand-in.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    private transient long baseObjId;

    public synchronized boolean save() {
        // Errors from LitePal.save reach the caller here; LitePal's own save() catches them and
        // returns false.
        long id = LitePal.save(this, baseObjId);
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }

    /** Set by LitePal when it reads the row back. */
    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
