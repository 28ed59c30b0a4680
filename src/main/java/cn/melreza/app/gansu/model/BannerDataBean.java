/*
 * Holds one banner or image-slot entry. No constructor or setter assigns the fields, so every
 * value comes from deserializing the response, and a field missing from it reads as null.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 轮播图/图片位（/api/menu/selectSwiperByType 的列表元素）
 */
public class BannerDataBean {
    private String imgUrl;
    private String jumpUrl;
    private String permitType;
    private List<String> insuredPlaces;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPermitType() {
        return permitType;
    }

    public List<String> getInsuredPlaces() {
        return insuredPlaces;
    }
}
