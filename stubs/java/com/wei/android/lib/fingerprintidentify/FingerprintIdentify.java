// Stand-in for the fingerprint sensor device (FingerprintIdentify library, com.wei.android.lib.fingerprintidentify): only the members this app calls.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Stands in for the device's fingerprint sensor. The sensor's state lives in {@link Sensor}: a
 * test or the host sets whether there is hardware, an enrolled finger or a lock, and reports each
 * touch with {@link Sensor#touch(boolean)}, which goes to the identification in progress.
 */
public class FingerprintIdentify {
    private static FingerprintIdentify sIdentifying;
    private boolean mHardwareEnable;
    private boolean mRegisteredFingerprint;
    private int mAvailableTimes;
    private BaseFingerprint.IdentifyListener mIdentifyListener;

    public FingerprintIdentify(Context context) {
    }

    /** Android L vendor sensors need no separate path here: there is one sensor. */
    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    /** The stand-in sensor raises no exceptions, so the listener is never called. */
    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
    }

    /** Reads the sensor state. */
    public void init() {
        mHardwareEnable = Sensor.hardware;
        mRegisteredFingerprint = Sensor.hardware && Sensor.enrolled;
    }

    public boolean isHardwareEnable() {
        return mHardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return mRegisteredFingerprint;
    }

    public boolean isFingerprintEnable() {
        return mHardwareEnable && mRegisteredFingerprint;
    }

    /** Waits for touches; after maxAvailableTimes mismatches it reports onFailed and stops. */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        if (Sensor.locked) {
            listener.onStartFailedByDeviceLocked();
            return;
        }
        mAvailableTimes = maxAvailableTimes;
        mIdentifyListener = listener;
        sIdentifying = this;
    }

    public void cancelIdentify() {
        if (sIdentifying == this) {
            sIdentifying = null;
        }
    }

    private void onTouch(boolean match) {
        if (match) {
            cancelIdentify();
            mIdentifyListener.onSucceed();
        } else if (--mAvailableTimes > 0) {
            mIdentifyListener.onNotMatch(mAvailableTimes);
        } else {
            cancelIdentify();
            mIdentifyListener.onFailed(false);
        }
    }

    /** The device's fingerprint sensor. Nothing is there until a test or the host says so. */
    public static class Sensor {
        public static boolean hardware;
        public static boolean enrolled;
        public static boolean locked;

        /** A finger on the sensor: match or not. Ignored when no identification is running. */
        public static void touch(boolean match) {
            if (sIdentifying != null) {
                sIdentifying.onTouch(match);
            }
        }
    }
}
