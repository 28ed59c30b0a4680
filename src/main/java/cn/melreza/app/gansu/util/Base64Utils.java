/*
 * Turns a Base64 image string, with or without a data-URI header, into a Bitmap.
 */
package cn.melreza.app.gansu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Utils {
    /**
     * Base64 图片转 Bitmap，先去掉 "data:image/...;base64," 前缀（如有）。
     */
    public static Bitmap base64ToBitmapSplit(String base64Data) {
        String data = base64Data;
        // For "data:image/png;base64,AAAA", "base64," starts at index 15, so decoding begins at
        // 22. A string without the marker is decoded whole. A null argument throws
        // NullPointerException here.
        int index = data.indexOf("base64,");
        if (index >= 0) {
            data = data.substring(index + "base64,".length());
        }
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
