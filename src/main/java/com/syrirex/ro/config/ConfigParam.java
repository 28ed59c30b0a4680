/*
 * Holds the app's fixed settings in one all-static class: SharedPreferences key names, storage
 * paths under external storage, paging and timing defaults, and the device identity worked out
 * from DeviceUtils checks. Callers read the constants directly and call the static getters, which
 * read the stored device code or rerun the hardware checks each time they are called. The upload
 * interval, upload limit and delay values are public but not final, so any code can change them at
 * runtime and every reader sees the new value.
 */
package com.syrirex.ro.config;

import android.os.Environment;

import com.syrirex.ro.utils.DeviceUtils;
import com.syrirex.ro.utils.SPUtils;
import com.syrirex.ro.utils.Utils;

/**
 * 配置文件:可用于修改SP和网络接口、测试时间、设备编号等
 */

public class ConfigParam {

    /**
     * 是否开启调试模式
     */
    public static final boolean DEBUG = false;
    /**
     * 设备代码
     */
    public static final String DEVICE_TYPE = "101";

    /**
     * Builds the name from the running package name, so it follows the installed package; for a
     * package a.b the result is a.b.AEyeProvider.
     */
    public static String getFileProvider() {
        return Utils.getApp().getPackageName() + ".AEyeProvider";
    }

    /**
     * Reads the deviceCode preference on every call and returns the empty default instead of null
     * until a code has been stored.
     */
    public static String getDeviceCode() {
        return SPUtils.getInstance().getString("deviceCode", "");
    }

    /**
     * The checks run in a fixed order and the first match wins, so on a device where isM320 and a
     * later check both hold the result is M320; reordering the branches changes the answer on such
     * devices.
     */
    public static String getDeviceType() {
        String deviceType = "P101";
        if (DeviceUtils.isM320()) {
            deviceType = "M320";
        } else if (DeviceUtils.isM321()) {
            deviceType = "M321";
        } else if (DeviceUtils.isWangPos()) {
            // Inside the WangPos branch only isM323 is tested, so every other WangPos device falls
            // through to M324 without a check of its own.
            if (DeviceUtils.isM323()) {
                deviceType = "M323";
            } else {
                deviceType = "M324";
            }
        } else if (DeviceUtils.isLANDI()) {
            deviceType = "M325";
        } else if (DeviceUtils.isShenSi()) {
            // ShenSi devices and unrecognised devices both get P101, the value the variable
            // already starts with.
            deviceType = "P101";
        } else {
            deviceType = "P101";
        }
        return deviceType;
    }

    /**
     * Mirrors getDeviceType branch for branch with -001 appended; for example, a WangPos device
     * that is not M323 gives M324-001. A branch added to one method must also go into the other,
     * or the type and default code will disagree.
     */
    public static String getDeviceDefCode() {
        String deviceDefCode = "P101-001";
        if (DeviceUtils.isM320()) {
            deviceDefCode = "M320-001";
        } else if (DeviceUtils.isM321()) {
            deviceDefCode = "M321-001";
        } else if (DeviceUtils.isWangPos()) {
            if (DeviceUtils.isM323()) {
                deviceDefCode = "M323-001";
            } else {
                deviceDefCode = "M324-001";
            }
        } else if (DeviceUtils.isLANDI()) {
            deviceDefCode = "M325-001";
        } else if (DeviceUtils.isShenSi()) {
            deviceDefCode = "P101-001";
        } else {
            deviceDefCode = "P101-001";
        }
        return deviceDefCode;
    }

    /**
     * 分页条目
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 是否只能用手机网络
     */
    public static final boolean IS_ONLY_MOBILE = true;

