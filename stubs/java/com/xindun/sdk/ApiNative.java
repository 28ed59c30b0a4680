// Stand-in for the xindun device-risk SDK's native bridge (com.xindun.sdk.ApiNative): only the members this app calls.
package com.xindun.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in: no native library, no encryption. The tokens are the protocol between this class
 * and the stand-in report and virus servers:
 * <ul>
 * <li>Every result is JSON {"status":"&lt;code&gt;","token":"&lt;value&gt;"}; status "0" is success,
 * "-5001" a missing or bad argument, "-1" a token that could not be read. Commands not listed
 * return null.</li>
 * <li>0, 7, 9 (init, algorithm): nothing to set up, result {"status":"0"}.</li>
 * <li>4 args {"1", filter}: not a token but the collected device info itself, {"static_info":
 * {android_id, devname (Base64 of manufacturer and model), model, os_name, os_version, sdk_version,
 * cpu_abi, resolution}, "dynamic_info":{"cell_info":{}}, "apps_info":{"version"}}; what the
 * stand-in cannot read is left out.</li>
 * <li>32789 args {appId, extraInfo JSON, sm2PubKey, filter}: token = Base64 (NO_WRAP, UTF-8) of
 * {"appId":appId, "filter":filter, "ext":extraInfo as object, "device":{"manufacturer","model",
 * "osVersion"}}. The report server gets {"params":token} at &lt;mtdUrl&gt;/mapi and answers
 * {"status":1000,"response_body":Base64 of a JSON object, e.g. {"devid":"…",
 * "domain_name_white_list":[…]}}.</li>
 * <li>32790 args {response_body}: token = the decoded JSON object text; its "devid" is kept for
 * 32792.</li>
 * <li>32792: token = that devid (status "-5200" before any report).</li>
 * <li>32853 args {appId, scan body JSON}: token = Base64 of the body as given ({appId, devInfo,
 * appList}). The virus server gets {"params":token} and answers {"status":1000,
 * "response_body":Base64 of {"dbVersion":"…","virusList":[{"pkg","des","name"}],"uuid":"…"}}.</li>
 * <li>32854 args {response_body}: token = the decoded JSON text.</li>
 * </ul>
 */
public class ApiNative {

    private static volatile String lastDevid;

    public static void nativeInit() {
    }

    public static String processCmd(int cmd, Context context, Object[] args) {
        try {
            switch (cmd) {
                case 0:
                case 7:
                case 9:
                    return result("0", null);
                case 4:
                    return deviceInfo(context);
                case 32789:
                    return buildReportToken((String) args[0], (String) args[1], (String) args[3]);
                case 32790: {
                    String json = new JSONObject(decode((String) args[0])).toString();
                    lastDevid = new JSONObject(json).optString("devid", null);
                    return result("0", json);
                }
                case 32792:
                    return lastDevid == null ? result("-5200", null) : result("0", lastDevid);
                case 32853:
                    if (args[1] == null) {
                        return result("-5001", null);
                    }
                    return result("0", encode((String) args[1]));
                case 32854:
                    return result("0", new JSONObject(decode((String) args[0])).toString());
                default:
                    return null;
            }
        } catch (Exception e) {
            return result("-1", null);
        }
    }

    private static String buildReportToken(String appId, String extraInfo, String filter) throws Exception {
        if (appId == null) {
            return result("-5001", null);
        }
        JSONObject device = new JSONObject();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.RELEASE);
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("filter", filter == null ? 0 : Integer.parseInt(filter));
        json.put("ext", extraInfo == null ? new JSONObject() : new JSONObject(extraInfo));
        json.put("device", device);
        return result("0", encode(json.toString()));
    }

    private static String deviceInfo(Context context) throws Exception {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("devname", encode(Build.MANUFACTURER + " " + Build.MODEL));
        info.put("model", Build.MODEL);
        info.put("os_name", "Android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
        info.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
        JSONObject dynamic = new JSONObject();
        dynamic.put("cell_info", new JSONObject());
        JSONObject apps = new JSONObject();
        apps.put("version", context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName);
        JSONObject json = new JSONObject();
        json.put("static_info", info);
        json.put("dynamic_info", dynamic);
        json.put("apps_info", apps);
        return json.toString();
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String token) {
        return new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static String result(String status, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            if (token != null) {
                json.put("token", token);
            }
        } catch (Exception e) {
            // put with a String key and value does not fail
        }
        return json.toString();
    }
}
