package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.gansu.apireq.GetImgCodeReq;
import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.security.interceptor.CryptoInterceptor;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.GetUserInfoReq;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.LoginReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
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

    /** Asks for an image captcha (a request without a token) and returns what the app got. */
    private static Object captcha() {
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
        TestUtil.waitUntil("the captcha answer", () -> got.get() != null);
        return got.get();
    }

    @Test
    public void requestWithoutTokenGoesAsEnvelopeAndIsAnswered() {
        ImgCodBean img = (ImgCodBean) captcha();
        assertTrue(img.getImgCode().startsWith("data:image/png;base64,"));
        assertTrue("the server issued that captcha", TestUtil.issuedCode("captcha", img.getImgUid()) != null);
    }

    @Test
    public void loggedInRequestGoesAsSignedSessionMessage() {
        String phone = TestUtil.register("abc12345");
        TestUtil.login(phone, "abc12345");
        assertTrue("keys exchanged with a signing key", KeyManager.getInstance().canSign());
        assertEquals(phone, TestUtil.userInfo().getMobile());
    }

    @Test
    public void alteredAnswerIsRefused() {
        for (String field : new String[]{"encData", "signData"}) {
            tamper(data -> {
                String v = data.getString(field);
                data.put(field, v.substring(0, 8) + (v.charAt(8) == 'A' ? 'B' : 'A') + v.substring(9));
                return data;
            });
            assertEquals(field, "数据加解密异常，请稍后重试", captcha());
        }
    }

    /** Installs the app's client with an interceptor that alters each encrypted answer before the app reads it. */
    private static void tamper(UnaryOperator<JSONObject> change) {
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new CryptoInterceptor())
                .addInterceptor(chain -> {
                    okhttp3.Response r = chain.proceed(chain.request());
                    JSONObject json = JSONObject.parseObject(r.body().string());
                    if (json.get("data") instanceof JSONObject) {
                        json.put("data", change.apply(json.getJSONObject("data")));
                    }
                    return r.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), json.toJSONString())).build();
                })
                .build());
    }

    @Test
    public void tokenInvalidatedByServerLogsTheAppOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String phone = TestUtil.register("abc12345");
        TestUtil.login(phone, "abc12345");
        TestUtil.settle(2000); // the tabs' refresh after login
        TestUtil.passLoginInvalidWindow();
        // the same account logs in elsewhere: the server replaces this app's token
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
        }.login(SecurityUtil.sha256Encode("abc12345"), phone, null, "IMG_CODE_PLACEHOLDER");
        TestUtil.waitUntil("the other login", () -> got.get() != null);
        assertTrue("other login: " + got.get(), got.get() instanceof LoginBean);

        new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfo) {
            }

            @Override
            public void onGetUserInfoFail(String message) {
            }
        }.getUserInfo();
        TestUtil.waitUntil("the logout", () -> !UserController.isLogin());
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
