// Stand-in for the update-app library (com.vector.update_app): only the members this app calls.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * Network layer the app supplies to UpdateAppManager: the version check and the APK download.
 */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into path/fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Answer of the version check. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Progress and result of the APK download, reported on the main thread. */
    interface FileCallback {
        /** progress is the fraction done (0..1), total the size in bytes. */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
