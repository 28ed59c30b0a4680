/*
 * Launches the SDK's web screen from a process-wide singleton, which is created lazily under a
 * class lock. The state is kept by ApplicationManager: init stores the Application there, and
 * start and isInit both read it back, so init must succeed before start can open WebMainActivity.
 */
package com.syrirex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syrirex.ro.mvp.h5App.view.WebMainActivity;

/**
 * 描述：SDK管理类
 */
public class AEYESDKManager {

    private static AEYESDKManager instance = null;

    private String TAG = AEYESDKManager.class.getSimpleName();


    public static AEYESDKManager getInstance() {
        if (instance == null) {
            synchronized (AEYESDKManager.class) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each building an instance.
                if (instance == null) {
                    instance = new AEYESDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param application 应用级的Application对象
     * @return 错误码 ,-1 代表初始化失败,0 初始化成功
     */
    public int init(Application application) {
        try {
            ApplicationManager.getInstance().init(application);
        } catch (Exception e) {
            // Any exception from ApplicationManager is logged and turned into -1 instead of
            // reaching the caller.
            Log.e(TAG, "init error = " + e.getCause() + "," + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * @param params 启动时传入的参数
     * @return 错误码 ,-1 代表启动SDK失败,0 启动SDK成功
     */
    public int start(Bundle params) {
        if (isInit()) {
            Context context = ApplicationManager.getInstance().getApp();
            Intent intent = new Intent(context, WebMainActivity.class);
            // With null params the activity starts without extras.
            if (params != null) {
                intent.putExtras(params);
            }
            //防止context 为 Application的情形
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.e(TAG, "SDK NO INIT");
            return -1;
        }
        return 0;
    }

    /**
     * 判断是否已经初始化
     *
     * @return 是否已经初始化
     */
    public boolean isInit() {
        // This class keeps no initialised flag of its own and relies only on ApplicationManager
        // holding a non-null app.
        return ApplicationManager.getInstance().getApp() != null ? true : false;
    }

}
