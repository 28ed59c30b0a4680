// Stand-in for the AEye native face engine (com.syrirex.face): only the members this app calls.
package com.syrirex.face;

import android.graphics.Bitmap;

import com.syrirex.android.uitls.BitmapUtils;

/**
 * Result of a recognition session, sent as JSON in onFinish(0, json).
 */
public class AEFaceBean {

    /** Captured images, Base64 encoded. */
    public String[] images;

    public String getStrImage(int index) {
        return images[index];
    }

    public Bitmap getBitmap(int index) {
        return BitmapUtils.AEYE_Base64Decode(images[index]);
    }
}
