/*
 * Builds the fixed cache path for the manual-capture face image, so each capture overwrites the
 * previous one.
 */
package com.syrirex.ro.hardware.facemanager;

import com.syrirex.ro.utils.Utils;

import java.io.File;

public class FacePhotoParam {

    /**
     * 手动拍照后剪切出的人脸图保存地址(外部缓存目录)
     */
    public static String getManualPhotoPath() {
        return Utils.getApp().getExternalCacheDir() + File.separator + "manual_face_photo.jpg";
    }
}
