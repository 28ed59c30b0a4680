package cn.melreza.app.gansu.util;

import android.content.Context;

/**
 * Converts dp to pixels, rounding to the nearest integer.
 */
public class ScaleUtils {
    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. For example, at density 2.75, 10dp
        // gives 27.5 plus 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
