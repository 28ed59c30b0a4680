/*
 * Holds one record of six strings with plain get/set pairs and no logic; unset values read as
 * null.
 */
package cn.melreza.app.gansu.model;

public class MyBjDataBean {

    /**
     * rchkFlag is text, not boolean, so its meaning depends on the exact value stored.
     */
    private String rchkFlag;
    private String crteTime;
    private String bizEvtType;
    private String id;
    private String servMattInstId;
    /**
     * bizData is one opaque string; nothing here parses or splits it, so any structure inside it
     * is left to the reader.
     */
    private String bizData;

    public String getRchkFlag() {
        return rchkFlag;
    }

    public void setRchkFlag(String rchkFlag) {
        this.rchkFlag = rchkFlag;
    }

    public String getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(String crteTime) {
        this.crteTime = crteTime;
    }

    public String getBizEvtType() {
        return bizEvtType;
    }

    public void setBizEvtType(String bizEvtType) {
        this.bizEvtType = bizEvtType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServMattInstId() {
        return servMattInstId;
    }

    public void setServMattInstId(String servMattInstId) {
        this.servMattInstId = servMattInstId;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
