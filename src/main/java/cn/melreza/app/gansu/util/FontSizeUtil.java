/*
 * Changes the fontScale of one activity's resources in place. Only text sized in sp and loaded
 * after the call is affected; views already on screen keep their size until they are recreated.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 字体大小：把缩放比例写入 Activity 资源配置的 fontScale，之后加载的 sp 文字按此缩放
 */
public class FontSizeUtil {
    public static void initTextFont(Activity activity, float scale) {
        Resources resources = activity.getResources();
        // Skips the update when the scale is unchanged, which avoids redundant configuration
        // updates.
        if (resources.getConfiguration().fontScale == scale) {
            return;
        }
        // The copy is edited instead of the live configuration object, and then applied in one
        // update call. For example, a scale of 1.2 makes 15sp text about 18sp.
        Configuration config = new Configuration(resources.getConfiguration());
        config.fontScale = scale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
