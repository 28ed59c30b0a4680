/*
 * Exercises the face-capture screen FacePhotoActivity and the H5 container WebMainActivity under
 * Robolectric. The tests feed the engine through AEFacePack.nextFrame and
 * AEFaceUnhack.livenessScore. Each capture is configured on the FacePhotoControl singleton by
 * start, and its outcome reaches the listener, which records it in heard; await then expects
 * exactly one entry. Manual capture is played by writing a JPEG to TakePhotoUtils.PHOTO_PATH and
 * delivering the camera result to the activity. tearDown restores the score, frame and RxJava
 * error handler, since these statics would otherwise carry into the next test.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrirex.face.AEFacePack;
import com.syrirex.ro.hardware.facemanager.FacePhotoActivity;
import com.syrirex.ro.hardware.facemanager.FacePhotoBean;
import com.syrirex.ro.hardware.facemanager.FacePhotoControl;
import com.syrirex.ro.hardware.facemanager.FacePhotoListener;
import com.syrirex.ro.mvp.h5App.view.WebMainActivity;
import com.syrirex.ro.utils.TakePhotoUtils;
import com.syrirex.ro.utils.UriUtils;
import com.syrirex.sdk.AEFaceUnhack;
import com.syrirex.sdk.AEYESDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The face-capture module (automatic and manual capture, retry sheet, cancel) and its H5 container. */
@RunWith(RobolectricTestRunner.class)
// Native graphics' BitmapFactory.decodeFile needs java.io opened to Robolectric on Java 17
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FaceModuleTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * Marker the listener records on photoCancel; tests compare it by identity with assertSame.
     */
    private static final String CANCEL = "cancel";
    private Application app;
    /** What the listener heard: a FacePhotoBean, CANCEL or a Throwable. */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Shared by every start that passes it. Tests running two captures clear heard by hand in
     * between.
     */
    private final FacePhotoListener listener = new FacePhotoListener() {
        @Override
        public void photoData(FacePhotoBean bean) {
            heard.add(bean);
        }

        @Override
        public void photoCancel() {
            heard.add(CANCEL);
        }

        @Override
        public void photoError(Throwable throwable) {
            heard.add(throwable);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 宿主启动时初始化 SDK(SplashActivity)
        AEYESDKManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // 0.9 is the score the passing captures use; tests that set 0.3 get the liveness failure.
        AEFaceUnhack.livenessScore = 0.9f;
        // The engine clears nextFrame when it takes a frame, which tests read back to see whether
        // capture began.
        AEFacePack.nextFrame = null;
        // Removes the error handler one test installs.
        RxJavaPlugins.reset();
    }

    @Test
    public void pageStartsAutoCaptureAndGetsLivePhoto() throws Exception {
        // A 480x640 frame waits for the engine, so the automatic capture has a face to find.
        AEFacePack.nextFrame = face(480, 640);
        WebMainActivity web = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_main));
        // The bridge is the object the page reaches under the JavaScript name "android".
        WebMainActivity.FaceBridge bridge = (WebMainActivity.FaceBridge) page.getJavascriptInterface("android");
        // a page's call comes on the WebView's own thread
        Thread call = new Thread(() -> bridge.takeFacePhoto(true, true, false, false, true, null));
        // join waits only for the bridge call to return; the capture runs on afterwards, which is
        // why the screen is polled for.
        call.start();
        call.join();
        TestUtil.waitUntil("the capture screen", () -> shadowOf(web).peekNextStartedActivity() != null);
        // Takes the capture activity started from the web activity.
        FacePhotoActivity a = TestUtil.next(web);
        TestUtil.waitUntil("the page's result", () -> page.getLastEvaluatedJavascript() != null);
        String script = page.getLastEvaluatedJavascript();
        // The result reaches the page as a photoData(...) script.
        assertTrue(script, script.startsWith("photoData(") && script.endsWith(")"));
        // substring(10, length - 1) strips the 10 characters of "photoData(" and the closing
        // bracket, so photoData({"code":101}) gives {"code":101}.
        JSONObject result = JSON.parseObject(script.substring(10, script.length() - 1));
        // The automatic path answers code 101; the manual test below expects 102.
        assertEquals(101, result.getIntValue("code"));
        assertTrue(result.getBooleanValue("containFace"));
        byte[] photo = Base64.decode(result.getString("photo"), Base64.DEFAULT);
        // The photo keeps the frame's 640-pixel height through the Base64 round trip.
        assertEquals(640, BitmapFactory.decodeByteArray(photo, 0, photo.length).getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void manualPhotoIsCompressedAndReturned() throws Exception {
        // manualOnly sends the screen straight to the camera intent.
        FacePhotoActivity a = start(false, true, null, listener);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 相机把照片写入给它的地址
        Bitmap photo = face(1200, 1600);
        // Noise covers rows 1200 to 1599 of the 1600-row photo; the face oval spans rows 320 to
        // 1280, so most of it stays visible.
        new Canvas(photo).drawBitmap(noise(1200, 400), 0, 1200, null);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's own provider authority.
        assertEquals("cn.melreza.app.gansu.AEyeProvider", out.getAuthority());
        try (OutputStream os = new FileOutputStream(TakePhotoUtils.PHOTO_PATH)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        // Size of the photo as taken, for comparison with what the app returns.
        long taken = new File(TakePhotoUtils.PHOTO_PATH).length();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        FacePhotoBean bean = (FacePhotoBean) await();
        assertEquals(102, bean.getCode());
        File sent = new File(bean.getPhotoUrl().get(0));
        // A non-empty file smaller than the original shows the app compressed it.
        assertTrue(sent.length() > 0 && sent.length() < taken);
        // Exactly one face found in the compressed photo.
        assertEquals(1, bean.getFaces().size());
        assertTrue(bean.isContainFace());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lowLivenessOffersRetryAndAutoRetryPasses() {
        // A score of 0.3 fails liveness on the first automatic capture.
        AEFaceUnhack.livenessScore = 0.3f;
        AEFacePack.nextFrame = face(480, 640);
        // The manual button text is given, so the retry sheet must show that label.
        FacePhotoActivity a = start(false, false, "上传照片", listener);
        TestUtil.waitUntil("the retry choices", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), "上传照片") != null);
        assertNotNull(TestUtil.findText(TestUtil.shownPopup(), a.getString(R.string.face_alive_failed)));
        // Nothing reaches the listener while the sheet is open.
        assertTrue(heard.isEmpty());
        // A passing score and a new frame are set before choosing the automatic retry, which must
        // then succeed with code 101.
        AEFaceUnhack.livenessScore = 0.9f;
        AEFacePack.nextFrame = face(480, 640);
        TestUtil.tapInPopup("重新自动拍照");
        assertEquals(101, ((FacePhotoBean) await()).getCode());
    }

    @Test
    public void lowLivenessManualPhotoOffersRetryAndAutoRetryStillChecks() throws Exception {
        AEFaceUnhack.livenessScore = 0.3f;
        // No frame is fed, so the automatic capture fails and the sheet offers the default manual
        // label.
        FacePhotoActivity a = start(false, false, null, listener);
        TestUtil.waitUntil("the retry choices", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), "手动拍照") != null);
        TestUtil.tapInPopup("手动拍照");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        try (OutputStream os = new FileOutputStream(TakePhotoUtils.PHOTO_PATH)) {
            face(480, 640).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The manual photo is delivered while the score is still 0.3, so the liveness failure
        // shows in the popup again.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        String aliveFailed = a.getString(R.string.face_alive_failed);
        TestUtil.waitUntil("the liveness failure", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), aliveFailed) != null);
        assertTrue(heard.isEmpty());
        // The automatic retry takes the new frame (nextFrame turns null) and, with the score still
        // low, fails liveness again; the listener stays silent throughout.
        AEFacePack.nextFrame = face(480, 640);
        TestUtil.tapInPopup("重新自动拍照");
        TestUtil.waitUntil("the liveness failure again", () -> AEFacePack.nextFrame == null
                && TestUtil.shownPopup() != null && TestUtil.findText(TestUtil.shownPopup(), aliveFailed) != null);
        assertTrue(heard.isEmpty());
    }

    @Test
    // a file that is no picture fails to decode only in native graphics
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureErrorsGoToListenerNotToGlobalHandler() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects anything RxJava would send to its global handler; the test ends by requiring
        // this list to be empty.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        FacePhotoActivity a = start(false, true, null, listener);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // the camera leaves a broken file, large enough to be compressed
        byte[] broken = new byte[200 * 1024];
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(broken);
        try (OutputStream os = new FileOutputStream(TakePhotoUtils.PHOTO_PATH)) {
            os.write(broken);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The decode failure reaches photoError, and the screen closes.
        assertTrue(await() instanceof Throwable);
        assertTrue(a.isFinishing());

        heard.clear();
        FacePhotoActivity b = start(false, true, null, listener);
        // the engine reports a capture whose image cannot be read
        b.onFinish(0, "{\"images\":[\"AAAA\"]}");
        assertTrue(await() instanceof Throwable);
        assertTrue(b.isFinishing());
        // The error path must also dismiss the loading dialog.
        assertNull("the loading dialog is gone", TestUtil.shownPopup());
        // The list as message shows any error that leaked to the global handler.
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void albumPathFromPrefixedDownloadIdOrProviderWithoutDataColumn() {
        String downloads = "com.android.providers.downloads.documents";
        // Registers a documents provider for the downloads authority, so the picked Uri counts as
        // a document Uri.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        Uri picked = DocumentsContract.buildDocumentUri(downloads, "raw:/storage/emulated/0/Download/face.jpg");
        // A download id with the raw: prefix carries the path itself, so the path after the prefix
        // comes back.
        assertEquals("/storage/emulated/0/Download/face.jpg", TakePhotoUtils.handleCameraAlbum(new Intent().setData(picked)));
        // the app's own FileProvider answers only name and size
        Uri shared = UriUtils.file2Uri(new File(TakePhotoUtils.PHOTO_PATH));
        // With no data column the path cannot be resolved, so null comes back.
        assertNull(TakePhotoUtils.handleCameraAlbum(new Intent().setData(shared)));
    }

    @Test
    public void failedCaptureCancelsFromSheetOrAtOnceWhenAutoOnly() {
        // Neither auto-only nor manual-only, and no frame fed: the automatic capture fails and the
        // sheet offers the other choices.
        FacePhotoActivity a = start(false, false, null, listener);
        TestUtil.waitUntil("the retry choices", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), "手动拍照") != null);
        assertNotNull(TestUtil.findText(TestUtil.shownPopup(), a.getString(R.string.face_check_failed)));
        // Cancel in the sheet reports photoCancel and closes the screen.
        TestUtil.tapInPopup("取消");
        assertSame(CANCEL, await());
        assertTrue(a.isFinishing());

        heard.clear();
        // autoOnly leaves no other choice, so the failure cancels at once with the checking_failed
        // toast and no sheet.
        FacePhotoActivity b = start(true, false, null, listener);
        assertSame(CANCEL, await());
        assertEquals(b.getString(R.string.checking_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    @Test
    public void withoutListenerClosesBeforeCapture() {
        Bitmap frame = face(480, 640);
        AEFacePack.nextFrame = frame;
        // A frame is fed but no listener is set: the screen must close without starting the
        // engine, leaving the same Bitmap in nextFrame and showing no dialog.
        FacePhotoActivity a = start(false, false, null, null);
        // Gives the screen 200 ms of posted work to react.
        TestUtil.settle(200);
        assertTrue(a.isFinishing());
        assertSame("the engine never began", frame, AEFacePack.nextFrame);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sdkStartOpensH5Container() {
        Bundle params = new Bundle();
        params.putString("loadUrl", TestUtil.STUB + "/h5/#/supervise/index");
        // start returns 0 for a Bundle whose loadUrl names the H5 page.
        assertEquals(0, AEYESDKManager.getInstance().start(params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent the SDK started is replayed into a WebMainActivity to see which URL it loads.
        WebMainActivity web = Robolectric.buildActivity(WebMainActivity.class, intent).setup().get();
        assertEquals(TestUtil.STUB + "/h5/#/supervise/index",
                shadowOf((WebView) web.findViewById(R.id.web_main)).getLastLoadedUrl());
        // The back control in the title bar finishes the container.
        web.findViewById(R.id.tv_web_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** Sets FacePhotoControl as a caller does and starts the capture screen. */
    private static FacePhotoActivity start(boolean autoOnly, boolean manualOnly, String manualBtn, FacePhotoListener l) {
        // Every setting is written on the shared singleton on each call, so nothing from an
        // earlier start carries over; alive, face check and front camera are on, create is off.
        FacePhotoControl c = FacePhotoControl.getInstance();
        c.setAlive(true);
        c.setCheckFace(true);
        c.setAutoOnly(autoOnly);
        c.setManualOnly(manualOnly);
        c.setCreate(false);
        c.setFrontCamera(true);
        c.setManualBtnContent(manualBtn);
        c.setPhotoListener(l);
        return Robolectric.buildActivity(FacePhotoActivity.class).setup().get();
    }

    private Object await() {
        // Waits for the first outcome, then requires it to be the only one, so a second callback
        // fails the test.
        TestUtil.waitUntil("the capture result", () -> !heard.isEmpty());
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    /** A light picture with a face-coloured oval. */
    private static Bitmap face(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.LTGRAY);
        Paint p = new Paint();
        p.setColor(Color.rgb(224, 172, 105));
        // The oval is inset a quarter of the width and a fifth of the height on each side; for
        // 480x640 it spans x 120 to 360 and y 128 to 512.
        c.drawOval(w / 4f, h / 5f, w * 3 / 4f, h * 4 / 5f, p);
        return b;
    }

    /** Busy pixels, so that a JPEG of the photo is large enough to be compressed. */
    private static Bitmap noise(int w, int h) {
        int[] px = new int[w * h];
        // The fixed seed keeps the noise, and so the JPEG size, the same on every run.
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) {
            // Alpha is forced opaque; the RGB part comes from nextInt(0xffffff), which ranges from
            // 0 up to 0xfffffe.
            px[i] = 0xff000000 | r.nextInt(0xffffff);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
