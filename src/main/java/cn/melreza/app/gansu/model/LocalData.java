/*
 * Builds fixed key/label tables in code and translates between card labels and keys. Each list
 * method returns a new ArrayList on every call, so callers may change it freely. The label helpers
 * walk getCardTypeList again each time, so they stay in step with it.
 */
package cn.melreza.app.gansu.model;

import android.text.TextUtils;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class LocalData {

    /**
     * 获取首页语言列表
     *
     * @return
     */
    public static List<LocalDataBean> getLanguageList() {
        // The second label is written as Unicode escapes and is returned as encoded.
        List<LocalDataBean> data = new ArrayList<>();
        data.add(new LocalDataBean("0", "中文"));
        data.add(new LocalDataBean("1", "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42"));
        return data;
    }

    /**
     * 获取证件类型列表
     *
     * @return
     */
    public static List<LocalDataBean> getCardTypeList() {
        // Insertion order sets the order of the returned list; the keys are ApiConfig constants.
        List<LocalDataBean> data = new ArrayList<>();
        data.add(new LocalDataBean(ApiConfig.CARD_ID, "居民身份证（户口簿）"));
        data.add(new LocalDataBean(ApiConfig.CARD_HK, "香港特区护照/港澳居民来往内地通行证"));
        data.add(new LocalDataBean(ApiConfig.CARD_MC, "澳门特区护照/港澳居民来往内地通行证"));
        data.add(new LocalDataBean(ApiConfig.CARD_TC, "台湾居民来往大陆通行证"));
        data.add(new LocalDataBean(ApiConfig.CARD_FOREIGNER, "外国人永久居留身份证"));
        return data;
    }

    /**
     * 获取证件类型name列表
     *
     * @return
     */

    public static List<String> getCertTypeName() {

        // Same order as getCardTypeList, so index i here matches index i there.
        List<String> data = new ArrayList<>();
        for (LocalDataBean cardType : getCardTypeList()) {
            data.add(cardType.getValue());
        }
        return data;
    }

    /**
     * Needs an exact label match; null or an unknown label matches nothing and returns "01".
     */
    public static String getCertType(String certTypeName) {
        for (LocalDataBean cardType : getCardTypeList()) {
            if (cardType.getValue().equals(certTypeName)) {
                return cardType.getKey();
            }
        }
        return "01";
    }

    /**
     * 根据证件类型展示国籍信息
     *
     * @param certType 证件类型key
     * @return
     */
    public static NationBean getShowNation(String certType) {
        NationBean nationBean;
        // A null certType throws NullPointerException in this switch; unmatched keys get a
        // NationBean from its no-argument constructor.
        switch (certType) {
            case "04":
                //港澳通行证
                nationBean = new NationBean("中国香港", "HKG");
                break;
            case "05":
                //港澳通行证
                nationBean = new NationBean("中国澳门", "MAC");
                break;
            case "06":
                //台湾通行证
                nationBean = new NationBean("中国台湾", "TWN");
                break;
            case "01":
                //居民身份证
                nationBean = new NationBean("中国", "CHN");
                break;

            default:
                nationBean = new NationBean();

        }
        return nationBean;
    }

    /**
     * 是否是支付宝人脸识别  和 默认人脸识别
     *
     * @param certType
     * @return
     */
    public static boolean isAlipayFace(String certType) {
        // Null or empty returns true before any equals call runs.
        if (TextUtils.isEmpty(certType)) {
            return true;
        }
        if (certType.equals("01") || certType.equals("17") || certType.equals("18")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否可以选择国籍
     *
     * @param certType
     * @return
     */
    public static boolean canSelectNation(String certType) {
        // No null check here, so null throws NullPointerException; only "04", "05" and "06" give
        // true.
        if (certType.equals("04") || certType.equals("05") || certType.equals("06")) {
            return true;
        } else {
            return false;
        }

    }

}
