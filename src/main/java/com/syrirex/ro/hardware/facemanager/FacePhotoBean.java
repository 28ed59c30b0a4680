/*
 * Carries one face-capture result to FacePhotoListener.photoData. Which list is filled depends on
 * code: WebMainActivity reads only the first element of photoBase64 when code is 101 and of
 * photoUrl otherwise, together with containFace.
 */
package com.syrirex.ro.hardware.facemanager;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 拍照结果
 */
public class FacePhotoBean {

    /*101 自动拍照，102 手动拍照*/
    private int code;
    /*自动拍照的照片 base64*/
    private List<String> photoBase64;
    /*手动拍照的照片地址*/
    private List<String> photoUrl;
    /*人脸图*/
    private List<Bitmap> faces;
    /*整张照片*/
    private List<Bitmap> bitmaps;
    /*是否包含人脸*/
    private boolean containFace;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<String> getPhotoBase64() {
        return photoBase64;
    }

    public void setPhotoBase64(List<String> photoBase64) {
        this.photoBase64 = photoBase64;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * faces and bitmaps hold Bitmap objects, so a bean that stays referenced keeps their pixel
     * memory alive.
     */
    public List<Bitmap> getFaces() {
        return faces;
    }

    public void setFaces(List<Bitmap> faces) {
        this.faces = faces;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public boolean isContainFace() {
        return containFace;
    }

    public void setContainFace(boolean containFace) {
        this.containFace = containFace;
    }
}
