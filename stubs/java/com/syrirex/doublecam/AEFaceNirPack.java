// Stand-in for the AEye dual-camera (NIR) face engine (com.syrirex.doublecam): only the members this app calls.
package com.syrirex.doublecam;

import android.os.Bundle;

import com.syrirex.face.AEFaceInterface;

/**
 * Holds the listener and parameters of the NIR session; no NIR camera exists here.
 */
public class AEFaceNirPack {

    private static AEFaceNirPack sInstance;

    private AEFaceInterface listener;
    private Bundle params = new Bundle();

    public static synchronized AEFaceNirPack getInstance() {
        if (sInstance == null) {
            sInstance = new AEFaceNirPack();
        }
        return sInstance;
    }

    public void AEYE_SetListener(AEFaceInterface listener) {
        this.listener = listener;
    }

    public void AEYE_SetParameter(Bundle bundle) {
        params = bundle;
    }
}
