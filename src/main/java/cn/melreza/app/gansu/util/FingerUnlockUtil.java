/*
 * Wraps fingerprint identification and turns its callbacks into abstract hooks that a subclass
 * implements to react on screen. startFinger builds a new identifier on each call and registers
 * the exception listener. It then initialises the identifier and either starts matching or reports
 * that fingerprint is unavailable. Each outcome reaches a hook, together with a localised message
 * where one applies. stopFinger cancels the identifier created by the latest startFinger call.
 */
package cn.melreza.app.gansu.util;

import android.content.Context;

import cn.melreza.app.gansu.R;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public abstract class FingerUnlockUtil {
    /**
     * Null until startFinger first runs; stopFinger checks for that.
     */
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * Attempt budget passed to startIdentify; onNotMatch receives what remains of it.
     */
    private static final int MAX_AVAILABLE_TIMES = 3;

    public void startFinger(final Context context) {
        mFingerprintIdentify = new FingerprintIdentify(context);
        mFingerprintIdentify.setSupportAndroidL(true);
        // Registered before init so that it is already in place while init runs; caught exceptions
        // go to initFail.
        mFingerprintIdentify.setExceptionListener(new BaseFingerprint.ExceptionListener() {

            @Override
            public void onCatchException(Throwable exception) {
                //异常处理
                initFail(exception);
            }
        });
        // 初始化
        mFingerprintIdentify.init();
        if (mFingerprintIdentify.isFingerprintEnable()) {
            // 开始识别
            mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, new BaseFingerprint.IdentifyListener() {

                @Override
                public void onSucceed() {
                    // 验证成功
                    success();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // 指纹不匹配，并返回可再次识别的次数
                    String msg=String.format(context.getResources().getString(R.string.string_finger_lefttime), availableTimes);
                    notMatch(availableTimes,msg);
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    failed(isDeviceLocked,context.getResources().getString(R.string.string_finger_tomuch));
                    // 指纹错误次数过多,等待后再试
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    startFailedByDeviceLocked(context.getResources().getString(R.string.string_finger_locked));
                    // 调用startIdentify失败，因为设备被暂时锁定
                }
            });
        } else {
            // Reached when init leaves fingerprint disabled, so no identification is started and
            // only unEnabled is called.
            unEnabled(context.getResources().getString(R.string.string_finger_unsupport));
        }
    }

    public void stopFinger() {
        // Guards against a call before startFinger, when no identifier exists yet.
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
            //取消指纹识别
        }
    }

    protected abstract void success();

    protected abstract void notMatch(int availbleTimes, String msg);

    protected abstract void failed(boolean isDeviceLocked, String msg);

    protected abstract void unEnabled(String msg);

    protected abstract void startFailedByDeviceLocked(String msg);

    protected abstract void initFail(Throwable exception);
}
