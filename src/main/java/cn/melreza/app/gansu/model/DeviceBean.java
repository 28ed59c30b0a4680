/*
 * Serializable holder for eight device fields, all strings, each with a getter and a setter.
 */
package cn.melreza.app.gansu.model;

import java.io.Serializable;

/**
 * With no serialVersionUID, the JVM derives one from the shape of the class, so adding, removing
 * or retyping a field makes instances serialized earlier unreadable.
 */
public class DeviceBean implements Serializable {
    private String devName;
    private String devId;
    private String uact;
    private String devToken;
    /**
     * authFlag and authTime are strings too, so flag values are compared as text and times are not
     * parsed here.
     */
    private String authFlag;
    private String authTime;
    private String fileUrl;
    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUact() {
        return uact;
    }

    public void setUact(String uact) {
        this.uact = uact;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }
}
