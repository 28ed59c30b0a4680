package cn.melreza.app.gansu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.melreza.app.gansu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "1.0.20";
  public static final boolean DEBUG_SERVER = false;
  // 服务器地址 (setting gansu.server.url; runs and tests point it at the stand-in server)
  public static final String SERVER_URL = System.getProperty("gansu.server.url", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-forward");
}
