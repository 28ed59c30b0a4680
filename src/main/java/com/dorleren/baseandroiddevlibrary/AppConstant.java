/*
 * Holds app-wide constants: font-size levels, bottom-tab indices, web page addresses under one
 * shared base path, a channel type, app ids, user-type codes and two server addresses. The
 * font-size and tab fields are not final, so any code can reassign them at run time.
 */
package com.dorleren.baseandroiddevlibrary;

/**
 * 应用常量
 */

public class AppConstant {
    //设置字号
    public static int FONT_SIZE_BIG = 3;
    /**
     * Font levels rise with size: small 1, middle 2, big 3.
     */
    public static int FONT_SIZE_MIDDLE = 2;
    public static int FONT_SIZE_SMALL = 1;
    public static final String ABOUT_US_URL = "https://portal.example/hsa-pss-wechat-base/#/common/about";//关于我们
    public static final String ACCOUNT_INFO_URL = "https://portal.example/hsa-pss-wechat-base/#/common/user-info";//账号信息
    public static final String ACCOUNT_LOGOUT_URL = "https://portal.example/hsa-pss-wechat-base/#/common/account-cancellation/confirm";//注销账号
    public static final String MESSAGE_CENTER_URL = "https://portal.example/hsa-pss-wechat-base/#/agencyZone/message-center";//消息中心
    /**
     * 标签页下标
     */
    public static int TAB_HOME = 0;
    /**
     * Tab indices run without gaps from 0 (home) to 4 (me), one per tab.
     */
    public static int TAB_SERVICE = 1;
    public static int TAB_CARD = 2;
    public static int TAB_NEWS = 3;
    public static int TAB_ME = 4;

    //进度查询
    public static final String BJ_URL = "https://portal.example/hsa-pss-wechat-base/#/common/work-progress?active=";
    /**
     * Every page address above begins with this base. The progress-query address ends in an empty
     * active= parameter, so callers append its value.
     */
    public static final String BASE_WEB_URL = "https://portal.example/hsa-pss-wechat-base/#/";

    /**
     * 渠道类型
     */
    public static final String CHNLTYPE = "3";

    /**
     * app id
     */
    public static final String APPID = "YOUR_APP_ID";
    /**
     * 单点登陆 app id
     */
    public static final String XD_APPID = "YOUR_XD_APP_ID";

    /**
     * 用户类型 1 机构经办人员 , 0 参保人员
     */
    public static final String TYPE_ALL = "-1";
    /**
     * User types are strings, so compare them with equals; TYPE_ALL (-1) stands outside the role
     * codes.
     */
    public static final String TYPE_CBRY = "0";
    public static final String TYPE_YLJGRY = "1";
    public static final String TYPE_JCRY = "4";

    // settings gansu.mtd.url and gansu.virus.url; runs and tests point them at the stand-in servers
    public static final String MTD_SERVER_URL = System.getProperty("gansu.mtd.url", "http://203.0.113.5:8000/xdid");
    /**
     * Both server addresses are read once, when the class initializes, from the system properties
     * gansu.mtd.url and gansu.virus.url, and fall back to the built-in defaults when a property is
     * unset.
     */
    public static final String VIRUS_URL = System.getProperty("gansu.virus.url", "http://203.0.113.5:8090/mtd/");


}
