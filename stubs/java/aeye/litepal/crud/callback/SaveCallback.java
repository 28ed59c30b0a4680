// Stand-in for AEye's relocated LitePal ORM (aeye.litepal): only the members this app calls, on Android's SQLite.
package aeye.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
