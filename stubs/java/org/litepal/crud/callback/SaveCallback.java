// Stand-in for the LitePal ORM (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
