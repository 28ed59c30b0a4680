/*
 * Pairs an area's display name with its code. The values are fixed once constructed, and only the
 * name has a getter.
 */
package cn.melreza.app.gansu.model;

/**
 * 已选城市（存于 Hawk "SELECTED_CITY"）
 */
public class CityBean {
    private String areaName;
    private String areaCode;

    public CityBean(String areaName, String areaCode) {
        this.areaName = areaName;
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
