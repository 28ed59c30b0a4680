// Stand-in for the AEye face engine's bitmap helpers (com.syrirex.android.uitls): only the members this app calls.
package com.syrirex.android.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** Side of the square image the liveness model takes (callers pass 240, 240). */
    private static final int MODEL_SIZE = 240;

    /**
     * ARGB pixels of the bitmap scaled to 240x240.
     */
    public static int[] getBitmapData(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MODEL_SIZE, MODEL_SIZE, true);
        int[] pixels = new int[MODEL_SIZE * MODEL_SIZE];
        scaled.getPixels(pixels, 0, MODEL_SIZE, 0, 0, MODEL_SIZE, MODEL_SIZE);
        return pixels;
    }

    /**
     * JPEG, Base64 without line breaks.
     */
    public static String AEYE_Base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap AEYE_Base64Decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
