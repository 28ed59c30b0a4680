/*
 * Saves bitmaps to files, replacing any existing file, and rotates bitmaps about a chosen point.
 */
package com.syrirex.ro.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 保存图片到指定路径，覆盖旧文件
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || !FileUtils.createFileByDeleteOldFile(new File(filePath))) {
            return false;
        }
        try (FileOutputStream os = new FileOutputStream(filePath)) {
            // Quality 100 applies to lossy formats such as JPEG; try-with-resources closes the
            // stream even when compress fails.
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以 (px, py) 为中心旋转 degrees 度
     */
    public static Bitmap rotate(Bitmap src, int degrees, float px, float py) {
        if (src == null) {
            return null;
        }
        if (degrees == 0) {
            // A zero angle returns the same Bitmap instance; any other angle returns a new bitmap.
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 以 name.jpg 保存到应用外部缓存目录
     */
    public static boolean saveBitmap(Bitmap src, String name) {
        File file = new File(Utils.getApp().getExternalCacheDir(), name + ".jpg");
        // For the name face, the file written is face.jpg inside the external cache directory.
        return save(src, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
    }
}
