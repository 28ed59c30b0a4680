package cn.melreza.app.gansu;

import static cn.melreza.app.gansu.HomeTest.layout;
import static cn.melreza.app.gansu.HomeTest.page;
import static cn.melreza.app.gansu.HomeTest.shown;
import static cn.melreza.app.gansu.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.OpenYssCardActivity;
import cn.melreza.app.gansu.ui.RealNameActivity;
import cn.melreza.app.gansu.ui.SplashActivity;
import cn.melreza.app.gansu.web.MyJavaScriptInterFace;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.PermissionUtils;
import com.google.zxing.client.android.Intents;
import com.orhanobut.hawk.Hawk;
import com.syrirex.ro.mvp.h5App.view.WebMainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu jump engine, the web page container and each call of its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Before each test this waits for the server and clears session keys and the last tap time;
     * afterwards it unregisters every screen and fragment from the event bus.
     */
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * Camera plus media image and video reading, the set a menu jump checks here; tests that must
     * jump without a prompt grant exactly these.
     */
    private static final String[] JUMP_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Denied by default so permissionsAreAskedBeforeTheJump sees the explanation popup on its
        // first tap.
        shadowOf(app).denyPermissions(JUMP_PERMISSIONS);
    }

    @Test
    public void menuOpensPageWithTokenOnlyWhenPermittedAndDropsDoubleTap() {
        // Menu 0 needs a logged-in, real-named account to open without a prompt, so the account is
        // registered, logged in and certified first.
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        TestUtil.realName("赵六", TestUtil.newIdNumber());
        shadowOf(app).grantPermissions(JUMP_PERMISSIONS);
        MainActivity main = mainWithMenus();
        // Two clicks with no time passing between them: only the first may start a page, which
        // TestUtil.next consumes below.
        menu(main, 4).performClick();
        menu(main, 4).performClick();
        WebViewActivity web = TestUtil.next(main);
        assertEquals("定点机构查询", ((TextView) web.findViewById(R.id.tv_centertitle)).getText().toString());
        // Menu 4 opens the institution query page under the server's /h5 root, with no token
        // appended.
        assertEquals(TestUtil.STUB + "/h5/#/public/medicalInstitution", url(web));
        // Gives any late start from the second tap time to surface before the assertion that
        // nothing else was started.
        TestUtil.settle(300);
        assertNull("second tap dropped", shadowOf(main).getNextStartedActivity());

        // Moves the fake clock one second on so this tap is not dropped as a repeat of the earlier
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu(main, 0).performClick();
        // Unlike menu 4, the voucher page carries the stored access token as a query parameter.
        assertEquals(TestUtil.STUB + "/h5/#/evoucher-show?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), page(main));
    }

    @Test
    public void permissionsAreAskedBeforeTheJump() {
        // Permissions are still denied here, so the tap shows the explanation popup instead of
        // jumping.
        MainActivity main = mainWithMenus();
        menu(main, 4).performClick();
        assertTrue(TestUtil.texts(TestUtil.shownPopup()).contains(main.getString(R.string.need_permission_cam_stor)));
        TestUtil.tapInPopup("确定");
        // Confirming the popup leads to the system request; granting it lets the held-back jump go
        // on to the page.
        answerPermissions(main, true);
        assertEquals(TestUtil.STUB + "/h5/#/public/medicalInstitution", page(main));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(shown(main, "智能客服"));
        assertNotNull(TestUtil.findText(TestUtil.shownPopup(), "当前功能需要申请设备的录音权限"));
        TestUtil.tapInPopup("确定");
        // Denying the microphone leaves the chat page unopened.
        answerPermissions(main, false);
        assertNull("no page without the microphone", shadowOf(main).getNextStartedActivity());

        // Granted directly this time, so the next tap jumps with no popup and no system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(shown(main, "智能客服"));
        assertEquals(TestUtil.STUB + "/h5/ai-intelligent-h5/#/chat", page(main));
    }

    @Test
    public void libraryPermissionRequestOutlivesRecreation() {
        // A bare activity hosts the library's permission helper, with no app screen involved.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        new PermissionUtils(page.get(), JUMP_PERMISSIONS, new PermissionUtils.PermisstionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }

            @Override
            public void onExplain(List<String> explainPermissions) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The helper asks the system through the standard permission request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page.get()).getNextStartedActivity().getAction());
        // Recreating the activity must keep the helper's fragment under the tag "1122", so the
        // pending answer still has somewhere to arrive.
        page.recreate();
        assertNotNull(page.get().getFragmentManager().findFragmentByTag("1122"));
    }

    @Test
    public void jumpStopsWithoutNetworkOrUrl() {
        shadowOf(app).grantPermissions(JUMP_PERMISSIONS);
        // Replaces the menu data with two items: one whose address is empty and one real policy
        // page; the finally block posts an empty body to this hook again.
        TestUtil.hook("POST", "/stub/data/menus.json", "[{\"menuType\":\"首页\",\"typeId\":\"13\",\"childList\":["
                + "{\"itemName\":\"敬请期待\",\"androidUrl\":\"\",\"ardDispFlag\":true,\"permitType\":\"0\"},"
                + "{\"itemName\":\"政策解读\",\"androidUrl\":\"" + TestUtil.STUB + "/h5/#/policy/index\",\"ardDispFlag\":true,\"permitType\":\"0\"}]}]");
        try {
            MainActivity main = mainWithMenus();
            // An item with an empty address does nothing at all: no page and no popup.
            menu(main, 0).performClick();
            TestUtil.settle(300);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNull(TestUtil.shownPopup());

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Removing the active network makes the next jump stop with the network error toast.
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            menu(main, 1).performClick();
            assertEquals(main.getString(R.string.string_network_error), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            TestUtil.hook("POST", "/stub/data/menus.json", "");
        }
    }

    @Test
    public void pageNeedingRealNameAsksForLoginThenRealName() {
        shadowOf(app).grantPermissions(JUMP_PERMISSIONS);
        MainActivity main = mainWithMenus();
        menu(main, 0).performClick();
        // Logged out, menu 0 shows the login-first toast and starts LoginActivity.
        assertEquals(main.getString(R.string.string_loginfirst), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logged in but not real-named, the same menu now shows a popup whose "立即认证" leads to
        // RealNameActivity.
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu(main, 0).performClick();
        TestUtil.tapInPopup("立即认证");
        assertEquals(RealNameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supervisionMenuStartsFaceModuleH5Container() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        TestUtil.realName("孙七", TestUtil.newIdNumber());
        shadowOf(app).grantPermissions(JUMP_PERMISSIONS);
        // Goes through the splash screen: agreeing to its popup and letting four seconds pass
        // starts MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.tapInPopup("同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = HomeTest.main(shadowOf(splash).getNextStartedActivity());
        TestUtil.waitUntil("the menus", () -> shown(main, "智能监管") != null);
        tap(shown(main, "智能监管"));
        // The H5 container is started from the application rather than from main, so the
        // application's started activities are watched.
        TestUtil.waitUntil("the H5 container", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), intent.getComponent().getClassName());
        WebMainActivity h5 = Robolectric.buildActivity(WebMainActivity.class, intent).setup().get();
        // The supervision page in WebMainActivity gets the access token appended.
        assertEquals(TestUtil.STUB + "/h5/#/supervise/index?accessToken=" + Hawk.get("HNYBACCESSTOKEN"),
                shadowOf((WebView) h5.findViewById(R.id.web_main)).getLastLoadedUrl());
    }

    @Test
    public void agreementLinkOpensLocalPageWithTitle() {
        OpenYssCardActivity card = Robolectric.buildActivity(OpenYssCardActivity.class).setup().get();
        // The agreement text is found by its string; its first ClickableSpan is the link being
        // tested.
        TextView link = TestUtil.findText(card.getWindow().getDecorView(), card.getString(R.string.string_yb_xy));
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        spans[0].onClick(link);
        WebViewActivity web = TestUtil.next(card);
        assertEquals("医保电子凭证相关协议", ((TextView) web.findViewById(R.id.tv_centertitle)).getText().toString());
        // The agreement is a bundled asset page rather than a server page.
        assertEquals("file:android_asset/user-agreement.html", url(web));
        // The bridge is registered under "android" on local pages as well.
        assertNotNull(shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("android"));
    }

    @Test
    public void bridgeClosesReopensAndLogsOut() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        WebViewActivity web = web();
        // reopen finishes the current page and starts a new one at the given address.
        js(() -> bridge(web).reopen(TestUtil.STUB + "/h5/#/other"));
        assertTrue(web.isFinishing());
        WebViewActivity other = TestUtil.next(web);
        assertEquals(TestUtil.STUB + "/h5/#/other", url(other));

        js(() -> bridge(other).appLogout());
        // Logging out ends asynchronously, so the test waits for the page to finish before
        // checking the login state.
        TestUtil.waitUntil("the logout", other::isFinishing);
        assertFalse(UserController.isLogin());

        WebViewActivity third = web();
        js(() -> bridge(third).backToApp());
        assertTrue(third.isFinishing());
    }

    @Test
    public void bridgeAsksForLocationAndAnswersPage() {
        WebViewActivity web = web();
        // Asking for location first shows the explanation popup; after confirming and granting,
        // the answer goes back to the page as a javascript: address.
        js(() -> bridge(web).requireLocPer());
        assertNotNull(TestUtil.findText(TestUtil.shownPopup(), "获取当前位置，需要申请手机定位权限"));
        TestUtil.tapInPopup("确定");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermissions(web, true);
        assertEquals("javascript:hasLocPer('1')", shadowOf(webView(web)).getLastLoadedUrl());
        // hasLocPer passes its argument through to the page unchanged, here "0".
        js(() -> bridge(web).hasLocPer("0"));
        assertEquals("javascript:hasLocPer('0')", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void bridgeFaceCheckPushesResultBack() {
        // Camera and phone state are granted up front, so the face check runs without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        WebViewActivity web = web();
        js(() -> bridge(web).startMotion(TestUtil.newIdNumber(), "周八", "13900000000", ""));
        TestUtil.waitUntil("the face check", () -> url(web).startsWith("javascript:motionResult"));
        // The result object carries the certify id in lowercase hex and "1" for a passed check.
        assertTrue(url(web), url(web).matches("javascript:motionResult\\('\\{\"certifyId\":\"[0-9a-f]+\",\"isMotionSuc\":\"1\"}'\\)"));
    }

    @Test
    public void bridgeScanOpensScannerAndPushesCode() {
        WebViewActivity web = web();
        js(() -> bridge(web).scanCode());
        // scanCode starts the custom scanner for a result.
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("cn.melreza.app.gansu.ui.CustomScannerActivity", scan.intent.getComponent().getClassName());
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://example.org/q?x=1"));
        assertEquals("scanCodeResult(\"https://example.org/q?x\\u003d1\")", shadowOf(webView(web)).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeImageRecognitionTakesPhotoAndPushesBase64() throws Exception {
        // External storage, an sdcard dir and a resolvable camera app are set up so the photo path
        // can produce an output file and a capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebViewActivity web = web();
        js(() -> bridge(web).imageRecognition());
        TestUtil.tapInPopup("拍照");
        // Choosing "拍照" starts an intermediate activity, which in turn asks the camera for the
        // picture.
        Activity picker = TestUtil.next(web);
        TestUtil.settle(300);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 JPEG is served as the content of the capture intent's output URI, standing
        // for the camera's photo.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        TestUtil.waitUntil("the picture", () -> shadowOf(webView(web)).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView(web)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("imageRecognitionResult(\"") && js.endsWith("\")"));
        // The prefix imageRecognitionResult(" is 24 characters and the suffix ") is 2; what
        // remains decodes to bytes starting FF D8, the JPEG start marker.
        byte[] picture = Base64.decode(js.substring(24, js.length() - 2), Base64.DEFAULT);
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
        // The intermediate activity finishes once it has passed the picture on.
        assertTrue(picker.isFinishing());
    }

    // ---- helpers ----

    private MainActivity mainWithMenus() {
        // More than one child row is required, so a list that is still empty or holds only one row
        // is not taken as loaded.
        MainActivity main = HomeTest.main();
        TestUtil.waitUntil("the menus", () -> layout(main)
                && ((RecyclerView) main.findViewById(R.id.rv_menu)).getChildCount() > 1);
        return main;
    }

    private static android.view.View menu(MainActivity main, int index) {
        // The index counts the rows the RecyclerView has attached after layout; in the default
        // menus 0 is the voucher page and 4 the institution query page.
        layout(main);
        return ((RecyclerView) main.findViewById(R.id.rv_menu)).getChildAt(index);
    }

    /** A web page opened from Home's "定点机构查询" menu (no login needed). */
    private WebViewActivity web() {
        // Menu 4 opens without login, so granting the jump permissions is all this path needs.
        shadowOf(app).grantPermissions(JUMP_PERMISSIONS);
        MainActivity main = mainWithMenus();
        // Keeps this tap clear of any tap made earlier in the same test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu(main, 4).performClick();
        return TestUtil.next(main);
    }

    private static WebView webView(WebViewActivity web) {
        return web.findViewById(R.id.web_view);
    }

    private static String url(WebViewActivity web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    private static MyJavaScriptInterFace bridge(WebViewActivity web) {
        // The same object the page would reach as window.android.
        return (MyJavaScriptInterFace) shadowOf(webView(web)).getJavascriptInterface("android");
    }

    /** Calls the bridge as a page does: from the WebView's own thread, not the main thread. */
    private static void js(Runnable call) {
        // The named thread is joined before the main looper is idled, so anything the bridge posts
        // to the main thread runs before the caller checks results.
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system permission dialog the activity asked for last. */
    private void answerPermissions(Activity a, boolean grant) {
        // Takes the permission request intent off the started list, so later checks for started
        // activities see only real screens.
        shadowOf(a).getNextStartedActivity();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow too keeps later permission checks consistent with the answer
            // given to the activity.
            shadowOf(app).grantPermissions(req.requestedPermissions);
        }
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The request code and permissions are taken from the last request, so the answer matches
        // what the activity asked for.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
