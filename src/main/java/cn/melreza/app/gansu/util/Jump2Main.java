/*
 * Opens the main screen on top of the given activity, which is not finished here.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.Intent;

import cn.melreza.app.gansu.ui.MainActivity;

public class Jump2Main {
    public void jump2Main(final Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
