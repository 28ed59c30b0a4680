/*
 * Decides which request URLs are encrypted and builds the URLs of the key service that supplies
 * the public key and the encryption string. Both rely on substring matches against route prefixes.
 * The key URLs take their host and route prefix from ApiConfig.BASE_SERVICE_URL, which must be set
 * before publicKeyUrl or encStrUrl is called.
 */
package com.dorleren.baseandroiddevlibrary.security;

import com.dorleren.baseandroiddevlibrary.http.ApiConfig;

public final class CryptoConfig {

    private CryptoConfig() {
    }

    /** 加密总开关 */
    public static volatile boolean ENCRYPT_ENABLED = true;

    public static final int MAX_PLAINTEXT_BYTES = 32 * 1024;

    public static final String ENC_STR_PATH = "/pss/web/enc/getEncStr";

    public static final String PUBLIC_KEY_PATH = "/pss/web/enc/getEnvelopePubKey";

    /** 路由前缀判定 */
    public static final String PW_PREFIX = "/hsa-pss-pw";
    public static final String CW_PREFIX = "/has-pss-cw-local";
    public static final String FORWARD_PREFIX = "/hsa-pss-forward";

    /** 不加密名单 */
    public static final String[] NO_ENCRYPT_URL_LIST = {
            PUBLIC_KEY_PATH,
            "/hsa-pss-pw-plug/",
            "/app/helper/forward/helper/insertConsultFile",
            "/hsa-pss-pw/iep/web/icbc/pwUploadFile",
            "/hsa-pss-pw/iep/web/icbc/fileUploadBySerId",
            "/hsa-pss-pw/web/pw/tlwt/eleInfoUpoad",
            "/hsa-pss-pw/web/pw/ptck/getPromiseFile",
            "/hsa-pss-pw/web/pw/ptck/overlyingPromiseAndAuthgraph"
    };

    /** 参与加密的路由前缀 */
    public static final String[] ENCRYPT_URL_PREFIXES = {
            PW_PREFIX, CW_PREFIX, FORWARD_PREFIX
    };

    public static boolean isEncryptUrl(String url) {
        if (!ENCRYPT_ENABLED || url == null) return false;
        // Matching is by substring anywhere in the URL, so full URLs that include a host still
        // match. For example, "/hsa-pss-pw-plug/a" contains "/hsa-pss-pw" and passes this check,
        // but it then hits the exclusion list below and is not encrypted.
        if (!hitAny(url, ENCRYPT_URL_PREFIXES)) return false;
        return !hitAny(url, NO_ENCRYPT_URL_LIST);
    }

    /** 按 URL 判定所属域 */
    public static String domainOf(String url) {
        // Null, or any URL without the cw prefix, falls back to "pw".
        if (url != null && url.contains(CW_PREFIX)) return "cw";
        return "pw";
    }

    public static String keyPathPrefix(String domain) {
        String base = ApiConfig.BASE_SERVICE_URL;
        // The base URL's prefix wins over the domain argument, and forward is checked first, so a
        // base containing "/hsa-pss-forward" yields that prefix for both domains.
        if (base != null) {
            if (base.contains(FORWARD_PREFIX)) return FORWARD_PREFIX;
            if (base.contains(CW_PREFIX)) return CW_PREFIX;
            if (base.contains(PW_PREFIX)) return PW_PREFIX;
        }
        return "cw".equals(domain) ? CW_PREFIX : PW_PREFIX;
    }

    public static String publicKeyUrl(String domain) {
        return keyServiceHost() + keyPathPrefix(domain) + PUBLIC_KEY_PATH;
    }

    public static String encStrUrl(String domain) {
        return keyServiceHost() + keyPathPrefix(domain) + ENC_STR_PATH;
    }

    public static String keyServiceHost() {
        String base = ApiConfig.BASE_SERVICE_URL;
        if (base == null) {
            throw new IllegalStateException("BASE_SERVICE_URL未初始化");
        }
        int schemeEnd = base.indexOf("://");
        if (schemeEnd < 0) {
            throw new IllegalStateException("BASE_SERVICE_URL格式非法：" + base);
        }
        int pathStart = base.indexOf('/', schemeEnd + 3);
        return pathStart < 0 ? base : base.substring(0, pathStart);
    }

    private static boolean hitAny(String url, String[] patterns) {
        for (String p : patterns) {
            if (url.contains(p)) return true;
        }
        return false;
    }
}
