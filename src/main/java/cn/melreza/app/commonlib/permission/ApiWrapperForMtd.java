/*
 * Wraps a native device-information library behind static methods that share state held in static
 * fields. initEnv stores the application context, app id and server base, initializes the native
 * side, and then, on a background thread, sends setup commands, optionally switches algorithm,
 * starts a virus scan and installs a crash handler. reportDeviceEnvInfo runs DevIdAsyncTask, which
 * has the native layer encrypt the collected data plus extra JSON, posts it to the server's /mapi
 * path through DeviceIdHttp, and has the native layer decrypt the reply. The result reaches a
 * DeviceEnvCallback, unless TimeOutRunnable ends the wait first. getPlainDeviceInfo and
 * getRiskLabel instead read the native layer's collected data and cached device id and flatten
 * them into JSON strings. Every native call goes through processCmd with a numeric command and an
 * argument array, and initEnv must run before a report can start.
 */
package cn.melreza.app.commonlib.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cydevio.sdk.VirusManager;
import com.cydevio.sdk.antivirus.IAntiScanCallback;
import com.xindun.sdk.ApiNative;
import com.xindun.sdk.dfs.CrashHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the constructor is private, so callers use the class only through its
 * static methods and never hold an instance.
 */
@SuppressWarnings("unused")
public final class ApiWrapperForMtd {
    /**
     * 成功
     */
    public static final int RET_SUCCESS = 0;
    /**
     * 获取的信息失败
     */
    public static final int ERR_UNKNOWN = -1;
    /**
     * 传入的参数有错误（包名.appid 签名等）
     */
    public static final int ERR_BADPARAM = -5001;
    /**
     * 请求不成功
     */
    public static final int ERR_NO_NETWORK = -5004;
    /**
     * HTTP 执行成功
     */
    public static final int RET_SUCCESS_RESPONSE = 1000;
    /**
     * ---------------------------------小数据模式-----------------------------
     **/
    public static final int FILTER_SMALL = 29935;
    /*
        默认采集 webview、webfp 与行为信息
     */
    public static int FILTER_DEFAULT = 0x7000;
    /**
     * 版本号
     */
    private static final String VERSION = "010808006";
    /**
     * Key under which each result JSON built here carries its status: 0 means success, and other
     * values come from the constants above, the native status or the server status.
     */
    private static final String KEY_ERR = "error";
    /**
     * devid key
     */
    private static final String KEY_DEVID = "devid";
    /**
     * Status that objToMap writes when the native result is null, empty or cannot be parsed;
     * callers treat any status other than "0" as failure.
     */
    public static final int CANNOT_FIND_STATUS_ERROR = -5200;
    /**
     * Single-bit collection flags that can be OR-ed into a filter; FILTER_DEFAULT equals
     * FILTER_WEBVIEWINFO | FILTER_WEBFPINFO | FILTER_BEHAVIOR, that is 0x1000 + 0x2000 + 0x4000 =
     * 0x7000.
     */
    private final static int FILTER_APPLIST = 0x1;
    private final static int FILTER_WEBINFO = 0x2;
    private final static int FILTER_LINKED_FILES = 0x4;
    private final static int FILTER_SENSORS = 0x8;
    private final static int FILTER_SYSPROPS = 0x20;
    private final static int FILTER_SYSFILES = 0x40;
    private final static int FILTER_SYSFILELENS = 0x80;
    private final static int FILTER_FSINFO = 0x400;
    private final static int FILTER_WEBVIEWINFO = 0x1000;
    private final static int FILTER_WEBFPINFO = 0x2000;
    private final static int FILTER_BEHAVIOR = 0x4000;
    /**
     * 权限相关
     */
    private static final int FILTER_PERMISSION_WIFI_STATE = 268435456;
    /**
     * FILTER_PERMISSION_DANGEROUS is the sum of the four permission bits: 268435456 + 67108864 +
     * 536870912 + 134217728 = 1006632960, or 0x3C000000.
     */
    private final static int FILTER_PERMISSION_LOCATION = 67108864;
    private static final int FILTER_PERMISSION_READ_PHONE = 536870912;
    private static final int FILTER_PERMISSION_BLUETOOTH = 134217728;
    /** 危险权限
     */
    private static final int FILTER_PERMISSION_DANGEROUS = 1006632960;
    /**
     * Application context saved by initEnv; postDeviceEnvInfo refuses to start while it is null,
     * and createDevInfoFromCache and the cached-id lookups use it.
     */
    private static Context mContext;
    /**
     * Server base address; /mapi, /virusScan and /crash_report are appended to it.
     */
    private static String mMtdServer;
    /**
     * Wall-clock time of the setup call in milliseconds, sent as the string appLaunchTime in each
     * report's extra JSON.
     */
    private static long mAppLaunchTime;
    /**
     * When true, each report task arms TimeOutRunnable with API_TIMEOUT_MILLIS; setTimeOut(0)
     * clears this flag but leaves the last nonzero timeout stored.
     */
    private static boolean isSetUpTimeOut = false;
    private static long API_TIMEOUT_MILLIS = 10 * 1000;
    /**
     * Set only at the end of initEnv's background thread; volatile so that the checks in initEnv
     * and setAlgorithm see that thread's write.
     */
    private static volatile boolean isInitEnv;
    private static String mAppId;
    /**
     * Collection filter passed to the native encrypt command; it is read when a report task runs,
     * so setFilter affects reports started after the call.
     */
    private static int mFilter = FILTER_DEFAULT;
    /**
     * JSON text for the latest virus scan; it is merged last into each report's extra data, so its
     * virus and isScaned keys override the same keys supplied by the caller.
     */
    private static String mVirusResult;
    private static boolean isScaned;

    /**
     * Private so the class is never instantiated.
     */
    private ApiWrapperForMtd() {
    }

    static {
        // Until a scan finishes, reports carry {"virus":[],"isScaned":false}, because the outer
        // isScaned field still holds its default false here.
        mVirusResult = "{\"virus\":[],\"isScaned\":" + isScaned + "}";
    }

