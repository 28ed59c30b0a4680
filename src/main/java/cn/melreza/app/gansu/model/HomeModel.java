/*
 * Groups the data for one screen load into five lists: three of MenuData, one of
 * GuidanceContentBean and one of CarouselPictureBean, the last two being static nested record
 * classes declared here. Nothing is computed. Every getter returns the stored reference as is, so
 * a list never set reads as null, and changes made to a returned list change the model's own list.
 * The five list fields have package-private access, so classes in this package can read or replace
 * them without going through the setters. The nested classes hold only strings and follow the same
 * plain get/set pattern.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

public class HomeModel {

    /**
     * 置顶功能
     */
    List<MenuData> topFunction;
    /**
     * 业务办理
     */
    List<MenuData> businessManage;
    /**
     * 新版业务办理
     */
    List<MenuData> hotManage;
    /**
     * 办事指南内容
     */
    List<GuidanceContentBean> guidanceContent;
    /**
     * 轮播图
     */
    List<CarouselPictureBean> carouselPicture;

    /**
     * Returns the stored list itself, or null when nothing has been set; there is no fallback to
     * an empty list here, unlike MenuData.getInsuredPlacesList.
     */
    public List<MenuData> getTopFunction() {
        return topFunction;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through this model.
     */
    public void setTopFunction(List<MenuData> topFunction) {
        this.topFunction = topFunction;
    }

    public List<GuidanceContentBean> getGuidanceContent() {
        return guidanceContent;
    }

    public void setGuidanceContent(List<GuidanceContentBean> guidanceContent) {
        this.guidanceContent = guidanceContent;
    }

    /**
     * hotManage and businessManage both hold MenuData lists; nothing here links or merges them, so
     * each must be filled on its own.
     */
    public List<MenuData> getHotManage() {
        return hotManage;
    }

    public void setHotManage(List<MenuData> hotManage) {
        this.hotManage = hotManage;
    }

    public List<CarouselPictureBean> getCarouselPicture() {
        return carouselPicture;
    }

    public void setCarouselPicture(List<CarouselPictureBean> carouselPicture) {
        this.carouselPicture = carouselPicture;
    }

    public List<MenuData> getBusinessManage() {
        return businessManage;
    }

    public void setBusinessManage(List<MenuData> businessManage) {
        this.businessManage = businessManage;
    }

    /**
     * Holds one carousel entry as twenty strings with get/set pairs; no field is parsed, so times,
     * status values and the srt order value stay exactly as supplied.
     */
    public static class CarouselPictureBean {
        /**
         * userPhone is not covered by the key list below; like every field here it reads as null
         * until set.
         */
        private String userPhone;

        private String crterName;//创建人名称
        private String updtTime;//修改时间
        private String opterName;//维护人名称
        /**
         * jumpUrl : 跳转地址
         * opter : 维护人
         * imgName : 图片名称
         * imgUrl : 图片地址
         * optins : 维护单位
         * srt : 排序规则
         * crteOptins : 创建单位
         * crter : 创建人
         * checkStas : 审核状态
         * endTime : 有效结束时间
         * poolArea : 统筹区
         * id : 轮播图id
         * optTime : 维护时间
         * dataStas : 数据状态
         */

        private String rId;
        /**
         * crteTime sits outside the documented key list; it and the other time fields are plain
         * text with no format enforced.
         */
        private String crteTime;
        private String jumpUrl;
        private String opter;
        private String imgName;
        private String imgUrl;
        private String optins;
        /**
         * srt is text, so comparing two values as strings puts "10" before "9"; a numeric order
         * needs a parse first.
         */
        private String srt;
        private String crteOptins;
        private String crter;
        private String checkStas;
        private String endTime;
        private String poolArea;
        /**
         * id and rId are separate fields with separate accessors; setting one leaves the other
         * unchanged.
         */
        private String id;
        private String optTime;
        private String dataStas;

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getCrterName() {
            return crterName;
        }

        public void setCrterName(String crterName) {
            this.crterName = crterName;
        }

        public String getUpdtTime() {
            return updtTime;
        }

        public void setUpdtTime(String updtTime) {
            this.updtTime = updtTime;
        }

        public String getOpterName() {
            return opterName;
        }

        public void setOpterName(String opterName) {
            this.opterName = opterName;
        }

        /**
         * The accessor names keep a lowercase r after get/set, matching the field name rId.
         */
        public String getrId() {
            return rId;
        }

        public void setrId(String rId) {
            this.rId = rId;
        }

        public String getCrteTime() {
            return crteTime;
        }

        public void setCrteTime(String crteTime) {
            this.crteTime = crteTime;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getOpter() {
            return opter;
        }

        public void setOpter(String opter) {
            this.opter = opter;
        }

        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getOptins() {
            return optins;
        }

        public void setOptins(String optins) {
            this.optins = optins;
        }

        public String getSrt() {
            return srt;
        }

        public void setSrt(String srt) {
            this.srt = srt;
        }

        public String getCrteOptins() {
            return crteOptins;
        }

        public void setCrteOptins(String crteOptins) {
            this.crteOptins = crteOptins;
        }

        public String getCrter() {
            return crter;
        }

        public void setCrter(String crter) {
            this.crter = crter;
        }

        public String getCheckStas() {
            return checkStas;
        }

        public void setCheckStas(String checkStas) {
            this.checkStas = checkStas;
        }

        /**
         * endTime is returned as raw text; nothing here checks it against the current time or
         * against crteTime.
         */
        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPoolArea() {
            return poolArea;
        }

        public void setPoolArea(String poolArea) {
            this.poolArea = poolArea;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOptTime() {
            return optTime;
        }

        public void setOptTime(String optTime) {
            this.optTime = optTime;
        }

        public String getDataStas() {
            return dataStas;
        }

        public void setDataStas(String dataStas) {
            this.dataStas = dataStas;
        }
    }

    /**
     * Holds one guidance item as twelve strings, five name and time fields first and then seven
     * content fields, none of them parsed.
     */
    public static class GuidanceContentBean {

        private String crterName;
        private String crteTime;
        private String opterName;
        private String optTime;
        private String updtTime;

        private String guideId;
        private String title;
        private String description;
        /**
         * sortNum is text, so string comparison would place "10" ahead of "2".
         */
        private String sortNum;
        /**
         * hasDisplay is a String rather than a boolean, so no true/false conversion happens here;
         * it holds whatever value was set, or null.
         */
        private String hasDisplay;
        private String icon;
        /**
         * dataStas repeats a field name used in CarouselPictureBean, but the two classes share no
         * code or type.
         */
        private String dataStas;

        public String getCrterName() {
            return crterName;
        }

        public void setCrterName(String crterName) {
            this.crterName = crterName;
        }

        public String getCrteTime() {
            return crteTime;
        }

        public void setCrteTime(String crteTime) {
            this.crteTime = crteTime;
        }

        public String getOpterName() {
            return opterName;
        }

        public void setOpterName(String opterName) {
            this.opterName = opterName;
        }

        public String getOptTime() {
            return optTime;
        }

        public void setOptTime(String optTime) {
            this.optTime = optTime;
        }

        public String getUpdtTime() {
            return updtTime;
        }

        public void setUpdtTime(String updtTime) {
            this.updtTime = updtTime;
        }

        public String getGuideId() {
            return guideId;
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getHasDisplay() {
            return hasDisplay;
        }

        public void setHasDisplay(String hasDisplay) {
            this.hasDisplay = hasDisplay;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDataStas() {
            return dataStas;
        }

        public void setDataStas(String dataStas) {
            this.dataStas = dataStas;
        }
    }
}
