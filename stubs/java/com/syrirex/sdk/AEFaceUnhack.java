// Stand-in for the AEye native anti-spoofing (liveness) model (com.syrirex.sdk.AEFaceUnhack): only the members this app calls.
package com.syrirex.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Without a model the score is the one the host sets in {@link #livenessScore}.
 */
public class AEFaceUnhack {

    /** Score AEYE_AliveUnhack_Detect returns; 0.9 passes the app's 0.6 threshold. */
    public static volatile float livenessScore = 0.9f;

    private static AEFaceUnhack mInstance;

    public static synchronized AEFaceUnhack getInstance() {
        if (mInstance == null) {
            mInstance = new AEFaceUnhack();
        }
        return mInstance;
    }

    /** 0 on success. */
    public long AEYE_AliveUnhack_Init(Context context, Bundle params) {
        return 0;
    }

    /**
     * @return liveness score in [0, 1]
     */
    public float AEYE_AliveUnhack_Detect(int[] pixels, int width, int height) {
        return livenessScore;
    }

    public int AEYE_AliveUnhack_Destory() {
        return 0;
    }
}
