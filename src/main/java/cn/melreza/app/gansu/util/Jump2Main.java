package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.Intent;

import cn.melreza.app.gansu.ui.MainActivity;

public class Jump2Main {
    /**
     * Always opens MainActivity, whatever the method name says.
     */
    public void jump2MainOrOldManMain(final Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
