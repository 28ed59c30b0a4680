/*
 * A LitePal model: each instance maps to a table row and its private fields to columns, and
 * LitePalSupport supplies save, update and delete. Each row records one failed capture with its
 * device, time, picture and failure reason.
 */
package com.syrirex.ro.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 检测失败的采集照片(本地数据库表)
 */
public class CollectPictureEntity extends LitePalSupport {

    /*生物特征类型，11 为人脸*/
    private int bioType;
    /*采集时间(毫秒)*/
    private long collectDate;
    private String deviceCode;
    private String deviceType;
    /**
     * The image is stored as Base64 text inside the row itself, so each row can be large.
     */
    private String pictureBase64;
    /*失败原因*/
    private String remark;

    public int getBioType() {
        return bioType;
    }

    public void setBioType(int bioType) {
        this.bioType = bioType;
    }

    public long getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(long collectDate) {
        this.collectDate = collectDate;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPictureBase64() {
        return pictureBase64;
    }

    public void setPictureBase64(String pictureBase64) {
        this.pictureBase64 = pictureBase64;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
