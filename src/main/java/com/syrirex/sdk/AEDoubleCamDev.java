/*
 * Wraps the CameraDeviceMgr singleton behind AEYE_-prefixed calls that return integer status
 * codes. An inited flag tracks whether AEYE_OpenCamera succeeded, and processing and closing check
 * it, returning 24001 when no camera is open. Parameters stored by the four-argument
 * AEYE_SetParamCamera are used only by the next AEYE_OpenCamera.
 */
package com.syrirex.sdk;

import com.example.demo.CameraDeviceMgr;

public class AEDoubleCamDev {
    /** @brief Log tag */
    static final String TAG = "AEDoubleCamDev";
    static final int FORMAT_YUYV = 0;
    static final int FORMAT_MJPEG = 1;
    /* Camera接口版本号 */
    private final static String VERSION = "AENIR" + "1.1";
    private int mNum = 2;
    private int mStride = FORMAT_MJPEG;
    private int mCode = FORMAT_YUYV;

    private boolean inited = false;

    public String AEYE_Camera_GetVersion() {
        return VERSION;
    }

    /**
     * Clears inited first, so a failed reopen also blocks processing; only a positive result from
     * prepareCamera marks the camera as open.
     */
    public int AEYE_OpenCamera(int type, int srcWidth, int srcHeight) {
        inited = false;
        int ret = CameraDeviceMgr.getInstance().prepareCamera(mNum, type, mStride, mCode, srcWidth, srcHeight);
        if (ret > 0) {
            inited = true;
            return ret;
        }
        return ret;
    }

    public int AEYE_SetParamCamera(int type, int num, int stride, int code) {
        mNum = num;
        mStride = stride;
        mCode = code;
        return 0;
    }

    public int AEYE_SetParamCamera(int type, int value, int flag) {
        return CameraDeviceMgr.getInstance().setParamCamera(type, value, flag);
    }

    public int[] AEYE_GetParamCamera(int flag) {
        return CameraDeviceMgr.getInstance().getParamCamera(flag);
    }

    public int AEYE_ProcessCamera(int srcWidth, byte[] pInBuf, byte[] pOutBuf) {
        if (!inited)
            return 24001;
        // Any nonzero result from processCamera is reported as 24010.
        if (0 == CameraDeviceMgr.getInstance().processCamera(pOutBuf, pInBuf)) {
            return 0;
        } else {
            return 24010;
        }
    }

    public int AEYE_VideoRecord(int paramId, String savePath, int value) {
        return 24010;
    }

    /**
     * A second close returns 24001, because inited is cleared after stopCamera.
     */
    public int AEYE_CloseCamera(int type) {
        if (inited) {
            CameraDeviceMgr.getInstance().stopCamera();
            inited = false;
        } else return 24001;
        return 0;
    }
}
