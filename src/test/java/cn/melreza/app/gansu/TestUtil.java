package cn.melreza.app.gansu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.melreza.app.gansu.apireq.AliFaceResultReq;
import cn.melreza.app.gansu.apireq.AliMotionInitReq;
import cn.melreza.app.gansu.apireq.GetImgCodeReq;
import cn.melreza.app.gansu.apireq.IDentifyReq;
import cn.melreza.app.gansu.apireq.RegistReq;
import cn.melreza.app.gansu.apireq.RegistSmsReq;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.InitFaceBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cn.melreza.app.gansu.util.FastClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the main looper is driven until the stand-in server (started by the build)
 * has answered, and the views a person would read or tap are found by their text.
 */
public final class TestUtil {

    /** The stand-in server, as the build's setting gansu.server.url points the app at it. */
    public static final String STUB = System.getProperty("gansu.server.url", "").replace("/hsa-pss-forward", "");

    private TestUtil() {
    }

    /** Runs the main looper (and the network threads' posts to it) until cond holds, at most 20 s. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network answers arrive for a while when nothing visible marks their end. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each test as a new app process: the stand-in server is up, no session keys or last tap time
     * are left from an earlier test (these statics outlive a test in this JVM, and Robolectric's
     * clock restarts), and afterwards the screens the test opened leave the event bus, as they do
     * when the process ends.
     */
    public static TestRule newApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                awaitServer();
                KeyManager.getInstance().clearSessionKeys();
                ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", -1000L);
            }

            @Override
            protected void after() {
                for (Stage stage : Stage.values()) {
                    for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                        leaveEventBus(a);
                        if (a instanceof FragmentActivity) {
                            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                                leaveEventBus(f);
                                if (f.isAdded()) {
                                    f.getChildFragmentManager().getFragments().forEach(TestUtil::leaveEventBus);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    private static void leaveEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Waits until the stand-in server accepts connections. */
    public static void awaitServer() {
        URL url;
        try {
            url = new URL(STUB);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket(url.getHost(), url.getPort())) {
                return;
            } catch (Exception e) {
                assertTrue("stand-in server not reachable at " + STUB, System.currentTimeMillis() < end);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
    }

    /** A plain call to one of the stand-in server's test hooks (outside the encrypted paths). */
    public static String hook(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(STUB + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next call to the business path answers once with data (JSON; "" fails it). */
    public static void answerNext(String path, String data) {
        hook("POST", "/stub/next" + path, data);
    }

    /** Every shown text under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The visible view whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The popup shown last (the XPopup stand-in shows popups as dialogs), or null. */
    public static View shownPopup() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Taps the visible view showing text in the last popup. */
    public static void tapInPopup(String text) {
        View popup = shownPopup();
        assertTrue("no popup shown", popup != null);
        TextView t = findText(popup, text);
        assertTrue("no \"" + text + "\" in popup " + texts(popup), t != null);
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), i != null);
        try {
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The code the stand-in server last issued: kind "sms" (key e.g. "reg:139...") or "captcha" (key the imgUid). */
    public static String issuedCode(String kind, String key) {
        return JSON.parseObject(hook("GET", "/stub/codes", null)).getJSONObject("data").getJSONObject(kind).getString(key);
    }

    private static int accounts;

    /** Registers a new account at the stand-in server through the app's own requests; returns its phone. */
    public static String register(String pwd) {
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + accounts++) % 100000000);
        AtomicReference<Object> done = new AtomicReference<>();
        new RegistSmsReq() {
            @Override
            public void onSendCpSuc(boolean isSuc) {
                done.set(isSuc);
            }

            @Override
            public void onSendCpFail(String err) {
                done.set(err);
            }
        }.getCode(phone);
        waitUntil("the SMS code", () -> done.get() != null);
        done.set(null);
        new RegistReq() {
            @Override
            public void onRegistSuc(boolean isSuc) {
                done.set(isSuc);
            }

            @Override
            public void onRegistFail(String err) {
                done.set(err);
            }
        }.regist(SecurityUtil.sha256Encode(pwd), phone, "", "", issuedCode("sms", "reg:" + phone));
        waitUntil("the registration", () -> done.get() != null);
        assertTrue("registration failed: " + done.get(), Boolean.TRUE.equals(done.get()));
        return phone;
    }

    /** Asks for an image captcha through the app's request: the ImgCodBean, or the failure message. */
    public static Object captcha() {
        AtomicReference<Object> got = new AtomicReference<>();
        new GetImgCodeReq() {
            @Override
            public void onGetImgCodeSuc(ImgCodBean imgCode) {
                got.set(imgCode);
            }

            @Override
            public void onGetImgCodeFail(String errorMessage) {
                got.set(errorMessage);
            }
        }.getImgCode();
        waitUntil("the image captcha", () -> got.get() != null);
        return got.get();
    }

    /** A captcha login through the app's request (the code read from the server's log hook); nothing is kept. */
    public static LoginBean loginRequest(String acct, String pwd) {
        ImgCodBean img = (ImgCodBean) captcha();
        AtomicReference<Object> got = new AtomicReference<>();
        new LoginReq() {
            @Override
            public void onLoginSuc(LoginBean loginBean) {
                got.set(loginBean);
            }

            @Override
            public void onLoginFail(String message) {
                got.set(message);
            }
        }.login(SecurityUtil.sha256Encode(pwd), acct, img, issuedCode("captcha", img.getImgUid()));
        waitUntil("the login", () -> got.get() != null);
        assertTrue("login failed: " + got.get(), got.get() instanceof LoginBean);
        return (LoginBean) got.get();
    }

    /**
     * Logs the account in as LoginActivity does: tokens kept, keys exchanged, user info stored as
     * logged in.
     */
    public static UserInfo login(String acct, String pwd) {
        LoginBean bean = loginRequest(acct, pwd);
        Hawk.put("HNYBACCESSTOKEN", bean.getAccessToken());
        Hawk.put("HNYBREFRESHTOKEN", bean.getRefreshToken());
        KeyManager.getInstance().exchangeKeysAsync(bean.getAccessToken());
        UserInfo info = userInfo();
        UserController.setLoginSuc(info);
        return info;
    }

    /** The logged-in user's identity info, fresh from the server. */
    public static UserInfo userInfo() {
        AtomicReference<Object> got = new AtomicReference<>();
        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
                got.set(userInfo);
            }

            @Override
            public void onGetUserInfoFail(String message) {
                got.set(message);
            }
        }.getUserInfo();
        waitUntil("the user info", () -> got.get() != null);
        assertTrue("user info failed: " + got.get(), got.get() instanceof UserInfo);
        return (UserInfo) got.get();
    }

    /**
     * Real-names the logged-in account as certNo (a passed face verification, then identify, through
     * the app's requests) and stores the refreshed user as logged in.
     */
    public static UserInfo realName(String name, String certNo) {
        AtomicReference<Object> got = new AtomicReference<>();
        new AliMotionInitReq() {
            @Override
            public void onGetMotionParamSuc(InitFaceBean bean) {
                got.set(bean);
            }

            @Override
            public void onGetMotionParamFail(String msg) {
                got.set(msg);
            }
        }.initMotionParam("01", certNo, name, "CHN");
        waitUntil("the face verification id", () -> got.get() != null);
        String certifyId = ((InitFaceBean) got.get()).getCertifyId();
        got.set(null);
        new AliFaceResultReq() {
            @Override
            public void onGetMotionResultSuc(AuthResultBean bean) {
                got.set(true);
            }

            @Override
            public void onGetMotionResultFail(String msg) {
                got.set(msg);
            }
        }.getFaceResult(certifyId);
        waitUntil("the face verification", () -> got.get() != null);
        got.set(null);
        new IDentifyReq() {
            @Override
            public void onIdentifySuc(boolean isSuc) {
                got.set(isSuc);
            }

            @Override
            public void onIdentifyFail(String msg) {
                got.set(msg);
            }
        }.identify(name, "01", certNo, "CHN");
        waitUntil("the real-name certification", () -> got.get() != null);
        assertTrue("identify failed: " + got.get(), Boolean.TRUE.equals(got.get()));
        UserInfo info = userInfo();
        UserController.setLoginSuc(info);
        return info;
    }

    /** A mainland resident ID number with a correct check digit, different on each call. */
    public static String newIdNumber() {
        String body = "620102" + "1990" + String.format("%02d%02d", 1 + accounts % 12, 1 + accounts % 28)
                + String.format("%03d", (System.nanoTime() / 1000 + accounts++) % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Moves the fake clock past MyHttpUtil's 5 s window since the last login-invalid prompt (an
     * earlier test in this JVM may have set it; Robolectric's clock restarts near 0 for each test).
     */
    public static void passLoginInvalidWindow() {
        try {
            Field f = MyHttpUtil.class.getDeclaredField("sLastLoginInvalidHandledAt");
            f.setAccessible(true);
            long wait = f.getLong(null) + 5001 - SystemClock.elapsedRealtime();
            if (wait > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
