/*
 * Debounces clicks with one static timestamp shared by every caller. A click on any control
 * therefore blocks clicks on all others for the next second.
 */
package cn.melreza.app.gansu.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class FastClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one interval in the past makes the very first call pass: elapsedRealtime is at
     * least 0, so the interval is at least 1000.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * @return true 表示距上次有效点击不足 1 秒，本次应丢弃；计时回退（时钟被重置）时不算重复点击
     */
    public static boolean isFastClick() {
        long interval = SystemClock.elapsedRealtime() - lastClickTime;
        // A negative interval means the clock went backwards, so the click is accepted and the
        // timestamp is reset.
        if (interval >= 0 && interval < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        // The timestamp moves only on accepted clicks, so rejected taps do not extend the lockout.
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
}
