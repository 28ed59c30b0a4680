/*
 * Holds mutable request settings: the channel code, the ID-document type codes, and the base URL
 * and debug flag that init sets and MyHttpUtil.httpPost reads when it builds each address.
 */
package com.dorleren.baseandroiddevlibrary.http;

/**
 * ApiConfig 接口配置
 */

public class ApiConfig {

    //渠道标识 android:101
    public static String CHNL_CODE = "101";
    //证件类型
    public static String CARD_ID = "01";//身份证
    public static String CARD_HK = "04";//香港身份证
    public static String CARD_MC = "05";//澳门身份证
    public static String CARD_TC = "06";//台湾身份证
    public static String CARD_FOREIGNER = "07";//外国人永久居留证
    public static boolean DEBUG_SERVER=true;

    public static String BASE_SERVICE_URL;

    /**
     * Call this before any httpPost. Until then BASE_SERVICE_URL is null, and string concatenation
     * would prefix each path with the text "null".
     */
    public static void init(String BASE_SERVICE_URL, boolean DEBUG_SERVER){
        ApiConfig.BASE_SERVICE_URL = BASE_SERVICE_URL;
        ApiConfig.DEBUG_SERVER = DEBUG_SERVER;
    }
}