    /**
     * 收集基本的设备信息 开启 防病毒扫描
     *
     * @param context  上下文
     * @param appId    appId
     * @param mtdUrl   mtd的地址
     */
    public static void initEnv(Context context, String appId, String mtdUrl) {
        // Passes a null algorithm, so the full overload skips its algorithm-switch step.
        initEnv(context, appId, mtdUrl, null);
    }
    /**
     * 收集基本的设备信息 开启 防病毒扫描
     *
     * @param context  上下文
     * @param appId    appId
     * @param mtdUrl   mtd的地址
     */
    public static void initEnv(Context context, String appId, String mtdUrl, String alg) {
        String virusUrl = mtdUrl + "/virusScan";
        initEnv(context, appId, mtdUrl, virusUrl, alg);
    }

    /**
     * 收集基本的设备信息
     *
     * @param context  上下文
     * @param appId    appId
     * @param mtdUrl   mtd的地址
     * @param virusURL 防病毒地址
     */
    public static synchronized void initEnv(final Context context, final String appId, final String mtdUrl, final String virusURL, final String alg) {
        // A repeat call after setup has finished is ignored, even with different arguments;
        // synchronized keeps two callers from interleaving the field assignments below.
        if (isInitEnv) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Holds the application context rather than the one passed in, so a short-lived Activity
        // is not kept alive by the static field.
        mContext = context.getApplicationContext();
        mAppId = appId;
        mMtdServer = mtdUrl;
        // Captured once per setup and reported later as appLaunchTime.
        mAppLaunchTime = System.currentTimeMillis();
        // nativeInit runs on the caller's thread before the background thread starts, so the
        // library is ready for the commands issued there.
        ApiNative.nativeInit();
        // Order on this thread: command 0, then the optional algorithm switch, then the scan and
        // the crash handler, and only then isInitEnv.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 初始化配置
                ApiWrapperForMtd.processCmd(0, context, new String[]{null, null});

                // 切换算法
                if (!TextUtils.isEmpty(alg)) {
                    // isInitEnv is still false at this point, so setAlgorithm calls nativeInit
                    // again before it sends its commands.
                    ApiWrapperForMtd.setAlgorithm(context, alg);
                }

                // 扫描病毒
                if (!TextUtils.isEmpty(virusURL)) {
                    // VirusAntiScan receives the scan events; its scanEnd replaces mVirusResult,
                    // and later reports pick up the new value.
                    VirusManager.startScan(context, appId, virusURL, new VirusAntiScan());
                }
                // Crash reports go to the server base plus /crash_report, under the same app id.
                CrashHandler.getInstance().init(context, appId, mtdUrl + "/crash_report");

                isInitEnv = true;
            }
        }).start();
    }

    /**
     * 切换算法
     *
     * @param context
     * @param alg
     */
    public static void setAlgorithm(Context context, String alg) {
        // Throws before any native call is made; the application context is used for both
        // commands.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // If initEnv's setup has not finished, nativeInit is called first so the commands below
        // have an initialized library.
        if (!isInitEnv) {
            ApiNative.nativeInit();
        }
        // Sends command 9 and then command 7, each with the algorithm as its only argument, in
        // that order.
        processCmd(9, context.getApplicationContext(), new String[]{alg});
        processCmd(7, context.getApplicationContext(), new String[]{alg});
    }

    /**
     * 收集 和 上报设备信息 包含 防病毒扫描结果
     *
     * @param decDeviceIdCallback 回调
     */
    public static void reportDeviceEnvInfo(String extInfo, DeviceEnvCallback decDeviceIdCallback) {
        // Thin public entry; all checks are made in postDeviceEnvInfo.
        postDeviceEnvInfo(extInfo, decDeviceIdCallback);
    }

    /**
     * 上报设备信息
     *
     * @param decDeviceIdCallback
     */
    private static void postDeviceEnvInfo(String extInfo, DeviceEnvCallback decDeviceIdCallback) {
        // Throws on the caller's thread, before any task is created.
        if (decDeviceIdCallback == null) {
            throw new IllegalArgumentException("devidCallback can not be null");
        }
        // mContext and mAppId are set synchronously inside initEnv, so a report can start as soon
        // as initEnv returns, even while its background setup is still running.
        Context ctx = mContext;
        String appid = mAppId;
        if (ctx == null || appid == null) {
            throw new IllegalArgumentException("Please call the initEnv method first.");
        }
        // Each report needs a new task, since an AsyncTask instance can execute only once.
        DevIdAsyncTask task = new DevIdAsyncTask(decDeviceIdCallback);
        task.init(ctx, appid, extInfo);

        String deviceIdUrl = mMtdServer + "/mapi";
        // Uses the shared thread pool so reports can run in parallel instead of queueing on the
        // serial executor; the URL arrives in doInBackground as params[0].
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceIdUrl);
    }

    /**
     * 设置时间
     *
     * @param millis
     */
    public static void setTimeOut(long millis) {
        // Negative values are rejected and 0 turns the timeout off.
        if (millis < 0) {
            throw new IllegalArgumentException(
                    "timeMillis cannot be less than 0");
        }
        if (millis == 0) {
            isSetUpTimeOut = false;
        } else {
            isSetUpTimeOut = true;
            API_TIMEOUT_MILLIS = millis;
        }
    }

    /**
     * mergeJson 合并依次传入的jsonStr
     */
    private static String mergeJson(String... jsons) {
        // Keys are copied in argument order, so a later string overwrites the same key from an
        // earlier one; for example, merging {"a":1} and {"a":2,"b":3} gives {"a":2,"b":3}.
        try {
            JSONObject jobj = new JSONObject();
            for (int i = 0; i < jsons.length; i++) {
                // Null and unparseable strings are skipped; a JSON array passes isJSONValid but
                // makes the JSONObject constructor throw, so the whole merge then returns {}.
                if (null == jsons[i] || !isJSONValid(jsons[i])) continue;
                //json 解析
                JSONObject obj = new JSONObject(jsons[i]);
                // 获取 json对象的keys
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    //key
                    String k = keys.next();
                    //values
                    Object v = obj.opt(k);
                    //写回 json
                    jobj.put(k, v);
                }
            }
            // Returns {} when no input contributes a key.
            return jobj.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * 生成临时的Json 用于 mergeJson 时间点
     *
     * @return
     */
    private static String genTempJson() {
        JSONObject obj = new JSONObject();
        try {
            // The launch time is written as a decimal string, not as a JSON number.
            obj.put("appLaunchTime", String.valueOf(mAppLaunchTime));
            return obj.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * is  json valid
     *
     * @param text json的文本
     */
    private static boolean isJSONValid(String text) {
        // True for any text that org.json parses as either an object or an array; plain strings,
        // numbers and empty text give false.
        if (text == null) return false;
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从缓存读取devid
     *
     * @param context
     * @return
     */
    public static Map<String, String> getOnlineDeviceIdFromCache(Context context) {
        // A null context is passed to the native layer as null.
        Context ctx = context;
        if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }
        // Command 32792 returns the cached device id text or a map; objToMap normalizes it, and
        // callers treat status "0" as meaning the id is under the key token.
        Object root = processCmd(32792, ctx, new String[]{null});
        return objToMap(root, "token");
    }

    /**
     * 获取风控标签
     * @param context
     * @return
     */
    public static String getRiskLabel(Context context) {
        // Always returns a JSON object string; if createRiskLabel throws, the map holds error -1
        // and err_msg instead of the labels.
        Map<String, String> map = new HashMap<>();

        try {
            Map<String, String> infoMap = createRiskLabel(context);
            map.putAll(infoMap);
        } catch (Exception e) {
            map.put(KEY_ERR, ERR_UNKNOWN + "");
            map.put("err_msg", e.toString());
        }
        return map2Json(map);
    }

    /**
     * 读取内存中的缓存返回风控标签和devid
     * @param context
     * @return
     */
    private static Map<String, String> createRiskLabel(Context context) {
        // Local holder whose fields start as empty text, so every key is still written when
        // parsing stops part way.
        class InfoCache {
            String devid = "";
            String is_double = "";
            String is_emu = "";
            String is_ptraced = "";
            String is_root = "";
            String is_proxy = "";
            String is_vpn = "";
            String is_xposed = "";
        }
        InfoCache cache = new InfoCache();
        Map<String, String> map = new HashMap<>();
        // Success marker, replaced with -1 by the catch block.
        map.put(KEY_ERR, "0");
        try {
            // Collection uses the caller's context, while the cached-id lookup below uses mContext
            // from initEnv.
            String infoStr = getSdkDevInfo(context, FILTER_SMALL);
            JSONObject jsonObj = new JSONObject(infoStr);
            // optJSONObject returns null when static_info is absent; the optString that follows
            // then throws, and control lands in the catch with all labels still empty.
            final JSONObject staticObj = jsonObj.optJSONObject("static_info");
            cache.is_root = staticObj.optString("is_root");
            cache.is_double = staticObj.optString("is_double");
            cache.is_emu = staticObj.optString("is_emulator");
            cache.is_ptraced = staticObj.optString("is_ptraced");
            cache.is_xposed = staticObj.optString("is_xposed");

            final JSONObject dynamicObj = jsonObj.optJSONObject("dynamic_info");
            cache.is_vpn = dynamicObj.optString("is_vpn");
            cache.is_proxy = dynamicObj.optString("is_proxy");

            Map<String, String> devidMap = getOnlineDeviceIdFromCache(mContext);
            // devid is filled only when the lookup reports status "0"; otherwise it stays empty
            // while error remains 0.
            if ("0".equals(devidMap.get("status"))) {
                cache.devid = devidMap.get("token");
            }
        } catch (Exception e) {
            map.put(KEY_ERR, ERR_UNKNOWN + "");
            map.put("err_msg", e.toString());
        }
        map.put(KEY_DEVID, cache.devid);
        map.put("is_root", cache.is_root);
        map.put("is_vpn", cache.is_vpn);
        map.put("is_proxy", cache.is_proxy);
        map.put("is_double", cache.is_double);
        map.put("is_emu", cache.is_emu);
        map.put("is_ptraced", cache.is_ptraced);
        map.put("is_xposed", cache.is_xposed);
        return map;
    }

    /**
     * 获取明文设备信息
     * @return
     */
    public static String getPlainDeviceInfo() {
        // Same error handling as getRiskLabel, except that the message key here is errorMsg.
        Map<String, String> map = new HashMap<>();

        try {
            Map<String, String> infoMap = createDevInfoFromCache();
            map.putAll(infoMap);
        } catch (Exception e) {
            map.put(KEY_ERR, ERR_UNKNOWN + "");
            map.put("errorMsg", e.toString());
        }
        return map2Json(map);
    }

    /**
     * 读取内存中的缓存 返回设备信息和devid
     * @return
     */
    private static Map<String, String> createDevInfoFromCache() {
        // Every field defaults to empty text except wifi_nearby, which defaults to [] so that
        // map2Json embeds it as a JSON array.
        class InfoCache {
            String android_id = "";
            String serial = "";
            String devfp = "";
            String devid = "";
            String devname = "";
            String is_double = "";
            String is_emu = "";
            String model = "";
            String is_ptraced = "";
            String is_root = "";
            String wifi_ip = "";
            String is_proxy = "";
            String is_vpn = "";
            String is_xposed = "";
            String loc_lng = "";
            String loc_lat = "";
            String mac = "";
            String bt_mac = "";
            String gateway = "";
            String upTime = "";
            String sdk_version = "";
            String op = "";
            String mnc = "";
            String os_version = "";
            String imsi = "";
            String imei = "";
            String os_name = "";
            String cpu_abi = "";
            String cpu_maxf = "";
            String resolution = "";
            String sdmem = "";
            String country = "";
            String province = "";
            String city = "";
            String app_versionName = "";
            String wifi_name = "";
            String wifi_mac = "";
            String wifi_signal_level = "";
            String wifi_nearby = "[]";
            String lac = "";
            String cid = "";
            String access_net_type = "";
        }
        InfoCache cache = new InfoCache();
        Map<String, String> map = new HashMap<>();
        map.put(KEY_ERR, "0");
        try {
            // Collects with the context saved by initEnv rather than one passed by the caller.
            String infoStr = getSdkDevInfo(mContext, FILTER_SMALL);
            JSONObject jsonObj = new JSONObject(infoStr);

            //----------------------静态检测-----------------------------------
            final JSONObject staticObj = jsonObj.optJSONObject("static_info");
            cache.android_id = staticObj.optString("android_id");
            cache.serial = staticObj.optString("serial");
            cache.devname = staticObj.optString("devname");
            // devname arrives Base64-encoded and is decoded with the platform default charset; op,
            // area, country, city and the Wi-Fi name below are handled the same way.
            cache.devname = new String(Base64.decode(cache.devname, Base64.NO_WRAP));
            cache.model = staticObj.optString("model");
            cache.mac = staticObj.optString("mac");
            cache.bt_mac = staticObj.optString("bt_mac");
            cache.upTime = staticObj.optString("upTime");
            cache.sdk_version = staticObj.optString("sdk_version");
            cache.imei = staticObj.optString("imei");
            cache.os_version = staticObj.optString("os_version");
            cache.imsi = staticObj.optString("imsi");
            cache.os_name = staticObj.optString("os_name");
            cache.cpu_abi = staticObj.optString("cpu_abi");
            cache.cpu_maxf = staticObj.optString("cpu_maxf");
            cache.resolution = staticObj.optString("resolution");
            cache.sdmem = staticObj.optString("sdmem");
            cache.is_root = staticObj.optString("is_root");
            cache.op = staticObj.optString("op");
            cache.op = new String(Base64.decode(cache.op, Base64.NO_WRAP));

            //----------------------动态检测-----------------------------------
            final JSONObject dynamicObj = jsonObj.optJSONObject("dynamic_info");
            // mnc comes from cell_info.op, not from the static op decoded above; if cell_info is
            // absent this line throws and parsing stops.
            cache.mnc = dynamicObj.optJSONObject("cell_info").optString("op");
            cache.loc_lng = dynamicObj.optString("loc_lng");
            cache.loc_lat = dynamicObj.optString("loc_lat");
            cache.gateway = dynamicObj.optString("gateway");
            // The province field is read from the area key.
            cache.province = dynamicObj.optString("area");
            cache.province = new String(Base64.decode(cache.province, Base64.NO_WRAP));
            cache.country = dynamicObj.optString("country");
            cache.country = new String(Base64.decode(cache.country, Base64.NO_WRAP));
            cache.city = dynamicObj.optString("city");
            cache.city = new String(Base64.decode(cache.city, Base64.NO_WRAP));

            cache.wifi_ip = dynamicObj.optString("wifi_ip");
            cache.is_vpn = dynamicObj.optString("is_vpn");
            cache.is_proxy = dynamicObj.optString("is_proxy");
            // The part of wifi_ap before ;; is the Base64 network name and the part after it is
            // the access-point MAC; with no ;; only the name is set.
            String wifi_ap = dynamicObj.optString("wifi_ap");
            String[] wifi_apArr = wifi_ap.split(";;");
            cache.wifi_name = wifi_apArr[0];
            cache.wifi_name = new String(Base64.decode(cache.wifi_name, Base64.NO_WRAP));
            // Double quotes are removed from the decoded name.
            cache.wifi_name = cache.wifi_name.replace("\"", "");
            if (wifi_apArr.length > 1) {
                cache.wifi_mac = wifi_ap.split(";;")[1] != null ? wifi_ap.split(";;")[1] : "";
            }
            cache.wifi_nearby = dynamicObj.optString("wifi_nearby");
            // Replaces the raw list with a JSON array of decoded network names.
            cache.wifi_nearby = getWifiNearby(cache.wifi_nearby);
            cache.wifi_signal_level = dynamicObj.optString("wifi_strength");
            cache.cid = dynamicObj.optJSONObject("cell_info").optString("cid");
            cache.lac = dynamicObj.optJSONObject("cell_info").optString("lac");
            cache.access_net_type = dynamicObj.optJSONObject("cell_info").optString("network_type");
            // Turns the numeric radio type text into a label such as 4G.
            cache.access_net_type = getNetworkType(cache.access_net_type);
            //----------------------应用列表-----------------------------------

            final JSONObject appObj = jsonObj.optJSONObject("apps_info");
            // If apps_info is absent this throws, which leaves the later fields, including the
            // risk labels and devfp, empty.
            cache.app_versionName = appObj.optString("version");

            //----------------------风控标签-----------------------------------

            cache.is_double = staticObj.optString("is_double");
            cache.is_emu = staticObj.optString("is_emulator");
            cache.is_ptraced = staticObj.optString("is_ptraced");
            cache.is_xposed = staticObj.optString("is_xposed");

            cache.devfp = staticObj.optString("dev_fp");

            // The cached-id rule is the same as in createRiskLabel: devid is set only on status
            // "0".
            Map<String, String> devidMap = getOnlineDeviceIdFromCache(mContext);
            if ("0".equals(devidMap.get("status"))) {
                cache.devid = devidMap.get("token");
            }
        } catch (Exception e) {
            map.put(KEY_ERR, ERR_UNKNOWN + "");
            map.put("errorMsg", e.toString());
        }
        // Keys are written whatever happened above, so consumers always get the full set, with
        // empty values for fields not reached.
        map.put("android_id", cache.android_id);
        map.put("serial", cache.serial);
        map.put("devname", cache.devname);
        map.put("model", cache.model);
        map.put("mac", cache.mac);
        map.put("bt_mac", cache.bt_mac);
        map.put("upTime", cache.upTime);
        map.put("sdk_version", cache.sdk_version);
        map.put("imei", cache.imei);
        map.put("os_version", cache.os_version);
        map.put("imsi", cache.imsi);
        map.put("os_name", cache.os_name);
        map.put("cpu_abi", cache.cpu_abi);
        map.put("cpu_maxf", cache.cpu_maxf);
        map.put("resolution", cache.resolution);
        map.put("sdmem", cache.sdmem);
        map.put("is_root", cache.is_root);
        map.put("op", cache.op);
        map.put("mnc", cache.mnc);
        map.put("loc_lng", cache.loc_lng);
        map.put("loc_lat", cache.loc_lat);
        map.put("gateway", cache.gateway);
        map.put("country", cache.country);
        map.put("province", cache.province);
        map.put("city", cache.city);
        map.put("wifi_ip", cache.wifi_ip);
        map.put("is_vpn", cache.is_vpn);
        map.put("is_proxy", cache.is_proxy);
        map.put("wifi_name", cache.wifi_name);
        map.put("wifi_mac", cache.wifi_mac);
        map.put("wifi_nearby", cache.wifi_nearby);
        map.put("wifi_signal_level", cache.wifi_signal_level);
        map.put("lac", cache.lac);
        map.put("cid", cache.cid);
        map.put("access_net_type", cache.access_net_type);
        map.put("devfp", cache.devfp);
        map.put(KEY_DEVID, cache.devid);
        map.put("is_double", cache.is_double);
        map.put("is_emu", cache.is_emu);
        map.put("is_ptraced", cache.is_ptraced);
        map.put("is_xposed", cache.is_xposed);
        map.put("app_versionName", cache.app_versionName);

        return map;
    }

    /**
     * 解析附近的wifi
     * @param wifi_nearby
     * @return
     */
    private static String getWifiNearby(String wifi_nearby) {
        // Each input entry is split on ;;, and its second part is the Base64 network name; entries
        // with fewer than two parts, or with an empty decoded name, are dropped.
        JSONArray ja = new JSONArray();
        if (!TextUtils.isEmpty(wifi_nearby)) {
            try {
                JSONArray jsonArray = new JSONArray(wifi_nearby);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String wifiStr = jsonArray.optString(i);
                    String[] str = wifiStr.split(";;");
                    if (str == null || str.length <= 1) {
                        continue;
                    }
                    String wifiName = new String(Base64.decode(str[1], Base64.NO_WRAP));
                    if (TextUtils.isEmpty(wifiName)) {
                        continue;
                    }
                    ja.put(wifiName);
                }

            } catch (JSONException e) {
                // Text that is not a JSON array fails at the constructor before the loop starts,
                // so the method returns [].
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    /**
     * 通过网络类型的id 获取网络类型
     * @param accessNetType
     * @return
     */
    private static String getNetworkType(String accessNetType) {
        // Text that is not an integer, including null or empty text, falls back to 0 and becomes
        // unknown; for example, "13" gives 4G, and "18", which has no case, is returned as "18".
        int type = 0;
        try {
            type = Integer.parseInt(accessNetType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String netType = "";
        switch (type) {
            case 0: // NETWORK_TYPE_UNKNOWN
                netType = "unknown";
                break;
            //2G
            case 1: // NETWORK_TYPE_GPRS /2g
            case 2: //NETWORK_TYPE_EDGE /2g
            case 4: //NETWORK_TYPE_CDMA /2g
            case 7: // NETWORK_TYPE_1xRTT /2g
            case 11:// NETWORK_TYPE_IDEN /2g
                netType = "2G";
                break;
            //3G
            case 3: // NETWORK_TYPE_UMTS /3g
            case 5: // NETWORK_TYPE_EVDO_0 /3g
            case 6: // NETWORK_TYPE_EVDO_A /3g
            case 8: //NETWORK_TYPE_HSDPA /3g
            case 9: //NETWORK_TYPE_HSUPA /3g
            case 10: //NETWORK_TYPE_HSPA /3g
            case 12: //NETWORK_TYPE_EVDO_B /3g
            case 14:// NETWORK_TYPE_EHRPD 3g
            case 15:// NETWORK_TYPE_HSPAP 3g
                netType = "3G";
                break;
            //4G
            case 13: // NETWORK_TYPE_LTE /4g
                netType = "4G";
                break;
            case 20: //5g
                netType = "5G";
                break;
            default:
                netType = String.valueOf(type);
        }
        return netType;
    }

    /**
     * 将 map 拼接为 json 字符串，值本身是合法 json 时不加引号
     */
    private static String map2Json(Map<String, String> map) {
        // Entries follow the map's iteration order, which for a HashMap is not insertion order.
        StringBuilder builder = new StringBuilder("{");
        try {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append("\"");
                builder.append(key);
                builder.append("\":");
                // A value that parses as a JSON object or array is embedded raw, so wifi_nearby
                // "[]" stays an array. Keys are written as-is between quotes; all other values are
                // quoted and escaped as JSON strings. A null value becomes "null" in quotes.
                boolean jsonValid = isJSONValid(value);
                builder.append(jsonValid ? value : JSONObject.quote(String.valueOf(value)));
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.append("}").toString();
    }

    /**
     * objToMap 解析 json转化为 普通Map
     */
    private static HashMap<String, String> objToMap(Object info, String valueKey) {
        // Normalizes a native result into a string map that carries a status key; the result may
        // be a map, JSON text, or a token with a status prefix.
        HashMap<String, String> map = new HashMap<String, String>();
        if (null == info) {
            map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            return map;
        }
        // An existing HashMap is returned as it is through an unchecked cast, without checking
        // that its keys and values are strings.
        if (info instanceof HashMap<?, ?>) {
            return (HashMap<String, String>) info;
        }
        // Only the first and last characters choose the JSON path; text such as {abc} takes that
        // path and then fails parsing with status -5200.
        boolean isJson = checkFormatJson(info.toString());
        if (!isJson) {
            String key = valueKey;
            if (null == valueKey || valueKey.trim().isEmpty()) {
                key = "token";
            }

            String str = info.toString();
            if (null == str || str.isEmpty()) {
                map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
                return map;
            }
            try {
                // 前16个字符内查找 "状态@" 或 "状态@...@" 前缀
                int len = str.length() > 16 ? 16 : str.length();
                String sub = str.substring(0, len);
                int idx1 = sub.indexOf('@');
                // No @ in the first 16 characters, or @ at index 0, means the whole text is the
                // token with status 0; for example, abc and @abc both give status 0.
                if (idx1 <= 0) {
                    map.put("status", "0");
                    map.put(key, str);
                    return map;
                }
                int idx2 = sub.indexOf('@', idx1 + 1);
                // Two markers: 3@x@tok gives status 3 and token tok, and the middle part is
                // dropped.
                if (idx1 > 0 && idx2 > 0) {
                    map.put("status", str.substring(0, idx1));
                    map.put(key, str.substring(idx2 + 1));
                    return map;
                }

                // One marker: 5@abc gives status 5 and token abc.
                map.put("status", str.substring(0, idx1));
                map.put(key, str.substring(idx1 + 1));
                return map;

            } catch (Exception e) {
                map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            }
            return map;
        }
        String jstr = info.toString();
        if (null == jstr || jstr.isEmpty()) {
            map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
            return map;
        }
        try {
            // Each top-level key is copied with optString, so nested objects become their JSON
            // text; a status key appears only if the JSON itself has one.
            JSONObject obj = new JSONObject(jstr);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, obj.optString(name));
            }
        } catch (Exception e) {
            map.put("status", String.valueOf(CANNOT_FIND_STATUS_ERROR));
        }
        return map;
    }

    /**
     * 检查字符串是否以 {} 或 [] 包裹
     */
    private static boolean checkFormatJson(String str) {
        if (null == str) {
            return false;
        }
        // Surrounding whitespace is trimmed first; { must end with } and [ with ], and only the
        // two ends are checked.
        String opts = str.trim();
        if (null == opts || opts.isEmpty()) {
            return false;
        }
        int len = opts.length();
        char last = '}';
        if (opts.charAt(0) == '{') {
            last = '}';
        } else if (opts.charAt(0) == '[') {
            last = ']';
        } else {
            return false;
        }
        if (opts.charAt(len - 1) != last) {
            return false;
        }
        return true;
    }

    /**
     * setDnsWhiteList
     */
    private static void setDnsWhiteList(String str) {
        try {
            // Takes the decrypted device-id JSON and uses only its domain_name_white_list array,
            // passing it as JSON text to a static method found by reflection; a missing array does
            // nothing, and any failure is printed and ignored.
            final JSONObject dnsObj = new JSONObject(str);
            final JSONArray dnsArr = dnsObj.optJSONArray("domain_name_white_list");
            if (null != dnsArr) {
                Class<?> obj = Class.forName("com.xindun.sdk.core.DeviceInfoUtils");
                Method method = obj.getMethod("setDnsListFromServer", String.class);
                method.invoke(null, dnsArr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enableLocationListener
     */
    private static void enableLocationListener(boolean b) {
        try {
            // The class and method names are stored as Base64 text and decoded at run time;
            // getDeclaredMethod plus setAccessible lets a non-public static method be invoked with
            // b, and errors are printed and swallowed.
            String o = new String(Base64.decode("Y29tLnhpbmR1bi5zZGsuY29yZS5EZXZpY2VJbmZvVXRpbHMkRHluYW1pY0luZm9NYW5hZ2Vy", Base64.NO_WRAP));
            Class<?> obj = Class.forName(o);
            String ms = new String(Base64.decode("ZW5hYmxlTG9jYXRpb25MaXN0ZW5lcg==", Base64.NO_WRAP));
            Method method = obj.getDeclaredMethod(ms, boolean.class);
            if (method != null) {
                method.setAccessible(true);
            }
            if (null != method) {
                method.invoke(null, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*设置FILTER收集的信息---权限等*/
    public static void setFilter(int filter){
        // No validation; the next report task reads the value in doInBackground.
        mFilter = filter;
    }

    /**
     * 采集加密后的Devid 需要客户自己上报 itoken服务器
     *
     * @param appId     appId
     * @param filter    需收集的设备信息
     * @param extraInfo 扩展字段
     * @return
     */
    private static Map<String, String> getEncDeviceIdOnline(Context context,
                                                            String appId, String extraInfo, String sm2pubKey, int filter) {
        Context ctx = context;
        if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }
        // Command 32789 receives the app id, the merged extra JSON, the key argument (null from
        // the report task) and the filter as decimal text, for example 28672 for FILTER_DEFAULT;
        // on success the encrypted payload is under token.
        Object ret = processCmd(32789, ctx, new String[]{appId, extraInfo, sm2pubKey, Integer.toString(filter)});
        return objToMap(ret, "token");
    }

    /**
     * 获取 req_body 的devid
     *
     * @param context   上下文
     * @param reqBody   json
     * @return
     */
    private static Map<String, String> getDecDeviceIdOnline(Context context, String reqBody) {
        Context ctx = context;
        if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }
        // Command 32790 takes the server's response_body; on status "0" the token holds the
        // decrypted JSON text.
        Object ret = processCmd(32790, ctx, new String[]{reqBody});
        return objToMap(ret, "token");
    }

    /**
     * 自定义filter过滤 采集的信息
     *
     * @param context 上下文
     * @param filter  过滤
     * @return
     */
    public static String getSdkDevInfo(Context context, int filter) {

        Context ctx = context;
        if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }
        // Command 4 gets "1" and the filter as text; a null result becomes an empty string, which
        // the JSON parsing in createRiskLabel and createDevInfoFromCache then sends to their error
        // paths.
        Object ret = processCmd(4, ctx, new String[]{"1", Integer.toString(filter)});
        if (null == ret) {
            return "";
        }
        return ret.toString();
    }

    /**
     * Single route to the native library; every command code used in this class goes through here.
     */
    private static final Object processCmd(int key, Context context, Object[] args) {
        return ApiNative.processCmd(key, context, args);
    }

    /**
     * 设备环境信息回调接口
     */
    public interface DeviceEnvCallback {      /**
         * 开始
         */
        void onStart();
        /**
         * 结果
         */
        void onResult(String result);

        /**
         * 结束
         */
        void onFinish();
    }

    /**
     * 实现回调
     */
    private static final class DevIdAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * 上下文
         */
        private Context context;
        /**
         * 回调
         */
        private DeviceEnvCallback deviceEnvCallback;
        /**
         * Main-thread handler and runnable for the timeout; both stay null when no timeout is set,
         * and onPostExecute uses that to decide whether to remove a pending timeout.
         */
        private Handler mTimeOutHandler;
        private TimeOutRunnable timeOutRunnable;
        private String appid;
        private String extInfo;

        public DevIdAsyncTask(DeviceEnvCallback deviceEnvCallback) {

            this.deviceEnvCallback = deviceEnvCallback;
        }

        /**
         * Must be called before execution, because doInBackground reads these fields.
         */
        private void init(Context context, String appid, String extInfo) {
            this.context = context;
            this.appid = appid;
            this.extInfo = extInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onStart runs on the main thread before any background work.
            deviceEnvCallback.onStart();
        }

        @Override
        protected String doInBackground(String... params) {
            // The timeout is armed from the worker thread but posted to the main looper, so
            // TimeOutRunnable runs on the main thread.
            if (isSetUpTimeOut) {
                mTimeOutHandler = new Handler(Looper.getMainLooper());
                timeOutRunnable = new TimeOutRunnable(this, deviceEnvCallback);
                mTimeOutHandler.postDelayed(timeOutRunnable, API_TIMEOUT_MILLIS);
            }

            JSONObject retval = new JSONObject();
            try {
                // Cancellation is checked before each costly step; a cancelled task returns error
                // -5004 with an empty devid, but AsyncTask then delivers onCancelled rather than
                // onPostExecute, so this text is not passed on.
                if (isCancelled()) {
                    retval.put(KEY_ERR, ERR_NO_NETWORK);
                    retval.put(KEY_DEVID, "");
                    return retval.toString();
                }
                // Merge order is caller data, then appLaunchTime, then the virus result, so the
                // last two override keys of the same name in extInfo.
                String ext = "";
                if (TextUtils.isEmpty(extInfo)) {
                    ext = mergeJson(genTempJson(), mVirusResult);
                } else {
                    ext = mergeJson(extInfo, genTempJson(), mVirusResult);
                }
                // Native encryption; any status other than "0" is copied as the error, for example
                // -5200 when the native call returned null.
                Map<String, String> resultMap = getEncDeviceIdOnline(context, appid, ext, null, mFilter);
                String errEnc = resultMap.get("status");
                if (!("0".equals(errEnc)))
                {
                    retval.put(KEY_ERR, resultMap.get("status"));
                    retval.put(KEY_DEVID, "");
                    return retval.toString();
                }

                // Request body is {"params": <encrypted token>}.
                JSONObject obj = new JSONObject();
                obj.put("params", resultMap.get("token"));
                if (isCancelled()) {
                    retval.put(KEY_ERR, ERR_NO_NETWORK);
                    retval.put(KEY_DEVID, "");
                    return retval.toString();
                }

                // postJsonData returns null on any failure or non-200 reply, which is handled
                // below as a network error.
                String result = DeviceIdHttp.postJsonData(params[0], obj.toString());
                if (isCancelled()) {
                    retval.put(KEY_ERR, ERR_NO_NETWORK);
                    retval.put(KEY_DEVID, "");
                    return retval.toString();
                }

                if (TextUtils.isEmpty(result)) {

                    retval.put(KEY_ERR, ERR_NO_NETWORK);
                    retval.put(KEY_DEVID, "");
                    return retval.toString();
                }
                obj = new JSONObject(result);
                // The server's status must be 1000 and response_body must be present; otherwise
                // that status is returned as the error, and optInt gives 0 when status is absent.
                int status = obj.optInt("status");
                if ((status == RET_SUCCESS_RESPONSE) && (obj.has("response_body"))) {
                    resultMap = getDecDeviceIdOnline(context, obj.getString("response_body"));
                    errEnc = resultMap.get("status");
                    if (!("0".equals(errEnc))) {
                        retval.put(KEY_ERR, resultMap.get("status"));
                        retval.put(KEY_DEVID, "");
                        return retval.toString();
                    }

                    // The decrypted token must itself be a JSON object, or the exception path
                    // returns error -1. The object is passed to setDnsWhiteList and returned with
                    // error set to RET_SUCCESS.
                    final JSONObject decDevIdObj = new JSONObject(resultMap.get("token"));
                    decDevIdObj.put(KEY_ERR, RET_SUCCESS);
                    setDnsWhiteList(decDevIdObj.toString());
                    // The returned JSON is the server's decrypted object with error 0 added to it.
                    return decDevIdObj.toString();
                }
                retval.put(KEY_ERR, status);
                retval.put(KEY_DEVID, "");
                return retval.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Built by hand; e.toString() is quoted and escaped as a JSON string.
                return "{" + "\"" + KEY_ERR + "\"" + ":" + ERR_UNKNOWN + "," + "\"msg\"" + ":" + JSONObject.quote(e.toString()) + "}";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A pending timeout is removed first, so it cannot deliver a second result after this
            // one.
            super.onPostExecute(result);
            // 超时判断
            if (mTimeOutHandler != null && timeOutRunnable != null) {
                mTimeOutHandler.removeCallbacks(timeOutRunnable);
            }
            // onResult and then onFinish, both on the main thread.
            deviceEnvCallback.onResult(result);
            deviceEnvCallback.onFinish();
            mTimeOutHandler = null;
        }

        @Override
        protected void onCancelled() {
            // In this class only TimeOutRunnable cancels the task, and it has already called
            // onResult and onFinish, so only the handler reference is dropped here.
            super.onCancelled();
            mTimeOutHandler = null;
        }
    }

    private static final class DeviceIdHttp {
        /**
         * Connect timeout of 8 s and read timeout of 10 s for each request, independent of
         * API_TIMEOUT_MILLIS.
         */
        private static int CONN_TIME = 8000;
        private static int READ_TIME = 10000;

        /**
         * @param url  地址
         * @param json 上传的json
         * @return
         */
        public static String postJsonData(String url, String json) {
            // A null or empty body returns null at once, the same value used for every other
            // failure.
            if (null == json || json.isEmpty()) {
                return null;
            }
            OutputStream os = null;
            HttpURLConnection urlConn = null;
            try {
                urlConn = getConnection(url);
                if (null == urlConn) {
                    return null;
                }
                // getBytes uses the platform default charset.
                byte[] jb = json.getBytes();
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setConnectTimeout(CONN_TIME);
                urlConn.setReadTimeout(READ_TIME);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without a Content-Length header.
                urlConn.setChunkedStreamingMode(0);
                urlConn.setRequestMethod("POST");
                os = urlConn.getOutputStream();
                os.write(jb);
                String result = null;
                // Only HTTP 200 yields a body; any other code returns null without reading the
                // error stream.
                if (urlConn.getResponseCode() == 200) {
                    BufferedReader bfReader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    StringBuilder sbuilder = new StringBuilder();
                    String str = bfReader.readLine();
                    // Lines are joined without separators, so line breaks in the reply are
                    // dropped.
                    while (str != null) {
                        sbuilder.append(str);
                        str = bfReader.readLine();
                    }
                    result = sbuilder.toString();
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream and the connection are released on every path, including returns made
                // inside the try block.
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != urlConn) {
                    urlConn.disconnect();
                }
            }
            return null;

        }

        /**
         * 获取链接
         */
        public static HttpURLConnection getConnection(String url) {

            if ((url == null) || ((!(url.startsWith("http://"))) && (!(url.startsWith("https://"))))) {
                return null;
            }
            try {
                URL realUrl = new URL(url);
                if (url.startsWith("http://")) {
                    return (HttpURLConnection) realUrl.openConnection();
                }
                // For the https scheme, URL.openConnection returns an HttpsURLConnection, which
                // this cast relies on.
                return (HttpsURLConnection) realUrl.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        private static boolean isDebugMode(Context context) {
            try {
                // Tests FLAG_DEBUGGABLE in the application flags; any exception, such as a null
                // context, gives false.
                return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 回调超时
     */
    private static class TimeOutRunnable implements Runnable {
        private DevIdAsyncTask devIdAsyncTask;
        private DeviceEnvCallback deviceEnvCallback;

        public TimeOutRunnable(DevIdAsyncTask devIdAsyncTask, DeviceEnvCallback deviceEnvCallback) {
            this.devIdAsyncTask = devIdAsyncTask;
            this.deviceEnvCallback = deviceEnvCallback;
        }

        @Override
        public void run() {
            // Cancels with interruption, then reports {"error":-5004,"devid":""} and finishes;
            // because the task is cancelled, AsyncTask skips onPostExecute, so the callback sees
            // only this result.
            devIdAsyncTask.cancel(true);
            deviceEnvCallback.onResult("{" + "\"" + KEY_ERR + "\"" + ":" + ERR_NO_NETWORK + "," + "\"" + KEY_DEVID + "\"" + ":" + "\"" + "\"}");
            deviceEnvCallback.onFinish();
        }
    }

    private static class VirusAntiScan implements IAntiScanCallback {
        /**
         * Separate from the outer isScaned field; this one becomes true at the first scanEnd and
         * is the value later scan JSON reports.
         */
        private static boolean isScaned;


        /**
         * Begin, per-file and progress events are ignored; only scanEnd changes state.
         */
        @Override
        public void scanBegin() {

        }

        @Override
        public void updateScanFile(String file) {

        }

        @Override
        public void scanProgress(int progress) {

        }

        @Override
        public void scanEnd(String status, String result) {
            // Set before the result is built, so the new JSON reports isScaned true.
            isScaned = true;

            mVirusResult = getScanResult(result);
        }

        private static String getScanResult(String res) {
            // An empty result leaves the previous scan JSON in place.
            if (TextUtils.isEmpty(res)) {
                return mVirusResult;
            }
            JSONArray sourceArray = new JSONArray();
            try {
                JSONObject resultObj = new JSONObject(res);
                // Text that is not JSON leaves sourceArray as an empty array, which yields an
                // empty list with isScaned true; a parsed object without virusList instead keeps
                // the previous JSON.
                sourceArray = resultObj.optJSONArray("virusList");
            } catch (JSONException e) {
                e.printStackTrace();

            }
            if (sourceArray == null) {
                return mVirusResult;
            }
            JSONArray destArray = new JSONArray();
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject srcObj = sourceArray.optJSONObject(i);
                try {
                    /**
                     * {"des":"KRP-Trojan.Android.SMSSend.qw.a","pkg":"com.autonavi.minimap_AOWErA1492084354738","name":"classes.dex"},
                     */
                    srcObj.put("m_iDelete", "");
                    srcObj.put("m_iID", "");
                    srcObj.put("m_iReservedInt1", "");
                    srcObj.put("m_iReservedInt2", "");
                    srcObj.put("m_lScanTime", "");


                    srcObj.put("m_strFileName", srcObj.opt("name"));
                    srcObj.remove("name");

                    srcObj.put("m_strFilePath", "");
                    srcObj.put("m_strFileType", "");

                    srcObj.put("m_strReservedStr1", srcObj.opt("pkg"));
                    srcObj.remove("pkg");

                    srcObj.put("m_strReservedStr2", "");

                    // The blank is replaced by des on the next line; if des is absent, org.json's
                    // put with null removes m_strVirusName.
                    srcObj.put("m_strVirusName", "");

                    srcObj.put("m_strVirusName", srcObj.opt("des"));
                    srcObj.remove("des");


                } catch (JSONException e) {

                }
                destArray.put(srcObj);
            }
            JSONObject retObj = new JSONObject();
            try {
                retObj.put("virus", destArray);
                retObj.put("isScaned", isScaned);
            } catch (JSONException e) {
                // The fallback keeps an empty list and puts the exception text under error.
                return "{\"virus\":[],\"isScaned\":" + isScaned + ",\"error\":" + e.toString() + "}";
            }
            return retObj.toString();
        }


    }
}
