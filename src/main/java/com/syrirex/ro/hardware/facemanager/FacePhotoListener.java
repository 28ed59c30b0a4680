/*
 * Receives one of three outcomes of a face capture: photo data, cancellation, or an error.
 */
package com.syrirex.ro.hardware.facemanager;

/**
 * FacePhotoActivity 的结果回调
 */
public interface FacePhotoListener {

    /**
     * 拍照成功，code 101 为自动拍照，102 为手动拍照
     */
    void photoData(FacePhotoBean bean);

    void photoCancel();

    void photoError(Throwable throwable);
}
