// Stand-in for the Alipay identity-verification service SDK (com.alipay.mobile.android.verify.sdk): only the members this app calls.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;

/**
 * Set-up calls of the verification service. The stand-in service needs no set-up, so both are
 * no-ops.
 */
public class MPVerifyService {

    public static void setup(Context context) {
    }

    public static void markUserAgreedPrivacyPolicy(Context context) {
    }
}
