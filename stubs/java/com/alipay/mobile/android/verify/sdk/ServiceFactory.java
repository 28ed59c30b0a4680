// Stand-in for the Alipay identity-verification service SDK (com.alipay.mobile.android.verify.sdk): only the members this app calls.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Alipay's outside identity-verification service. The real service runs the face
 * check for a certifyId that the app's server obtained; the app then asks its own server for the
 * verdict (verQuery). This stand-in has no face check: for a request with a certifyId it answers
 * "9000" (the service ran and the user went through it), and "4001" (client access error) for a
 * request without one. The verdict itself always comes from the app's server afterwards.
 */
public class ServiceFactory {
    private ServiceFactory() {
    }

    /** The stand-in service needs nothing from the context. */
    public static ServiceFactory create(Context context) {
        return new ServiceFactory();
    }

    public IService build() {
        return (request, showLoading, callback) -> {
            Object certifyId = request.get("certifyId");
            final Map<String, String> response = new HashMap<>();
            response.put("resultStatus", certifyId == null || TextUtils.isEmpty(certifyId.toString()) ? "4001" : "9000");
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        };
    }
}
