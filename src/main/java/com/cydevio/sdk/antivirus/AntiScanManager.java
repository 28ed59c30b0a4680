/*
 * Starts a device scan for malicious apps and sets up the native layer. startScan records the
 * caller's application context, app id and server URL in static fields, then queues a
 * VirusScanner.ScanTask on VirusScanner's executor so the scan runs off the caller's thread.
 * NativeInitTask performs the one-time native setup and optionally prepares the SecureStore cache.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.xindun.sdk.ApiNative;

import java.util.concurrent.ThreadPoolExecutor;

public class AntiScanManager {
    /**
     * Static and shared by every caller; each startScan call overwrites appContext, antiServer and
     * appId.
     */
    public static Context   appContext = null;
    public static String    antiServer = null;
    public static String    appId = null;

    public static boolean initialized = false;
    public static VirusScanner scanner = new VirusScanner();

    /**
     * 初始化native库
     */
    public static class NativeInitTask implements Runnable
    {
        public Context context = null;
        public String appId = null;
        public String serverUrl = null;
        public NativeInitTask(Context ctx, String appId, String serverUrl)
        {
            context = ctx;
            this.appId = appId;
            this.serverUrl = serverUrl;
        }

        @Override
        public void run() {

            // Lowers this worker's priority so the setup work does not compete with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // native库只初始化一次
            synchronized (SecureStore.class) {
                if (context == null) {
                    throw new IllegalArgumentException("context can not be null");
                }
                // The lock on SecureStore.class and the shared nativeInitialized flag make the
                // native setup run once, even when several tasks run at the same time. If
                // nativeInit throws, the flag stays false and a later task tries again.
                if (!SecureStore.nativeInitialized) {
                    ApiNative.nativeInit();
                    ApiNative.processCmd(0, context, new String[]{appId, null});
                    SecureStore.nativeInitialized = true;
                }
            }
            // The cache is only prepared when a server URL is supplied; the native setup above
            // still runs without one.
            if (!TextUtils.isEmpty(serverUrl)) {
                SecureStore.initCache(context, serverUrl);
            }
        }

    }
    /**
     * 开始扫描设备上的恶意应用
     * @param context   	上下文对象
     * @param appid		应用appid
     * @param url		服务端地址
     * @param timeout	未使用
     * @param callback	扫描回调对象
     */
    public static void startScan(Context context, String appid, String url, int timeout, IAntiScanCallback callback) {
        if(context != null) {
            appContext = context.getApplicationContext();
        }

        appId = appid;
        antiServer = url;

        // Rebuilds the shared scanner if it has been set to null, so the inner ScanTask always has
        // an outer instance.
        if(scanner == null) {
            scanner = new VirusScanner();
        }
        VirusScanner.appContext = context;
        // This executor has one thread and an unbounded queue, so scans queued by repeated calls
        // run one after another, in the order they were submitted.
        ThreadPoolExecutor executor = VirusScanner.executor;
        if (executor != null) {
            executor.execute(scanner.new ScanTask(context, appid, url, callback));
        }
    }

}
