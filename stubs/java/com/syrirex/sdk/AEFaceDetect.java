// Stand-in for the AEye native face detector (com.syrirex.sdk.AEFaceDetect): only the members this app calls.
package com.syrirex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

/**
 * Without a detection model the whole non-empty image counts as the face.
 */
public class AEFaceDetect {

    private static AEFaceDetect mInstance;

    public static synchronized AEFaceDetect getInstance() {
        if (mInstance == null) {
            mInstance = new AEFaceDetect();
        }
        return mInstance;
    }

    /** 0 on success. */
    public long AEYE_FaceDetect_Init(Context context, Bundle params) {
        return 0;
    }

    /**
     * @return face rectangles, or null when no face is found
     */
    public Rect[] AEYE_FaceDetect(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        return new Rect[]{new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())};
    }
}
