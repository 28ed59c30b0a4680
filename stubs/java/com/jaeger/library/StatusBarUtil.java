// Stand-in for the StatusBarUtil library (com.jaeger.library): only the members this app calls.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the status-bar colour, translucency and icon colour on the activity's window.
 */
public class StatusBarUtil {
    /** Darkness of the translucent status bar (0 transparent, 255 black). */
    private static final int DEFAULT_ALPHA = 112;
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /** Solid status bar of color darkened by statusBarAlpha (0..255); content stays below it. */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = prepare(activity);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~LAYOUT_FLAGS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /** Content drawn under a half-transparent black status bar. */
    public static void setTranslucent(Activity activity) {
        drawBehind(activity, DEFAULT_ALPHA);
    }

    /**
     * Content (an image, say) drawn under a status bar of black at statusBarAlpha. The app passes
     * no view to offset (needOffsetView is null), so none is moved.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        drawBehind(activity, statusBarAlpha);
    }

    /** Light status bar: dark icons and text. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Dark status bar: light icons and text. */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static void drawBehind(Activity activity, int alpha) {
        Window window = prepare(activity);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT_FLAGS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    /** Lets the window paint the status bar itself. */
    private static Window prepare(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }

    /** color blended towards black by alpha/255. */
    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * keep + 0.5f), (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }
}
