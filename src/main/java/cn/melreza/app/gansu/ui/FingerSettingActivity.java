/*
 * Shows and toggles the per-account fingerprint unlock flag stored in Hawk, the same key
 * FingerGuideActivity sets. Turning the switch off writes false at once. Turning it on first
 * requires a fingerprint scan in a popup that cannot be closed by dragging, touching outside or
 * pressing back. Each attempt creates a new popup and helper and stores them in fields, so the
 * cancel button and the lifecycle methods can stop scanning.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.pop.FingerPop;
import cn.melreza.app.gansu.util.FingerUnlockUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.hawk.Hawk;

/**
 * 该类主要用于指纹解锁的开关，完成指纹解锁的开闭
 */
public class FingerSettingActivity extends BaseActivity implements View.OnClickListener {

    private FingerUnlockUtil mFingerUnLockUtil;
    private ImageView mIvSwitch;
    private BasePopupView mFingerPop;

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_finger_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        findViewById(R.id.rl_finger_switch).setOnClickListener(this);
        TextView tvcentertitle = findViewById(R.id.tv_centertitle);
        tvcentertitle.setText(getResources().getString(R.string.string_setting_finger));
        findViewById(R.id.iv_back).setOnClickListener(this);

        mIvSwitch = findViewById(R.id.iv_switch);

        boolean hasKey = false;
        try {
            // The switch image reflects the stored flag. If the user info lookup throws, the flag
            // stays false and the switch shows off.
            hasKey = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false);
        } catch (UserException e) {
            e.printStackTrace();
        }
        if (hasKey) {
            mIvSwitch.setImageResource(R.mipmap.switch_on);
        } else {
            mIvSwitch.setImageResource(R.mipmap.switch_off);
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_finger_switch) {
            // The flag is read again on each tap instead of being taken from the image, so the
            // stored value decides which way the switch moves.
            boolean hasKey = false;
            try {
                hasKey = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false);
            } catch (UserException e) {
                e.printStackTrace();
            }
            if (hasKey) {//打开 变 关闭
                mIvSwitch.setImageResource(R.mipmap.switch_off);
                try {
                    // hasKey is true in this branch, so this writes false; switching off needs no
                    // fingerprint.
                    Hawk.put("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), !hasKey);
                } catch (UserException e) {
                    e.printStackTrace();
                }
            } else {//关闭 变 打开
                checkFinger();
            }
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void checkFinger() {


        //验证指纹
        mFingerPop = new XPopup.Builder(FingerSettingActivity.this).enableDrag(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new FingerPop(this) {

                    @Override
                    public void onCancelClicked() {
                        if (null != mFingerUnLockUtil) {
                            mFingerUnLockUtil.stopFinger();
                        }
                    }
                });
        mFingerPop.show();

        // A new helper replaces the field on every attempt, so onPause and onDestroy stop the scan
        // from the latest attempt.
        mFingerUnLockUtil = new FingerUnlockUtil() {
        @Override
        protected void initFail(Throwable throwable) {
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
        }

        @Override
        protected void unEnabled(String unEnableMsg) {
            ToastUtils.showShortToast(unEnableMsg);
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
        }

        @Override
        protected void success() {
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
            mIvSwitch.setImageResource(R.mipmap.switch_on);
            // The flag is read again and inverted instead of being set to true. This path is
            // reached only when the flag was false, so the stored value becomes true, matching the
            // switch_on image.
            boolean hasKey = false;
            try {
                hasKey = Hawk.get("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), false);
            } catch (UserException e) {
                e.printStackTrace();
            }
            try {
                Hawk.put("HNYBSWICHFINGERUNLOCK" + UserController.getUserInfo().getMobile(), !hasKey);
            } catch (UserException e) {
                e.printStackTrace();
            }
            ToastUtils.showLongToast(getResources().getString(R.string.string_finger_suc));

        }

        @Override
        protected void notMatch(int failCount, String failMsg) {
            // A mismatch closes the popup and ends this attempt, so the user must tap the switch
            // again. failed and the device-locked case also close the screen.
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
            ToastUtils.showShortToast(failMsg);
        }

        @Override
        protected void failed(boolean isUserInterrupt, String errMsg) {
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
            ToastUtils.showLongToast(errMsg);
            finish();
        }

        @Override
        protected void startFailedByDeviceLocked(String tipMsg) {
            if (null != mFingerPop) {
                mFingerPop.dismiss();
            }
            ToastUtils.showLongToast(tipMsg);
            finish();
        }
    };
        mFingerUnLockUtil.startFinger(this);
}

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks are needed because the helper exists only after the first checkFinger
        // call.
        if (null != mFingerUnLockUtil) {
            mFingerUnLockUtil.stopFinger();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mFingerUnLockUtil) {
            mFingerUnLockUtil.stopFinger();
        }
    }
}
