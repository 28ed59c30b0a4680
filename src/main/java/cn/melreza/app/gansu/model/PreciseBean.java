/*
 * Title and image URL for one precise-service item.
 */
package cn.melreza.app.gansu.model;

/**
 * 精准服务项
 */
public class PreciseBean {
    private String ttl;
    private String imgUrl;

    public String getTtl() {
        return ttl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
