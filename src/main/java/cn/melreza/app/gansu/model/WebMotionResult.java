/*
 * Only setters exist, so the object is filled on the native side and then read back only through
 * serialization.
 */
package cn.melreza.app.gansu.model;

/**
 * 人脸核验结果，序列化后回传网页 motionResult('json')
 */
public class WebMotionResult {
    private String certifyId;
    private String isMotionSuc;

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public void setIsMotionSuc(String isMotionSuc) {
        this.isMotionSuc = isMotionSuc;
    }
}
