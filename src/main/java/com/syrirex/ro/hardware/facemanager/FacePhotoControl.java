/*
 * Holds face-capture settings and the result listener in one lazily created, process-wide instance
 * that callers fill before starting FacePhotoActivity. Nothing here resets the fields, so values
 * from an earlier capture remain until they are overwritten; isCreate, for example, is never set
 * by WebMainActivity and keeps whatever value it last had.
 */
package com.syrirex.ro.hardware.facemanager;

/**
 * FacePhotoActivity 的参数，启动前由调用方设置
 */
public class FacePhotoControl {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FacePhotoControl sInstance;

    /*是否活体检测*/
    private boolean isAlive = true;
    /*手动拍照后是否检测人脸*/
    private boolean isCheckFace = true;
    /*仅自动*/
    private boolean isAutoOnly = false;
    /*仅手动*/
    private boolean isManualOnly = false;
    /*对参数初始化，不加入默认值*/
    private boolean isCreate = false;
    /*true为前摄*/
    private boolean isFrontCamera = false;
    /*手动按钮文案*/
    private String manualBtnContent = null;
    /**
     * Held strongly, so a listener that references an activity keeps that activity reachable until
     * the listener is replaced.
     */
    private FacePhotoListener photoListener = null;

    /**
     * synchronized keeps two first callers from creating separate instances; the getters and
     * setters do no locking.
     */
    public static synchronized FacePhotoControl getInstance() {
        if (sInstance == null) {
            sInstance = new FacePhotoControl();
        }
        return sInstance;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public boolean isCheckFace() {
        return isCheckFace;
    }

    public void setCheckFace(boolean checkFace) {
        isCheckFace = checkFace;
    }

    public boolean isAutoOnly() {
        return isAutoOnly;
    }

    public void setAutoOnly(boolean autoOnly) {
        isAutoOnly = autoOnly;
    }

    public boolean isManualOnly() {
        return isManualOnly;
    }

    public void setManualOnly(boolean manualOnly) {
        isManualOnly = manualOnly;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public String getManualBtnContent() {
        return manualBtnContent;
    }

    public void setManualBtnContent(String manualBtnContent) {
        this.manualBtnContent = manualBtnContent;
    }

    public FacePhotoListener getPhotoListener() {
        return photoListener;
    }

    public void setPhotoListener(FacePhotoListener photoListener) {
        this.photoListener = photoListener;
    }
}
