/*
 * Reads a whole file into memory and returns it as single-line Base64 text, or null when there is
 * no path or the read fails.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Utils {

    /**
     * 图片文件转 Base64（不换行，不带 data: 前缀）；路径为空或读取失败返回 null
     */
    public static String imageToBase64(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // The buffer is sized from the file's length. A missing file reports length 0 and then
        // fails to open, so the method returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // Only the bytes actually read are encoded, so a file that shrank during the read
            // gives no trailing zeros.
            return Base64.encodeToString(bytes, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
