// Stand-in for the xindun SDK's crash reporter (com.xindun.sdk.dfs.CrashHandler): only the members this app calls.
package com.xindun.sdk.dfs;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in: init installs an uncaught-exception handler that appends the crash as one JSON
 * line {appId, reportUrl, time, thread, stack} to the private file crash_report.log, then hands the
 * crash on to the previous handler. Nothing is uploaded.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_FILE = "crash_report.log";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private String appId;
    private String reportUrl;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String reportUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.reportUrl = reportUrl;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (FileOutputStream out = context.openFileOutput(CRASH_FILE, Context.MODE_APPEND)) {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("reportUrl", reportUrl);
            json.put("time", System.currentTimeMillis());
            json.put("thread", thread.getName());
            json.put("stack", Log.getStackTraceString(ex));
            out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
