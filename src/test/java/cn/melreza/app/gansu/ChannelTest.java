/*
 * Runs the app's request path end to end under Robolectric against a test server, checking what
 * goes on the wire and what the app makes of the answers. Captcha and login calls pass through
 * CryptoInterceptor and KeyManager; further tests swap the OkHttp client, record the outgoing URL,
 * point the service base at an empty-answering gateway, or end the session on the server and
 * follow the app into logging out. JUnit wraps every test in the newApp rule.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.security.CryptoException;
import com.dorleren.baseandroiddevlibrary.security.interceptor.CryptoInterceptor;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.LogoutReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The app's encrypted channel (MyHttpUtil, CryptoInterceptor, KeyManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    @Test
    public void requestWithoutTokenGoesAsEnvelopeAndIsAnswered() {
        // The captcha call needs no token, so it goes as an envelope. On failure captcha yields a
        // message string instead, so this cast fails if the answer was refused.
        ImgCodBean img = (ImgCodBean) TestUtil.captcha();
        assertTrue(img.getImgCode().startsWith("data:image/png;base64,"));
        // Ties the decrypted answer to the server's own record: the server must know the uid the
        // app read back.
        assertTrue("the server issued that captcha", TestUtil.issuedCode("captcha", img.getImgUid()) != null);
    }

    @Test
    public void loggedInRequestGoesAsSignedSessionMessage() {
        // register returns the new phone number, which login then uses with the same password.
        String phone = TestUtil.register("abc12345");
        TestUtil.login(phone, "abc12345");
        // After login KeyManager must hold a signing key, which is what lets later requests go as
        // signed session messages.
        assertTrue("keys exchanged with a signing key", KeyManager.getInstance().canSign());
        // The profile fetched over the signed channel must belong to the phone that just logged
        // in.
        assertEquals(phone, TestUtil.userInfo().getMobile());
    }

    @Test
    public void alteredAnswerIsRefused() {
        // Each field is altered in its own pass, with tamper installing a new client for that
        // pass.
        for (String field : new String[]{"encData", "signData"}) {
            tamper(data -> {
                String v = data.getString(field);
                // Flips the character at index 8 (A becomes B, anything else becomes A), so length
                // and alphabet stay but the content no longer matches. The value needs at least 9
                // characters for substring and charAt here.
                data.put(field, v.substring(0, 8) + (v.charAt(8) == 'A' ? 'B' : 'A') + v.substring(9));
                return data;
            });
            // With either field altered, captcha yields the crypto-failure message instead of a
            // bean. The field name as assertion message shows which pass broke.
            assertEquals(field, "数据加解密异常，请稍后重试", TestUtil.captcha());
        }
    }

    @Test
    public void getQueryGoesOnlyInsideTheEncryptedBody() throws Exception {
        // Added after CryptoInterceptor, this recorder sees the request as CryptoInterceptor
        // passes it on.
        AtomicReference<HttpUrl> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CryptoInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request().url());
                    return chain.proceed(chain.request());
                })
                .build();
        // A plain GET with imgType=1 in its query string.
        Request get = new Request.Builder().url(ApiConfig.BASE_SERVICE_URL + "/api/menu/selectSwiperByType?imgType=1").build();
        try (okhttp3.Response r = client.newCall(get).execute()) {
            // The body the client gets back has a one-element data array, so the server did
            // receive the query.
            assertEquals(1, JSONObject.parseObject(r.body().string()).getJSONArray("data").size());
        }
        // The recorded URL has no query, so the parameter travelled only inside the encrypted
        // body.
        assertNull(sent.get().query());
    }

    @Test
    public void emptyAnswerOfTheKeyServiceIsACryptoFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below through getAddress.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            // Length -1 sends the 502 headers with no body, so both key calls get an empty answer.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        gateway.start();
        try {
            ApiConfig.BASE_SERVICE_URL = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/hsa-pss-forward";
            // Both the envelope-key fetch and the session key exchange must turn the empty answer
            // into CryptoException.
            assertThrows(CryptoException.class, () -> KeyManager.getInstance().getEnvelopeKey("pw", true));
            assertThrows(CryptoException.class, () -> KeyManager.getInstance().exchangeKeys("token"));
        } finally {
            // Stops with no delay, even after a failed assertion, releasing the port.
            gateway.stop(0);
        }
    }

    /** Installs the app's client with an interceptor that alters each encrypted answer before the app reads it. */
    private static void tamper(UnaryOperator<JSONObject> change) {
        // CryptoInterceptor comes first, so the interceptor after it sees the encrypted answer and
        // its change flows back into CryptoInterceptor's decryption.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new CryptoInterceptor())
                .addInterceptor(chain -> {
                    okhttp3.Response r = chain.proceed(chain.request());
                    // Reading the body consumes it, which is why a new body is built from the JSON
                    // below.
                    JSONObject json = JSONObject.parseObject(r.body().string());
                    // Only an object-valued data field is altered; other answers pass through
                    // re-serialised but otherwise unchanged.
                    if (json.get("data") instanceof JSONObject) {
                        json.put("data", change.apply(json.getJSONObject("data")));
                    }
                    return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), json.toJSONString())).build();
                })
                .build());
    }

    @Test
    public void tokenTheServerDroppedLogsTheAppOut() {
        // The main activity is started first, so that it is the screen from which LoginActivity is
        // started at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String phone = TestUtil.register("abc12345");
        TestUtil.login(phone, "abc12345");
        TestUtil.settle(2000); // the tabs' refresh after login
        TestUtil.passLoginInvalidWindow();
        // the server ends the session (the app still holds the token and its keys)
        AtomicReference<Object> got = new AtomicReference<>();
        // Ends the session on the server only; either callback fills got, and the wait below needs
        // just one of them.
        new LogoutReq() {
            @Override
            public void onLogoutSuc(boolean boo) {
                got.set(boo);
            }

            @Override
            public void onLogoutFail(String message) {
                got.set(message);
            }
        }.logout();
        TestUtil.waitUntil("the session's end", () -> got.get() != null);
        // The app still counts itself logged in after the server-side end.
        assertTrue(UserController.isLogin());

        // next request: the key exchange is refused, the app degrades to a token-less envelope, which the server refuses
        new GetUserInfoReq() {
            // Both callbacks stay empty: the test watches the login flag, the toast and the
            // started activity, not this request's result.
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
            }

            @Override
            public void onGetUserInfoFail(String message) {
            }
        }.getUserInfo();
        // The logout happens off the test thread, so the login flag is polled.
        TestUtil.waitUntil("the logout", () -> !UserController.isLogin());
        // The app shows the expired-login toast and starts LoginActivity from the main activity.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
