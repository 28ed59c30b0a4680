/*
 * Holds bizCode, certifyUrl and certifyId behind plain get/set pairs with no logic;
 * MotionParamBean holds the same three values under the names bizcode and getUrl/setUrl.
 */
package cn.melreza.app.gansu.model;

public class InitFaceBean {

    private String bizCode;
    private String certifyUrl;
    private String certifyId;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getCertifyUrl() {
        return certifyUrl;
    }

    public void setCertifyUrl(String certifyUrl) {
        this.certifyUrl = certifyUrl;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }
}
