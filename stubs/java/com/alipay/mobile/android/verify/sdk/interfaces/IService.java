// Stand-in for the Alipay identity-verification service SDK (com.alipay.mobile.android.verify.sdk): only the members this app calls.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

/**
 * The verification service.
 */
public interface IService {
    /**
     * Runs the verification the request describes ("bizCode", "certifyId") and answers through
     * callback on the main thread.
     */
    void startService(Map<String, Object> request, boolean showLoading, ICallback callback);
}
