// Stand-in for the LitePal ORM (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * Starts the save at once; the result goes to the listener set by listen, on the main thread.
 */
public class SaveExecutor {

    private volatile SaveCallback callback;

    public SaveExecutor(final LitePalSupport model) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = model.save();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(success);
                        }
                    }
                });
            }
        }).start();
    }

    public void listen(SaveCallback callback) {
        this.callback = callback;
    }
}
