/*
 * Offers first-time fingerprint unlock setup, which the user can skip. A fingerprint helper built
 * in initView starts when the user taps the unlock area. A successful scan stores a per-account
 * enable flag in Hawk and closes the screen; the key is built from the user's mobile number and is
 * the same key FingerSettingActivity reads. A checkbox separately stores a per-account tip
 * preference under another key.
 */
package cn.melreza.app.gansu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.util.FingerUnlockUtil;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 该类主要用于完成指纹解锁的初始设置
 */
public class FingerGuideActivity extends BaseActivity implements View.OnClickListener {

    private FingerUnlockUtil mFingerUnLockUtil;
    private CheckBox checkBox;

    @Override
    protected void initData() {
        // checkBox is assigned in initView, so this listener only works if initView runs before
        // initData. If no user info is available, the UserException is printed and the choice is
        // not saved.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                Hawk.put("HNYBFINGER_UNLOCK_TIP" + UserController.getUserInfo().getMobile(), isChecked);
            } catch (UserException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_finger_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);

        findViewById(R.id.rl_finger_unlock).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        checkBox = findViewById(R.id.cb_tip);
        // Callbacks that only show a message keep the screen open so the user can tap and scan
        // again. failed and the device-locked case close the screen.
        mFingerUnLockUtil = new FingerUnlockUtil() {
            @Override
            protected void initFail(Throwable throwable) {
                ToastUtils.showShortToast(throwable.getLocalizedMessage());
            }

            @Override
            protected void unEnabled(String unEnableMsg) {
                ToastUtils.showShortToast(unEnableMsg);
            }

            @Override
            protected void success() {
                try {
                    // Appending the mobile number keeps the flag separate for each account. If the
                    // user info lookup throws, nothing is stored, yet the screen still reports
                    // success and closes.
                    Hawk.put("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), true);
                } catch (UserException e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortToast("指纹设置成功");
                finish();
            }

            @Override
            protected void notMatch(int failCount, String failMsg) {
                ToastUtils.showShortToast(failMsg);
            }

            @Override
            protected void failed(boolean isUserInterrupt, String errMsg) {
                ToastUtils.showLongToast(errMsg);
                finish();
            }

            @Override
            protected void startFailedByDeviceLocked(String tipMsg) {
                ToastUtils.showLongToast(tipMsg);
                finish();
            }
        };

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_skip) {
            finish();
        } else if (view.getId() == R.id.rl_finger_unlock) {
            if (null != mFingerUnLockUtil) {
                mFingerUnLockUtil.startFinger(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped when the screen leaves the foreground and again on destroy. Both
        // calls rely on initView having created the helper.
        mFingerUnLockUtil.stopFinger();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFingerUnLockUtil.stopFinger();
    }


}