    /**
     * 三代机NFC开关，true为开启，false为关闭
     */
    public static final boolean IS_OPEN_PHONE_NFC = true;
    /**
     * SP中应用缓存的版本号Key
     */
    public static final String SP_CACHEVERSION = "cacheVersion";
    /**
     * SP中基地址Key
     */
    public static final String SP_BASEURL = "baseurl";
    /**
     * 用户名
     */
    public static final String SP_USER_NAME = "userName";
    /**
     * 用户名
     */
    public static final String SP_USER_NAME_CH = "userNameCh";
    /**
     * 用户密码
     */
    public static final String SP_USER_PWD = "userPwd";
    /**
     * 用户类型
     */
    public static final String SP_USER_TYPE = "userType";
    /**
     * SP的Token的Key
     */
    public static final String SP_TOKEN = "token";
    /**
     * SPAppKey
     */
    public static final String SP_APP_KEY = "appKey";
    /**
     * SPAppSecret
     */
    public static final String SP_APP_SECRET = "appSecret";
    /**
     * 服务器热线
     */
    public static final String SP_HOT_LINE = "hotLine";
    /**
     * 纬度
     */
    public static final String SP_LATITUDE = "latitude";
    /**
     * 经度
     */
    public static final String SP_LONGITUDE = "longitude";
    /**
     * 时区
     */
    public static final String SP_ZONE = "zoneinfo";
    /**
     * SP中存储服务器H5的key
     */
    public static final String SP_H5_URL = "h5url";
    /**
     * sp中存储cpu地址
     */
    public static final String SP_NFC_URL = "spNfUrl";
    /**
     * 识别半径
     */
    public static final String SP_RADIUS = "recognizeRadius";
    /**
     * 上传图片时间间隔key
     */
    public static final String SP_UPLOAD_TIME_INTERVAL = "uploadTimeIntervalKey";
    /**
     * 上传图片时间间隔默认值
     */
    public static int UPLOAD_TIME_INTERVAL_DEFAULT = 10;
    /**
     * 上传图片时间限制key
     */
    public static final String SP_UPLOAD_TIME_LIMIT = "uploadTimeLimitKey";
    /**
     * 上传图片时间限制默认值
     */
    public static int UPLOAD_TIME_LIMIT_DEFAULT = 2;
    /**
     * 缓存视频检测发送服务器的时延（秒）
     */
    public static int DELAY_TIME = 30;
    /**
     * 缓存视频检测收到多少消息后，再延迟发送给服务器
     */
    public static final int DELAY_TIME_MSG_COUNT = 5;

    /**
     * 是否开启活体
     */
    public static final boolean isSaveAlive = false;
    /**
     * Preference key for the liveness switch; it is separate from isSaveAlive, which is a
     * compile-time false.
     */
    public static final String SP_ALIVE_SWITCH_KEY = "aliveSwitch";
    /**
     * 保存照片路径
     */
    public static final String savePath = Environment.getExternalStorageDirectory() + "/AEyeMedical/";
    /**
     * savePath and every path built from it are computed once, when the class loads, from the
     * external storage directory at that moment; PHOTO_PATH_MODEL, for example, is that directory
     * followed by /AEyeMedical/photo/modelPhoto.png.
     */
    public static final String PHOTO_PATH = savePath + "photo/";
    /**
     * 机身采集到的图片地址
     */
    public static final String PHOTO_PATH_MODEL = PHOTO_PATH + "modelPhoto.png";
    /**
     * 选择图片地址
     */
    public static final String PHOTO_PATH_USER = PHOTO_PATH + "userPhoto.png";
    /**
     * 认证图片存储地址
     */
    public static final String PHOTO_PATH_CERTIFY = PHOTO_PATH + "certify/";
    /**
     * 保存App路径
     */
    public static final String APP_STORAGE_PATH = savePath + "AEyeMedical.apk";
    /**
     * 存储App的名字
     */
    public static final String saveFileName = "AEyeMedical.apk";
    /**
     * 设备无线版本Key
     */
    public static final String APP_SERVER_VERSION = "serverVersion";
    /**
     * 设备无线是否需要更新的key
     */
    public static final String APP_NEED_UPDATE = "needUpdate";
    /**
     * 服务器下载地址KEY
     */
    public static final String APP_DOWNLOAD_URL = "downloadUrl";
    /**
     * NFC鉴权文件路径
     */
    public static final String NFC_AUTH_PATH = Environment.getExternalStorageDirectory() + "/aeye/" + "NFCAuth";

    /**
     * Netty缓存的IP
     */
    public static final String SP_NETTY_IP = "nettyIP";
    /**
     * Netty缓存的端口号
     */
    public static final String SP_NETTY_PORT = "nettyPort";
    /**
     * Netty缓存的Token
     */
    public static final String SP_NETTY_TOKEN = "nettyToken";

    /**
     * 服务器下载地址KEY
     */
    public static final String NETTY_DOWNLOAD_URL = "nettyDownloadUrl";

    /**
     * 服务器版本Key
     */
    public static final String NETTY_SERVER_VERSION = "nettyServerVersion";

    /**
     * 服务器工单号Key
     */
    public static final String NETTY_WORK_DETAIL_ID = "workDetailId";

    /**
     * APP崩溃日志存储路径
     */
    public static final String CRASH_LOG_PATH = savePath + "CLog/";
}
