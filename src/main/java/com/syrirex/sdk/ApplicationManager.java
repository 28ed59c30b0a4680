/*
 * A lazily created singleton that keeps the host Application. init also passes the Application on
 * to Utils, so the SDK's static helpers use the same one. getApp returns null until init has run.
 */
package com.syrirex.sdk;

import android.app.Application;
import android.content.Context;

import com.syrirex.ro.utils.Utils;

/**
 * 保存宿主 Application，SDK 是否已初始化以此为准
 */
public class ApplicationManager {

    private static ApplicationManager instance;

    private Application app;

    public static synchronized ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    /**
     * 同时交给 SDK 工具类(Utils)使用
     */
    public void init(Application application) {
        this.app = application;
        Utils.init(application);
    }

    public Context getApp() {
        return app;
    }
}
