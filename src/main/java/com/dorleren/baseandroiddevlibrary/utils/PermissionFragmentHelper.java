/*
 * Forwards a runtime permission request and a rationale query to the given
 * RuntimePermissionFragment; PermissionUtils calls both only after its own API 23 check, and
 * @TargetApi(23) records that level for lint.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.annotation.TargetApi;

final class PermissionFragmentHelper {

    @TargetApi(23)
    static void requestPermissions(PermissionUtils.RuntimePermissionFragment permissionFragment, String[] permissions, int requestCode) {
        permissionFragment.requestPermissions(permissions, requestCode);
    }

    @TargetApi(23)
    static boolean shouldShowRationale(PermissionUtils.RuntimePermissionFragment permissionFragment, String permission) {
        return permissionFragment.shouldShowRequestPermissionRationale(permission);
    }
}
