/*
 * Shows a short centered toast from any thread, running it at once on the main thread or posting
 * it there.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dorleren.baseandroiddevlibrary.BaseAppliciation;

/**
 * 屏幕居中显示的短 Toast，可在任意线程调用；空文本不显示
 */
public class CenterToastUtil {

    public static void showShortToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseAppliciation.getAppliciationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // Toasts need a thread with a Looper, so calls from worker threads are posted to the main
        // one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
