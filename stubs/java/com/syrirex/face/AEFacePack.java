// Stand-in for the AEye native face engine (com.syrirex.face): only the members this app calls.
package com.syrirex.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrirex.android.uitls.BitmapUtils;

/**
 * Recognition session. There is no camera here: the host supplies the frame the next session
 * captures through {@link #nextFrame}; without one the session ends with {@link #CODE_TIMEOUT}.
 * Results are posted to the main thread, as the engine reports from its own screen.
 */
public class AEFacePack {

    public static final int CODE_SUCCESS = 0;
    /** No face captured before the time-out. */
    public static final int CODE_TIMEOUT = -1;

    /** Frame the next AEYE_BeginRecog captures; used once, then cleared. */
    public static volatile Bitmap nextFrame;

    private static AEFacePack sInstance;

    private AEFaceInterface listener;
    private Bundle params = new Bundle();

    public static synchronized AEFacePack getInstance() {
        if (sInstance == null) {
            sInstance = new AEFacePack();
        }
        return sInstance;
    }

    public int AEYE_Init(Context context) {
        return 0;
    }

    public int AEYE_Destory(Context context) {
        listener = null;
        return 0;
    }

    public void AEYE_SetListener(AEFaceInterface listener) {
        this.listener = listener;
    }

    public void AEYE_SetParameter(Bundle bundle) {
        params = bundle;
    }

    public int AEYE_BeginRecog(Context context) {
        final AEFaceInterface l = listener;
        final Bitmap frame = nextFrame;
        nextFrame = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                l.onStart(0, "");
                if (frame == null) {
                    l.onFinish(CODE_TIMEOUT, "timeout");
                    return;
                }
                AEFaceBean bean = new AEFaceBean();
                bean.images = new String[]{BitmapUtils.AEYE_Base64Encode(frame)};
                l.onFinish(CODE_SUCCESS, new Gson().toJson(bean));
            }
        });
        return 0;
    }
}
