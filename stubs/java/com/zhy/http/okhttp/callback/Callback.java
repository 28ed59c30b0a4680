// Stand-in for the okhttputils library (com.zhy.http.okhttp): only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result handler of a RequestCall. parseNetworkResponse runs on okhttp's worker thread; every
 * other method runs on the main thread.
 */
public abstract class Callback<T> {

    /** Called just before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Transfer progress: progress is the fraction done (0..1), total the body size in bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful (2xx) response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Network failure, non-2xx status, or an exception thrown by parseNetworkResponse. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
