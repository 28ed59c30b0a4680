// Stand-in for the AEye face engine's image tools (com.syrirex.sdk.AEFaceTools): only the members this app calls.
package com.syrirex.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AEFaceTools {

    private static AEFaceTools mInstance;

    public static synchronized AEFaceTools getInstance() {
        if (mInstance == null) {
            mInstance = new AEFaceTools();
        }
        return mInstance;
    }

    /**
     * Crops the face rectangle (clipped to the image); null when nothing is left.
     */
    public Bitmap AEYE_CutAlivePic(Bitmap bitmap, Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
