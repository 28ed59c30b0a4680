/*
 * Applies the user's stored font size to activities by registering application lifecycle callbacks
 * once. The callbacks recompute the scale when an activity is created and again each time it
 * resumes. The stored size is read from Hawk on every call, so a changed setting takes effect on
 * the next resume.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.orhanobut.hawk.Hawk;

public class FontDisplayUtil {
    public static void initFontDisplay(Application myApp) {
        myApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                /* 设置字体 */
                initTextFont(activity);
            }

            //当Activity 切换到前台的时候重新设置 字体缩放比例
            @Override
            public void onActivityResumed(Activity activity) {
                initTextFont(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void initTextFont(Activity activity) {
        // A missing value counts as the small size.
        Integer font_size = Hawk.get("HNYBFONT_SIZE", AppConstant.FONT_SIZE_SMALL);
        // Small maps to 1.0 and middle to 1.12, and any other stored value to 1.2, so an
        // unrecognised constant gets the largest scale.
        if (font_size == AppConstant.FONT_SIZE_SMALL) {
            FontSizeUtil.initTextFont(activity,1.0f);
        } else if (font_size == AppConstant.FONT_SIZE_MIDDLE) {
            FontSizeUtil.initTextFont(activity,1.12f);
        } else {
            FontSizeUtil.initTextFont(activity,1.2f);
        }
    }
}
