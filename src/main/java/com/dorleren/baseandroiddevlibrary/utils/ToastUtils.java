/*
 * Keeps app-wide toast settings in static fields that init sets, and lets callers show short or
 * long toasts. Each public method routes to show, which drops the message when toasts are disabled
 * or the text is empty, and posts to the main looper when called from another thread.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast，可在任意线程调用（切到主线程显示）；空文本不显示
 */
public class ToastUtils {

    private static Context mContext;
    private static boolean mShow;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context 使用其 ApplicationContext
     * @param isShow  是否显示 Toast（未 init 时不显示）
     */
    public static void init(Context context, boolean isShow) {
        // Only the application context is kept, so no activity is held beyond its lifetime.
        mContext = context.getApplicationContext();
        mShow = isShow;
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        // The flag is checked before getString because mContext is still null if init has not run.
        if (mShow) {
            show(mContext.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (!mShow || TextUtils.isEmpty(msg)) {
            return;
        }
        // On the main thread the toast is shown directly; on any other thread it is posted to the
        // main-looper handler, since a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, duration).show();
                }
            });
        }
    }
}
