/*
 * Holds the signed-in user's identity, certificate and insurance fields plus a list of identities.
 * In the outer class only crtfState has a setter, and the identity list starts as an empty list
 * rather than null.
 */
package com.dorleren.baseandroiddevlibrary.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户信息 /api/usc/getIdentityInfo，保存在 Hawk "HNYBUSER_INFO"
 */
public class UserInfo {
    private String mobile;
    private String name;
    private String certNo;
    /** 证件类型 01 身份证，04 香港，05 澳门，06 台湾，07 外国人 */
    private String certType;
    private String nation;
    /** 认证状态 0-3 */
    private String crtfState;
    private String icon;
    private String authCode;
    private String cretAuth;
    private String psnNo;
    /** 参保地区划 */
    private String insuAdmdvs;
    /** 用户身份列表 */
    private List<ListBean> list = new ArrayList<>();

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getNation() {
        return nation;
    }

    public String getCrtfState() {
        return crtfState;
    }

    /**
     * The one setter in the outer class, so the certification state can change in place without
     * rebuilding the object.
     */
    public void setCrtfState(String crtfState) {
        this.crtfState = crtfState;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Returns the stored cretAuth string as it is; despite the is prefix, it is not a boolean.
     */
    public String isCretAuth() {
        return cretAuth;
    }

    public String getPsnNo() {
        return psnNo;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    /**
     * Returns the live list, so changes made by callers alter this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * 用户身份，选中的身份保存在 Hawk "HNYBLOGIN_CHARACTER"
     */
    public static class ListBean {
        /** 身份，取值见 AppConstant.TYPE_* */
        private String identity;
        private String identitycode;
        private String identityname;

        /**
         * The constructor lets identities be built in code as well as parsed; all three values are
         * stored as given.
         */
        public ListBean(String identity, String identitycode, String identityname) {
            this.identity = identity;
            this.identitycode = identitycode;
            this.identityname = identityname;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIdentityname() {
            return identityname;
        }
    }
}
