// Stand-in for the USB dual-camera driver (com.example.demo.CameraDeviceMgr): only the members this app calls.
package com.example.demo;

/**
 * No camera device is attached here, so opening fails and nothing is processed.
 */
public class CameraDeviceMgr {

    /** Returned when no device is present. */
    public static final int NO_DEVICE = -1;

    private static CameraDeviceMgr sInstance;

    public static synchronized CameraDeviceMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CameraDeviceMgr();
        }
        return sInstance;
    }

    /** Positive on success. */
    public int prepareCamera(int num, int type, int stride, int code, int width, int height) {
        return NO_DEVICE;
    }

    public int setParamCamera(int type, int value, int flag) {
        return NO_DEVICE;
    }

    public int[] getParamCamera(int flag) {
        return new int[0];
    }

    /** 0 on success. */
    public int processCamera(byte[] out, byte[] in) {
        return NO_DEVICE;
    }

    public void stopCamera() {
    }
}
