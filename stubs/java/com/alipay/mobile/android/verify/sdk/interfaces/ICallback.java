// Stand-in for the Alipay identity-verification service SDK (com.alipay.mobile.android.verify.sdk): only the members this app calls.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

/**
 * Answer of the verification service; "resultStatus" holds the outcome code.
 */
public interface ICallback {
    void onResponse(Map<String, String> response);
}
