/*
 * Serializable holder for a certifyId string and a linkUrl string, both null until set. With no
 * serialVersionUID, adding or renaming a field changes the default serialized form.
 */
package cn.melreza.app.gansu.model;

import java.io.Serializable;

public class AuthResultBean implements Serializable {
    private String certifyId;
    private String linkUrl;

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
