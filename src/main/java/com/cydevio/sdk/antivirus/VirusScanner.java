/*
 * Runs a malicious-app scan on a single background thread. ScanTask first checks whether the
 * server's database version changed. It then collects new or updated apps through AppScanCache and
 * builds a JSON body with the device info and app hashes. postScanRequest sends that body through
 * two native commands and an HTTP POST, and parseScanResult turns the reply into a result or a
 * callback error. A successful result gets app names added and is stored under virusCacheKey;
 * after that the app cache and scan log are updated. The static cancelled flag is checked between
 * these steps so a running scan can stop early.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.xindun.sdk.ApiNative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirusScanner
{

  /**
   * One worker thread with an unbounded queue: scans never overlap, and extra requests wait in
   * order.
   */
  public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
  public static Context appContext = null;
  /**
   * Volatile so a change made on another thread is seen by the worker. Each ScanTask resets it to
   * false when it starts.
   */
  public static volatile boolean cancelled = false;
  /**
   * Storage key for the last successful scan result: a dot followed by the MD5 digest of a fixed
   * name.
   */
  public static String virusCacheKey = "." + SecureStore.digest("virus".getBytes(), "MD5");
  public static final AppScanCache appCache = new AppScanCache();
  /**
   * Holds the version read by the most recent successful hasNewVersion call.
   */
  public static String dbVersion = null;

  /**
   * 判断版本库有没有更新
   * @return true 有更新，false 无更新
   */
  public static boolean hasNewVersion(VirusScanner scanner, Context context, String appId, String serverUrl) {
    // Sends a request with an empty app list, only to read the database version from the reply.
    String body = scanner.buildScanBody(context, appId, null);
    boolean flag = false;
    try {
      // This changes a static value, so later requests from postScanRequest also use the 2-second
      // connect timeout.
      ConnectionFactory.connectTimeout = 2000;
      Map resp = scanner.postScanRequest(context, appId, serverUrl, body);
      if (resp != null && "0".equals((String)resp.get("status")))
      {
        String dbVersionInfo = (String)resp.get("token");
        JSONObject dbVersionInfoJson = new JSONObject(dbVersionInfo);
        dbVersion = dbVersionInfoJson.optString("dbVersion");

        String saveDbVersionKey = appCache.dbVersionKey;

        String oldDbVersion = SecureStore.decrypt(SecureStore.readValue(context, saveDbVersionKey));

        // The new version is stored before the comparison, so only the first check after a version
        // change returns true.
        SecureStore.writeValue(context, saveDbVersionKey, SecureStore.encrypt(dbVersion));

        if(dbVersion != null && !dbVersion.equals(oldDbVersion)) {
          flag = true;
        }
      }

    } catch (Exception e) {
      // Any failure, including a token that is not JSON, makes the method report no update.
      e.printStackTrace();
    }
    return flag;
  }

  /**
   * Returns the virusList array from the stored result as a JSON string. It returns "" when
   * nothing is stored or decryption yields nothing, and "[]" when the stored JSON is unreadable or
   * has no virusList.
   */
  public String getCachedVirusList(Context ctx)
  {
    String encVirusList = SecureStore.readValue(ctx, virusCacheKey);
    String virusList = TextUtils.isEmpty(encVirusList) ? "" : SecureStore.decrypt(encVirusList);
    if (TextUtils.isEmpty(virusList)) {
      return "";
    }
    JSONArray array = new JSONArray();
    try {
      JSONObject json = new JSONObject(virusList);
      JSONArray tmp = json.optJSONArray("virusList");
      if (tmp != null)
        array = tmp;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    if (array == null) {
      return "[]";
    }
    return array.toString();
  }

  /**
   * Builds the devInfo object. devName is the Base64 of the manufacturer and model joined by a
   * space; androidId and mac are always sent as empty strings.
   */
  public final JSONObject buildDevInfo()
  {
    JSONObject json = new JSONObject();
    try {
      String osVersion = String.valueOf(Build.VERSION.RELEASE);
      String androidId = "";
      String deviceCheckInfo = Build.MANUFACTURER + " " + Build.MODEL;
      String devName = Base64.encodeToString(deviceCheckInfo.getBytes(), Base64.NO_WRAP);
      String mac = "";

      json.put("devName", devName);
      json.put("osVersion", osVersion);
      json.put("androidId", androidId);

      json.put("mac", mac);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return json;
  }

  /**
   * Sends only pkg, certMd5 and fileMd5 for each app; a null list gives an empty array.
   */
  public final JSONArray buildAppListJson(List<Map<String, String>> lstApp)
  {
    JSONArray jsonArrayAppInfo = new JSONArray();

    if (lstApp == null) {
      return jsonArrayAppInfo;
    }

    for (Map app : lstApp) {
      JSONObject jsonAppInfo = new JSONObject();
      try {
        jsonAppInfo.put("pkg", app.get("pkg"));
        jsonAppInfo.put("certMd5", app.get("certMd5"));
        jsonAppInfo.put("fileMd5", app.get("fileMd5"));
        jsonArrayAppInfo.put(jsonAppInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return jsonArrayAppInfo;
  }

  /**
   * Combines appId, device info and app list into the request body. A null list gives an empty
   * appList.
   */
  public final String buildScanBody(Context context, String appId, List<Map<String, String>> lstApp)
  {
    JSONObject json = new JSONObject();
    try {
      json.put("appId", appId);
      json.put("devInfo", buildDevInfo());
      json.put("appList", buildAppListJson(lstApp)); } catch (Exception e) {
      e.printStackTrace();
      // When a JSON error occurs, the body returned is this error text, not JSON.
      return "vrius error:" + e.toString();
    }
    return json.toString();
  }

  /**
   * Returns the scan result JSON only when the status is "0" and the token parses. In every other
   * case it reports through callback.scanEnd and returns null, which stops ScanTask.
   */
  public static String parseScanResult(VirusScanner scanner, Context ctx, Map<String, String> result, IAntiScanCallback callback) {
    if (result == null) {
      if (callback != null) callback.scanEnd("-1", "getDecInfo error");
      return null;
    }
    String status = result.get("status");

    if ("0".equals(status)) {
      String token = result.get("token");
      if (TextUtils.isEmpty(token)) {
        if (callback != null) callback.scanEnd("-1", "token null");
        return null;
      }
      try {
        JSONObject resultJson = new JSONObject(token);
        // The uuid field is removed before the result is passed on or stored.
        resultJson.remove("uuid");
        return resultJson.toString();
      } catch (Exception e) {
        e.printStackTrace();
        if (callback != null) callback.scanEnd("-1", "vrius not json");
        return null;
      } catch (Throwable t) {
        if (callback != null) callback.scanEnd("-1", "vrius not json");
        return null;
      }
    } else if ("-5004".equals(status)) {
      // "-5004" means no usable HTTP reply was read. The callback then receives the last stored
      // result in place of a fresh one.
      String cached = SecureStore.readValue(ctx, virusCacheKey);
      String cachedVirus = TextUtils.isEmpty(cached) ? "" : SecureStore.decrypt(cached);
      if (callback != null) callback.scanEnd("-5004", cachedVirus);
      return null;
    }

    // Any other status, such as "-2" after cancellation, is passed to the callback with an empty
    // message.
    if (callback != null) {
      callback.scanEnd(status, "");
    }
    return null;
  }

  /**
   * Adds each flagged package's display label as "name". Empty input is returned unchanged, and on
   * a parse error the input is returned as it was.
   */
  public final String addAppNames(Context ctx, String jsonAll) {
    if (TextUtils.isEmpty(jsonAll)) {
      return jsonAll;
    }
    try {
      JSONObject jsonObjResult = new JSONObject(jsonAll);
      JSONArray jsonArrayApp = jsonObjResult.optJSONArray("virusList");
      if ((jsonArrayApp != null) && (jsonArrayApp.length() > 0)) {
        for (int i = 0; i < jsonArrayApp.length(); i++) {
          JSONObject jsonObjApp = jsonArrayApp.optJSONObject(i);
          String pkgName = jsonObjApp.optString("pkg");
          try {
            String appName = ctx.getPackageManager().getApplicationInfo(pkgName, 0).loadLabel(ctx.getPackageManager()).toString();

            jsonObjApp.put("name", appName);
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
          jsonArrayApp.put(i, jsonObjApp);
        }
      }
      jsonObjResult.put("virusList", jsonArrayApp);
      jsonAll = jsonObjResult.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonAll;
  }

  /**
   * Prepares the body with native command 32853 and posts {"params": token} to the URL. The
   * reply's response_body goes through native command 32854, whose parsed output is returned.
   * Failures come back as a map with only a status: the native status, "-2" if cancelled, "-5004"
   * if no reply text was read, or the server's own status.
   */
  public final Map<String, String> postScanRequest(Context ctx, String appId, String url, String body) throws Exception
  {
    Map responseMap = new HashMap();

    // Passes the application context, or null when ctx is null.
    String result = ApiNative.processCmd(32853,
            ctx != null ? ctx.getApplicationContext() : ctx, new String[] { appId, body });

    Map<String, String> resultMap = SecureStore.parseResponse(result, "token");
    String status = resultMap.get("status");
    // A non-zero native status stops here, before any network call.
    if (!"0".equals(status)) {
      responseMap.put("status", status);
      return responseMap;
    }
    String token = resultMap.get("token");
    JSONObject paramsJson = new JSONObject();
    paramsJson.put("params", token);
    String entityJson = "";

    // Checked before the network call, then again after it, so cancelling during either step
    // avoids the remaining work.
    if (cancelled) {
      responseMap.put("status", "-2");
      return responseMap;
    }
    entityJson = paramsJson.toString();
    String responseText = null;
    if (!TextUtils.isEmpty(url))
    {
      // This is null when the URL is not http or https; the empty reply then becomes status
      // "-5004" below.
      HttpURLConnection conn = ConnectionFactory.openConnection(url);
      if (conn != null) {
        OutputStream os = null;
        try {
          byte[] raw = entityJson.getBytes();

          conn.setRequestProperty("Content-Type", "application/json");
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setUseCaches(false);
          conn.setConnectTimeout(ConnectionFactory.connectTimeout);

          conn.setReadTimeout(3000);
          conn.setRequestMethod("POST");

          os = conn.getOutputStream();
          os.write(raw);

          int statusCode = conn.getResponseCode();

          // Only a 200 reply is read; any other code leaves responseText null, which leads to
          // "-5004".
          if (statusCode == 200)
          {
            StringBuilder tmp = new StringBuilder();
            String readLine = "";

            BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            while ((readLine = responseReader.readLine()) != null) {
              tmp.append(readLine);
            }
            responseText = tmp.toString();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        } finally {
          if (os != null) {
            try {
              os.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          // Runs whether or not writing or reading failed, so the connection is always released.
          conn.disconnect();
        }
      }
    }

    if (cancelled) {
      responseMap.put("status", "-2");
      return responseMap;
    }
    JSONObject entireJson = null;
    String respBody = "";
    if (TextUtils.isEmpty(responseText)) {
      responseMap.put("status", "-5004");
      return responseMap;
    }
    entireJson = new JSONObject(responseText);
    // The server signals success with 1000. A reply without a status field yields 0, which goes
    // back as status "0" with no token; parseScanResult then reports "token null".
    int entireStatus = entireJson.optInt("status");

    if (entireStatus != 1000) {
      status = String.valueOf(entireStatus);
      responseMap.put("status", status);
      return responseMap;
    }

    respBody = entireJson.optString("response_body");

    result = ApiNative.processCmd(32854,
            ctx != null ? ctx.getApplicationContext() : ctx, new String[] { respBody });

    return SecureStore.parseResponse(result, "token");
  }

  /**
   * Opens HTTP connections for the scanner. The shared connectTimeout is applied by
   * postScanRequest.
   */
  public static final class ConnectionFactory
  {
    /**
     * Static default. hasNewVersion lowers it to 2000, and that value stays for all later
     * requests.
     */
    public static int connectTimeout = 4000;

    /**
     * Returns null for a null URL, a URL that is not http or https, or any error while opening. An
     * https URL yields an HttpsURLConnection.
     */
    public static HttpURLConnection openConnection(String url) { if ((url == null) || ((!url.startsWith("http://")) && (!url.startsWith("https://"))))
        return null;
      URL address = null;
      try {
        address = new URL(url);
        if (url.startsWith("http://")) {
          return (HttpURLConnection)address.openConnection();
        }

        return (HttpsURLConnection)address.openConnection(); }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * One full scan run on the executor. Every outcome ends with one callback.scanEnd call carrying
   * a status code.
   */
  public final class ScanTask
          implements Runnable
  {
    public Context context;
    public String serverUrl;
    public String appId;
    public IAntiScanCallback callback;

    public ScanTask(Context ctx, String appid, String serverUrl, IAntiScanCallback callback)
    {
      this.context = ctx;
      this.serverUrl = serverUrl;
      this.appId = appid;
      this.callback = callback;
    }

    @Override
    public void run()
    {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

      // Clears any cancellation left over from an earlier scan.
      cancelled = false;
      try {
        if (this.callback != null) this.callback.scanBegin();

        // "-5001" reports a missing argument. These checks happen after scanBegin, so the callback
        // always sees a begin before this end.
        if (this.context == null) {
          this.callback.scanEnd("-5001", "context is null");
          return;
        }
        if (TextUtils.isEmpty(this.appId)) {
          this.callback.scanEnd("-5001", "appid is null");
          return;
        }
        if (TextUtils.isEmpty(this.serverUrl)) {
          this.callback.scanEnd("-5001", "url is null");
          return;
        }

        // The version check runs before collecting apps, so the cache can be cleared first and the
        // next step then treats every app as changed.
        boolean newVersion = hasNewVersion(VirusScanner.this, context, this.appId, this.serverUrl);
        if (newVersion) {
          // 版本库更新后清除应用缓存，重新扫描全部应用
          context.deleteFile(AppScanCache.appsCacheKey);
        }

        String body = null;
        // This call also fills appSnapshot, which updateVirusCache uses below.
        List apps = appCache.collectChangedApps(this.context, this.callback);

        if (cancelled) {
          if (this.callback != null) this.callback.scanEnd("-2", "");
          return;
        }

        body = buildScanBody(this.context, this.appId, apps);

        Map resp = postScanRequest(this.context, this.appId, this.serverUrl, body);

        // A null or empty result means parseScanResult has already called scanEnd.
        String jsonResult = VirusScanner.parseScanResult(VirusScanner.this, this.context, resp, this.callback);

        if (!TextUtils.isEmpty(jsonResult)) {
          jsonResult = addAppNames(this.context, jsonResult);

          String jsonAll = jsonResult;

          // The stored result keeps the app names, so a later "-5004" fallback can return it as
          // is.
          jsonAll = SecureStore.encrypt(jsonAll);
          try {
            SecureStore.writeValue(this.context, virusCacheKey, jsonAll);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Must run before saveOperateLog, which logs the virusCount set here.
          appCache.updateVirusCache(this.context, jsonResult);

          appCache.saveOperateLog(this.context);

          if (this.callback != null) this.callback.scanEnd("0", addAppNames(this.context, jsonResult));
        }
      }
      catch (Exception e) {
        // Any uncaught failure, including a reply that is not JSON in postScanRequest, ends the
        // scan with "-1" and the exception text.
        if (this.callback != null) this.callback.scanEnd("-1", e.toString()); 
      }
    }
  }
}
