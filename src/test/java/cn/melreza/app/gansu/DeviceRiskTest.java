/*
 * Drives the device-risk module ApiWrapperForMtd and the antivirus scanner under Robolectric,
 * checking what the report server records and what the scanner caches. Because Robolectric keeps
 * static fields between tests, setUp and tearDown reset the module's statics by reflection, and
 * restart first waits for initEnv's thread so the reset does not race it. Reports are sent through
 * result, which blocks until the callback's onFinish. report then matches the answer's devid with
 * the newest record fetched from the server's reports hook. Scan tests count finished tasks on
 * VirusScanner.executor to tell when a scan has ended.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import cn.melreza.app.commonlib.permission.ApiWrapperForMtd;
import cn.melreza.app.gansu.ui.SplashActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydevio.sdk.antivirus.SecureStore;
import com.cydevio.sdk.antivirus.VirusScanner;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.xindun.sdk.ApiNative;
import com.xindun.sdk.core.DeviceInfoUtils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The device-risk report to the report server and the antivirus scan against the virus server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRiskTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * The package id the report must carry as appId.
     */
    private static final String APP_ID = "cn.melreza.app.gansu";
    /** A package virus_signatures.json names. */
    private static final String VIRUS_PKG = "com.example.fakebank";
    /**
     * The Robolectric application, fetched for each test in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resetting before each test as well as after keeps a test clear of statics left by an
        // earlier test.
        newProcess();
    }

    @After
    public void tearDown() {
        // the next test class starts as a new process would
        restart();
    }

    @Test
    public void splashReportsDeviceAndKeepsIssuedDevid() {
        // The cache starts at status -5200; the test expects it to reach "0" once the splash has
        // reported.
        assertEquals("-5200", ApiWrapperForMtd.getOnlineDeviceIdFromCache(app).get("status"));
        // Counts the reports already recorded, so that exactly one new one can be asserted.
        int before = reports().size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Accepts the splash popup, then lets the main looper run four seconds of posted work.
        TestUtil.tapInPopup("同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The device-id work runs off the main thread, so the cache status is polled until it
        // reads "0".
        TestUtil.waitUntil("the devid", () -> "0".equals(ApiWrapperForMtd.getOnlineDeviceIdFromCache(app).get("status")));
        JSONArray reports = reports();
        assertEquals(before + 1, reports.size());
        JSONObject report = reports.getJSONObject(reports.size() - 1);
        assertEquals(APP_ID, report.getString("appId"));
        // The devid the server recorded must equal the token the app cached, so the app keeps what
        // was issued.
        assertEquals(report.getString("devid"), ApiWrapperForMtd.getOnlineDeviceIdFromCache(app).get("token"));
        // dnsList must be a JSON array string holding only the host of MTD_SERVER_URL, such as
        // ["host"].
        assertEquals("[\"" + Uri.parse(AppConstant.MTD_SERVER_URL).getHost() + "\"]",
                ReflectionHelpers.getStaticField(DeviceInfoUtils.class, "dnsList"));
    }

    @Test
    public void splashScanFindsInstalledVirusAndNextReportCarriesIt() {
        // One package is on the virus list and one is not, so the cache must end up with exactly
        // one entry.
        install(VIRUS_PKG, "假银行");
        install("com.example.notes", "记事本");
        // Finished-task count before the splash; a higher count later means the scan task has run.
        long done = VirusScanner.executor.getCompletedTaskCount();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestUtil.tapInPopup("同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestUtil.waitUntil("the scan", () -> VirusScanner.executor.getCompletedTaskCount() > done);
        // The scan result is stored encrypted under virusCacheKey, so it is decrypted before
        // parsing.
        JSONObject cached = JSON.parseObject(SecureStore.decrypt(SecureStore.readValue(app, VirusScanner.virusCacheKey)));
        assertEquals(1, cached.getJSONArray("virusList").size());
        JSONObject found = cached.getJSONArray("virusList").getJSONObject(0);
        assertEquals(VIRUS_PKG, found.getString("pkg"));
        assertEquals("假银行", found.getString("name"));
        // A report sent after the scan must carry the virus found in its ext field.
        assertVirusReported(report());
    }

    @Test
    public void unreachableVirusServerGivesCachedResult() {
        install(VIRUS_PKG, "假银行");
        // The first scan uses the configured virus URL and fills the cache.
        scan(AppConstant.VIRUS_URL);
        restart();
        // After restart clears the statics, port 1 on loopback normally has no listener, so the
        // virus in the report below can only come from the cached result.
        scan("http://127.0.0.1:1/mtd/");
        assertVirusReported(report());
    }

    @Test
    public void unreachableReportServerGivesNetworkError() {
        // Port 1 on loopback normally has no listener, so the report target cannot be reached.
        ApiWrapperForMtd.initEnv(app, APP_ID, "http://127.0.0.1:1/xdid", null, "0");
        JSONObject result = JSON.parseObject(result());
        // The answer then carries error -5004 and an empty devid.
        assertEquals(-5004, result.getIntValue("error"));
        assertEquals("", result.getString("devid"));
    }

    @Test
    public void deviceInfoKeepsQuotesAndBackslashesOfTheModel() {
        // Quotes and a backslash in the model check that the device info JSON escapes them: both
        // fields must parse back to the exact text.
        ShadowBuild.setModel("Mate \"X\" 2\\Pro");
        ApiWrapperForMtd.initEnv(app, APP_ID, AppConstant.MTD_SERVER_URL, null, "0");
        JSONObject info = JSON.parseObject(ApiWrapperForMtd.getPlainDeviceInfo());
        assertEquals("Mate \"X\" 2\\Pro", info.getString("model"));
        // devname is "robolectric", a space and the model, escaped the same way.
        assertEquals("robolectric Mate \"X\" 2\\Pro", info.getString("devname"));
    }

    /** Lets the module's start (initEnv's thread) end, then starts as a new process. */
    private static void restart() {
        // Waits until initEnv's thread has set isInitEnv, so the reset below cannot be overwritten
        // by that thread.
        TestUtil.waitUntil("the module's start", () -> ReflectionHelpers.<Boolean>getStaticField(ApiWrapperForMtd.class, "isInitEnv"));
        newProcess();
    }

    /** What a new process starts with; Robolectric keeps static fields from test to test. */
    private static void newProcess() {
        // Each reset targets a static set during a run: the init flag, the virus result (back to
        // an unscanned empty JSON), the nested VirusAntiScan's scanned flag, the splash's one-time
        // init guard and the last devid.
        ReflectionHelpers.setStaticField(ApiWrapperForMtd.class, "isInitEnv", false);
        ReflectionHelpers.setStaticField(ApiWrapperForMtd.class, "mVirusResult", "{\"virus\":[],\"isScaned\":false}");
        // The nested class is loaded by its binary name, Outer$VirusAntiScan.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ApiWrapperForMtd.class.getClassLoader(),
                ApiWrapperForMtd.class.getName() + "$VirusAntiScan"), "isScaned", false);
        ReflectionHelpers.<AtomicBoolean>getStaticField(SplashActivity.class, "XINDUN_INITIALIZED").set(false);
        ReflectionHelpers.setStaticField(ApiNative.class, "lastDevid", null);
    }

    /**
     * Registers a package with a fixed label in Robolectric's package manager, so the scanner
     * finds it among installed apps.
     */
    private void install(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Starts the device-risk module with this virus URL, as a caller would, and waits for the scan. */
    private void scan(String virusUrl) {
        // Snapshot taken before initEnv, so that the scan it starts cannot be missed.
        long done = VirusScanner.executor.getCompletedTaskCount();
        // The report URL stays the configured one; only the virus URL varies.
        ApiWrapperForMtd.initEnv(app, APP_ID, AppConstant.MTD_SERVER_URL, virusUrl, "0");
        TestUtil.waitUntil("the scan", () -> VirusScanner.executor.getCompletedTaskCount() > done);
    }

    /** Sends a device report and returns the one the report server recorded for it. */
    private JSONObject report() {
        JSONObject result = JSON.parseObject(result());
        // Error 0 is required first, so a failed report stops the test here.
        assertEquals(0, result.getIntValue("error"));
        JSONArray reports = reports();
        JSONObject report = reports.getJSONObject(reports.size() - 1);
        // The newest record on the server must carry the devid the callback returned.
        assertEquals(result.getString("devid"), report.getString("devid"));
        return report;
    }

    /** reportDeviceEnvInfo's answer to its callback. */
    private String result() {
        AtomicReference<String> got = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        ApiWrapperForMtd.reportDeviceEnvInfo(null, new ApiWrapperForMtd.DeviceEnvCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                got.set(result);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        // onFinish, not onResult, ends the wait; got is still null if onResult never ran.
        TestUtil.waitUntil("the report's answer", finished::get);
        return got.get();
    }

    private static void assertVirusReported(JSONObject report) {
        JSONObject ext = report.getJSONObject("ext");
        // The report must show the scan ran and list one virus, with its package in
        // m_strReservedStr1 and its signature name in m_strVirusName.
        assertTrue(ext.getBoolean("isScaned"));
        assertEquals(1, ext.getJSONArray("virus").size());
        JSONObject virus = ext.getJSONArray("virus").getJSONObject(0);
        assertEquals(VIRUS_PKG, virus.getString("m_strReservedStr1"));
        assertEquals("Trojan.Android.FakeBank.a", virus.getString("m_strVirusName"));
    }

    private static JSONArray reports() {
        // The server's hook returns every recorded report under data; the tests read the last
        // element as the newest.
        return JSON.parseObject(TestUtil.hook("GET", "/xdid/reports", null)).getJSONArray("data");
    }
}
