// Stand-in for the fingerprint sensor device (FingerprintIdentify library, com.wei.android.lib.fingerprintidentify): only the members this app calls.
package com.wei.android.lib.fingerprintidentify.base;

/**
 * Listener types of FingerprintIdentify.
 */
public abstract class BaseFingerprint {

    public interface IdentifyListener {
        /** The finger matched. */
        void onSucceed();

        /** The finger did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No tries left (isDeviceLocked: the sensor locked itself). Identification has stopped. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor is locked, so identification could not start. */
        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
