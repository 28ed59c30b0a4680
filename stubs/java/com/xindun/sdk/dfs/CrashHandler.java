// Stand-in for the xindun SDK's crash reporter (com.xindun.sdk.dfs.CrashHandler): only the members this app calls.
package com.xindun.sdk.dfs;

import android.content.Context;

/**
 * Plain stand-in: keeps the app id and the report URL; no crash is caught or uploaded.
 */
public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private String appId;
    private String reportUrl;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String reportUrl) {
        this.appId = appId;
        this.reportUrl = reportUrl;
    }
}
