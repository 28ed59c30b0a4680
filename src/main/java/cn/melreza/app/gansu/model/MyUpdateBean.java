/*
 * Holds one version record with plain get/set pairs and no logic: the version text and code,
 * platform, package name, download link, update notes and a force type, plus a status and two
 * timestamps.
 */
package cn.melreza.app.gansu.model;

public class MyUpdateBean {

    private String rid;
    /**
     * dataStas is an int, so a record never given a status reads as 0.
     */
    private int dataStas;
    /**
     * The two times are long, so they can hold millisecond values that would overflow an int;
     * unset, they read as 0.
     */
    private long crteTime;
    private long updtTime;
    private String packageName;
    private String version;
    /**
     * versionCode is a String, so comparing two codes as text ranks "10" below "9"; any
     * newer-or-older check needs a numeric parse.
     */
    private String versionCode;//苹果为版本编号，安卓为字符串版本
    private String systemType;
    private String downloadLine;
    private String updateContent;

    /**
     * forceType is free text with no checked values; unset, it reads as null.
     */
    private String forceType;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getDownloadLine() {
        return downloadLine;
    }

    public void setDownloadLine(String downloadLine) {
        this.downloadLine = downloadLine;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getUpdtTime() {
        return updtTime;
    }

    public void setUpdtTime(long updtTime) {
        this.updtTime = updtTime;
    }

    public long getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(long crteTime) {
        this.crteTime = crteTime;
    }

    public String getForceType() {
        return forceType;
    }

    public void setForceType(String forceType) {
        this.forceType = forceType;
    }

    public int getDataStas() {
        return dataStas;
    }

    public void setDataStas(int dataStas) {
        this.dataStas = dataStas;
    }
}
