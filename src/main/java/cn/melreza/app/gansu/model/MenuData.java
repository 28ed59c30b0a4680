/*
 * Holds one menu entry: its identity, per-platform target URLs, per-platform display flags, an int
 * sort value and a list of place strings. The only logic is in getInsuredPlacesList, which
 * substitutes an empty list for a null field. Every other getter returns the stored value, so
 * unset strings read as null, unset booleans read as false and an unset srt reads as 0.
 */
package cn.melreza.app.gansu.model;

import java.util.ArrayList;
import java.util.List;

public class MenuData {

    private String itemId;
    private String itemName;
    private String roleType;
    private String icon;
    private String androidUrl;
    private String iosUrl;
    private String wechatUrl;
    private String aliUrl;
    /**
     * Each of the four display flags is a primitive boolean, so an entry never given a flag reads
     * as false, the same as an explicit false.
     */
    private boolean ardDispFlag; //打开安卓平台前端功能
    private boolean iosDispFlag;
    private boolean wechatDispFlag;
    private boolean aliDispFlag;
    private String permitType;
    private String poolareaNo;
    /**
     * srt is an int, so entries without a value all hold 0 and tie with any real 0.
     */
    private int srt;
    private String menuDscr;
    /**
     * May hold null; reading it through getInsuredPlacesList avoids handling that case.
     */
    private List<String> insuredPlacesList;


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getAliUrl() {
        return aliUrl;
    }

    public void setAliUrl(String aliUrl) {
        this.aliUrl = aliUrl;
    }

    public boolean isArdDispFlag() {
        return ardDispFlag;
    }

    public void setArdDispFlag(boolean ardDispFlag) {
        this.ardDispFlag = ardDispFlag;
    }

    public boolean isIosDispFlag() {
        return iosDispFlag;
    }

    public void setIosDispFlag(boolean iosDispFlag) {
        this.iosDispFlag = iosDispFlag;
    }

    public boolean isWechatDispFlag() {
        return wechatDispFlag;
    }

    public void setWechatDispFlag(boolean wechatDispFlag) {
        this.wechatDispFlag = wechatDispFlag;
    }

    public boolean isAliDispFlag() {
        return aliDispFlag;
    }

    public void setAliDispFlag(boolean aliDispFlag) {
        this.aliDispFlag = aliDispFlag;
    }

    public String getPermitType() {
        return permitType;
    }

    public void setPermitType(String permitType) {
        this.permitType = permitType;
    }

    public int getSrt() {
        return srt;
    }

    public void setSrt(int srt) {
        this.srt = srt;
    }

    public String getPoolareaNo() {
        return poolareaNo;
    }

    public void setPoolareaNo(String poolareaNo) {
        this.poolareaNo = poolareaNo;
    }

    public String getMenuDscr() {
        return menuDscr;
    }

    public void setMenuDscr(String menuDscr) {
        this.menuDscr = menuDscr;
    }

    public List<String> getInsuredPlacesList() {
        // When the field is null, each call returns a new empty ArrayList that is not stored, so
        // items added to it are lost; when non-null, the stored list itself is returned and edits
        // reach this object.
        return insuredPlacesList == null ? new ArrayList<>() : insuredPlacesList;
    }

    public void setInsuredPlacesList(List<String> insuredPlacesList) {
        this.insuredPlacesList = insuredPlacesList;
    }

}
