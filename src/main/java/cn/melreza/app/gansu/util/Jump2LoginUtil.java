/*
 * Chooses the screen used to sign in again. It opens fingerprint unlock when the current user
 * turned it on and a token is still stored, and the login screen otherwise. The second overload
 * also shows a toast explaining why.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.ui.FingerUnlockActivity;
import cn.melreza.app.gansu.ui.LoginActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public class Jump2LoginUtil {
    public void jump2Login(Activity activity) {
        try {
            // The switch is stored per user under a key ending in the mobile number and defaults
            // to off; a UserException skips to the login screen.
            if (Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false)) {
                if (!TextUtils.isEmpty(Hawk.get("HNYBACCESSTOKEN"))) {
                    activity.startActivity(new Intent(activity, FingerUnlockActivity.class));
                    return;
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
            }
        } catch (UserException e) {
            e.printStackTrace();
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void jump2Login(Activity activity, String msg) {
        try {
            if (Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false)) {
                // Fingerprint unlock goes ahead without showing the caller's message.
                if (!TextUtils.isEmpty(Hawk.get("HNYBACCESSTOKEN"))) {
                    activity.startActivity(new Intent(activity, FingerUnlockActivity.class));
                    return;
                } else {
                    // With the switch on but no token, the timeout message replaces msg.
                    ToastUtils.showLongToast(activity.getString(R.string.string_finger_timeout));
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
            }
        } catch (UserException e) {
            e.printStackTrace();
        }
        // Reached when the switch is off or the user info could not be read.
        ToastUtils.showLongToast(msg);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
