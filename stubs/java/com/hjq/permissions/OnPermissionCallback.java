// Stand-in for the XXPermissions library (com.hjq.permissions): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of XXPermissions.request. onGranted gets the granted permissions (all: every requested
 * one is granted); onDenied, called when any is missing, gets the denied ones (never: at least one
 * can no longer be asked for, only the settings page can grant it).
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
