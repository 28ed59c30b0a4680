/*
 * Application subclass that keeps itself in a static field, so library code can reach a Context
 * without one being passed in.
 */
package com.dorleren.baseandroiddevlibrary;

import android.app.Application;
import android.content.Context;

/**
 * 基础 Application：保存全局 Context，供库内的请求、工具类使用。
 */
public class BaseAppliciation extends Application {

    private static Context mAppliciationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppliciationContext = this;
    }

    /**
     * onCreate 之前为 null
     */
    public static Context getAppliciationContext() {
        return mAppliciationContext;
    }
}
