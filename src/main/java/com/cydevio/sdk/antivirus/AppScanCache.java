/*
 * Keeps scan state between runs through SecureStore. One store lists the scanned apps, each with
 * its package name, first-install time and last-update time, so later scans only hash and report
 * new or updated packages. A second store logs each scan's time and virus count.
 * collectChangedApps fills the shared appSnapshot. updateVirusCache then trims that snapshot,
 * persists it as the new cache and sets virusCount. saveOperateLog reads virusCount, so it must
 * run after updateVirusCache.
 */
package com.cydevio.sdk.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppScanCache
{
  /**
   * Each storage key is the MD5 digest of a fixed name. If the digest comes back empty, the plain
   * name is used as the key instead.
   */
  public static final String appsCacheKey = !TextUtils.isEmpty(SecureStore.digest("appsCache".getBytes(), "MD5")) ? SecureStore.digest("appsCache".getBytes(), "MD5") : "appsCache";

  public static final String operateLogKey = !TextUtils.isEmpty(SecureStore.digest("operateLog".getBytes(), "MD5")) ? SecureStore.digest("operateLog".getBytes(), "MD5") : "operateLog";

  public static final String dbVersionKey = !TextUtils.isEmpty(SecureStore.digest("dbVersion".getBytes(), "MD5")) ? SecureStore.digest("dbVersion".getBytes(), "MD5") : "dbVersion";

  /**
   * Holds the installed-package list from the latest collectChangedApps call until
   * updateVirusCache saves it. Static, so every instance shares it.
   */
  public static final List<Map<String, String>> appSnapshot = new ArrayList();
  /**
   * Set by updateVirusCache and read by saveOperateLog.
   */
  public static int virusCount = 0;

  /**
   * Appends one entry with the current time and virusCount to the stored log, then rewrites the
   * whole log. The log grows by one entry per call and is never trimmed.
   */
  public void saveOperateLog(Context ctx)
  {
    SimpleDateFormat df;
    List oldLog = null;
    String prevLog = SecureStore.decrypt(SecureStore.readValue(ctx, operateLogKey));

    oldLog = parseOperateLog(prevLog);

    Map newData = new HashMap();
    String scanDate = "";
    try {
      Date date = new Date(System.currentTimeMillis());

      // The "H" pattern prints the hour without a leading zero, for example 9:05. If formatting
      // fails, the entry is saved with an empty time.
      df = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.SIMPLIFIED_CHINESE);
      scanDate = df.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    newData.put("operatetime", scanDate);
    newData.put("viruscount", String.valueOf(virusCount));
    oldLog.add(newData);

    JSONArray array = new JSONArray();
    try {
      for (int i = 0; i < oldLog.size(); i++) {
        newData = (Map <String,String>)oldLog.get(i);
        JSONObject jsonObjApp = new JSONObject();
        jsonObjApp.put("operatetime", newData.get("operatetime"));
        jsonObjApp.put("viruscount", newData.get("viruscount"));
        array.put(jsonObjApp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String enc = SecureStore.encrypt(array.toString());
    SecureStore.writeValue(ctx, operateLogKey, enc);
  }

  /**
   * Returns the installed packages whose pkg, fit or lut differ from the cached list, adding a
   * signing-certificate MD5 and an APK file MD5 to each. It reports progress through the callback
   * as it goes.
   */
  public List<Map<String, String>> collectChangedApps(Context ctx, IAntiScanCallback callback)
  {
    String prevInfo = SecureStore.decrypt(SecureStore.readValue(ctx, appsCacheKey));

    List oldList = null;
    // With no stored cache, oldList stays empty, so every installed package counts as changed and
    // is hashed.
    if (TextUtils.isEmpty(prevInfo)) {
      oldList = new ArrayList();
    } else {
      oldList = new ArrayList();
      try {
        JSONArray array = new JSONArray(prevInfo);
        for (int i = 0; i < array.length(); i++) {
          JSONObject jobj = array.optJSONObject(i);
          Map map = new HashMap();
          map.put("pkg", jobj.optString("pkg"));
          map.put("fit", jobj.optString("fit"));
          map.put("lut", jobj.optString("lut"));
          oldList.add(map);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    Map map = null;
    List curList = new ArrayList();
    // GET_SIGNATURES fills in the signatures.
    List<PackageInfo> appInfoList = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
    for (PackageInfo pinfo : appInfoList) {
      map = new HashMap();
      map.put("pkg", pinfo.packageName);
      map.put("fit", String.valueOf(pinfo.firstInstallTime));
      map.put("lut", String.valueOf(pinfo.lastUpdateTime));
      curList.add(map);
    }
    // The snapshot holds the same map objects as curList. The hashes added below therefore also
    // appear in the snapshot entries, but serializeApps saves only pkg, fit and lut.
    appSnapshot.clear();
    appSnapshot.addAll(curList);
    // 只扫描新安装或更新过的应用
    curList.removeAll(oldList);

    PackageManager pm = ctx.getPackageManager();

    List lstChanged = new ArrayList();

    // removeAll uses map equality, so it drops only entries whose pkg, fit and lut all match a
    // cached entry. If nothing is left, progress jumps straight to 100 and an empty list is
    // returned.
    if (curList.size() < 1) {
      callback.scanProgress(100);
      return lstChanged;
    }
    long doneCount = 0L;
    int progress = 0;

    for (int i = 0; i < curList.size(); i++) {
      // On cancellation this returns an empty list. ScanTask checks the flag again afterwards and
      // ends the scan with "-2".
      if (VirusScanner.cancelled) {
        return new ArrayList();
      }

      Map item = (Map)curList.get(i);
      String pkg = (String)item.get("pkg");
      try {
        PackageInfo packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
          Signature[] sign = packageInfo.signatures;
          // Only the first signature is hashed. certMd5 is null when the package reports no
          // signatures.
          String certMd5 = (sign == null) || (sign.length <= 0) ? null : SecureStore.digest(sign[0].toByteArray(), "MD5");

          item.put("certMd5", certMd5);

          String fileMd5 = SecureStore.digestFile(new File(packageInfo.applicationInfo.sourceDir), "MD5");

          item.put("fileMd5", fileMd5);
        }
      } catch (Exception e) {
        // The item is still added with the exception text, but without certMd5 or fileMd5.
        item.put("exception", e.toString());
      }

      // Integer progress. For example, 3 changed apps report 33, 66 and then 100.
      progress = (int)(++doneCount * 100L / curList.size());
      callback.scanProgress(progress);

      lstChanged.add(item);
    }
    return lstChanged;
  }

  /**
   * Reads the package names in the result's virusList, removes those packages from appSnapshot and
   * saves the rest as the new apps cache. Flagged apps are therefore missing from the cache and
   * count as changed on the next scan.
   */
  public void updateVirusCache(Context context, String curVirus)
  {
    try
    {
      JSONObject jobj = new JSONObject(curVirus);
      JSONArray array = jobj.optJSONArray("virusList");
      List jsonList = new ArrayList();
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.optJSONObject(i);
          Map map = new HashMap();
          map.put("pkg", object.optString("pkg"));
          jsonList.add(map);
        }
      }
      // Counts the list entries, so a package listed twice is counted twice.
      virusCount = jsonList.size();
      for (int m = 0; m < jsonList.size(); m++) {
        Iterator it ;
        it = appSnapshot.iterator();
        while (it.hasNext()) {
          Map map = (Map)it.next();
          // Compares every snapshot entry against every flagged package: m flagged names over n
          // snapshot entries means m·n comparisons.
          if (((String)map.get("pkg")).equals(((Map)jsonList.get(m)).get("pkg"))) {
            it.remove();
          }
        }
      }

      // If the result fails to parse above, nothing is written here, and virusCount keeps its
      // previous value.
      String appsJson = serializeApps(appSnapshot);

      SecureStore.writeValue(context, appsCacheKey, SecureStore.encrypt(appsJson));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes only pkg, fit and lut for each entry; a null list gives "[]".
   */
  public final String serializeApps(List<Map<String, String>> list)
  {
    JSONArray jsonAppList = new JSONArray();
    if (list == null) {
      return jsonAppList.toString();
    }

    try
    {
      for (int i = 0; i < list.size(); i++) {
        Map map = list.get(i);
        JSONObject jobj = new JSONObject();
        jobj.put("pkg", map.get("pkg"));
        jobj.put("fit", map.get("fit"));
        jobj.put("lut", map.get("lut"));
        jsonAppList.put(jobj);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return jsonAppList.toString();
  }

  /**
   * Uses getString, so an entry missing either field stops parsing. The entries read before that
   * point are still returned.
   */
  public final List<Map<String, String>> parseOperateLog(String json)
  {
    List list = new ArrayList();
    if (!TextUtils.isEmpty(json)) {
      try {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.optJSONObject(i);
          Map map1 = new HashMap();
          map1.put("operatetime", object.getString("operatetime"));
          map1.put("viruscount", object.getString("viruscount"));
          list.add(map1);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return list;
      }
    }
    return list;
  }
}
