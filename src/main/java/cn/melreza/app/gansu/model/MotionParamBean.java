/*
 * Holds bizcode, certifyId and certifyUrl with no logic; certifyUrl is reached only through getUrl
 * and setUrl, so no getCertifyUrl accessor exists.
 */
package cn.melreza.app.gansu.model;

public class MotionParamBean {

    private String bizcode;
    private String certifyId;
    private String certifyUrl;

    public String getBizcode() {
        return bizcode;
    }

    public void setBizcode(String bizcode) {
        this.bizcode = bizcode;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getUrl() {
        return certifyUrl;
    }

    public void setUrl(String url) {
        this.certifyUrl = url;
    }
}
