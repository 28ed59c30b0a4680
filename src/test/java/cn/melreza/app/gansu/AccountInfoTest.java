/*
 * Robolectric tests of the signed-in account screens and of the token, user-info and avatar
 * requests called directly. Before each test a new phone is registered and logged in with
 * AccountTest.PWD, so no two tests share an account. The static Sensor flags report a present,
 * enrolled fingerprint sensor during each test and are cleared afterwards. Sensor.touch feeds
 * either a matching or a non-matching touch. Outcomes are read from Hawk keys, the latest toast,
 * UserController.isLogin and the activity a screen started.
 */
package cn.melreza.app.gansu;

import static cn.melreza.app.gansu.AccountTest.PWD;
import static cn.melreza.app.gansu.AccountTest.started;
import static cn.melreza.app.gansu.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.apireq.ChangeUserIconReq;
import cn.melreza.app.gansu.ui.AccountInfoActivity;
import cn.melreza.app.gansu.ui.ChangePhoneActivity;
import cn.melreza.app.gansu.ui.ChangePhoneTypeActivity;
import cn.melreza.app.gansu.ui.ChangePwdActivity;
import cn.melreza.app.gansu.ui.FingerGuideActivity;
import cn.melreza.app.gansu.ui.FingerSettingActivity;
import cn.melreza.app.gansu.ui.FingerUnlockActivity;
import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MotionFaceActivity;
import cn.melreza.app.gansu.ui.SetNickNameActivity;
import cn.melreza.app.gansu.ui.SettingActivity;
import cn.melreza.app.gansu.views.PwdEdittext;

import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.security.interceptor.CryptoInterceptor;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.user.RefreshTokenReq;
import com.dorleren.baseandroiddevlibrary.user.RefreshUserInfoUtil;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.orhanobut.hawk.Hawk;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify.Sensor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Fingerprint setup, login and switch; logout and session expiry; account info; token refresh and avatar for a caller. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    private String phone;
    /**
     * Set only by the tests that open MainActivity.
     */
    private ActivityController<MainActivity> main;

    /**
     * Runs before each test, so every test gets its own newly registered phone, already logged in
     * with PWD.
     */
    @Before
    public void loggedIn() {
        phone = TestUtil.register(PWD);
        TestUtil.login(phone, PWD);
        Sensor.hardware = true;
        Sensor.enrolled = true;
    }

    /**
     * The sensor flags are static and would outlive the test, so they are cleared after each test.
     */
    @After
    public void noSensor() {
        Sensor.hardware = false;
        Sensor.enrolled = false;
    }

    @Test
    public void fingerGuideTurnsFingerUnlockOnAfterAMatch() {
        FingerGuideActivity guide = Robolectric.buildActivity(FingerGuideActivity.class).setup().get();
        ((CheckBox) guide.findViewById(R.id.cb_tip)).setChecked(true);
        // Ticking the tip box alone stores the per-phone tip flag, before any fingerprint step.
        assertTrue(Hawk.get("HNYBFINGER_UNLOCK_TIP" + phone, false));
        guide.findViewById(R.id.rl_finger_unlock).performClick();
        // A non-matching touch produces a toast with 2 tries left, and unlock stays off until the
        // matching touch that follows.
        Sensor.touch(false);
        assertEquals(guide.getString(R.string.string_finger_lefttime, 2), ShadowToast.getTextOfLatestToast());
        Sensor.touch(true);
        // The unlock flag is kept per account: its key is the key name with the phone number
        // appended.
        assertTrue(Hawk.get("HNYBSWICHFINGERUNLOCK" + phone, false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void fingerprintFromTheMeTabLogsInAgainWithTheKeptToken() {
        // a kept session with finger unlock on, but not marked logged in
        Hawk.put("HNYBSWICHFINGERUNLOCK" + phone, true);
        Hawk.put("HNYBUSER_ACCT", phone);
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(PWD));
        Hawk.delete("HNYBis_logined");
        // The token from the earlier login, kept so the test can check that the fingerprint login
        // replaces it.
        String token = Hawk.get("HNYBACCESSTOKEN");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // With unlock on but the logged-in mark removed, the Me tab leads to FingerUnlockActivity,
        // which is read as the next screen started.
        AccountTest.tapTab(main.get().findViewById(R.id.tab), AppConstant.TAB_ME);
        FingerUnlockActivity unlock = TestUtil.next(main.get());
        Sensor.touch(true);
        // The fingerprint login is asynchronous, so the test polls until UserController reports a
        // session.
        TestUtil.waitUntil("the fingerprint login", UserController::isLogin);
        assertNotEquals(token, Hawk.get("HNYBACCESSTOKEN"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
        // The unlock screen finishes after starting MainActivity.
        assertEquals(MainActivity.class, started(unlock));
    }

    @Test
    public void settingsSwitchNeedsAFingerprintToTurnOnAndTurnsOff() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_finger).performClick();
        FingerSettingActivity finger = TestUtil.next(settings);
        finger.findViewById(R.id.rl_finger_switch).performClick();
        // Turning the switch on first shows a popup that waits for a fingerprint; the match closes
        // the popup and stores the flag.
        assertTrue(TestUtil.shownPopup() != null);
        Sensor.touch(true);
        assertNull(TestUtil.shownPopup());
        assertTrue(Hawk.get("HNYBSWICHFINGERUNLOCK" + phone, false));
        assertEquals(finger.getString(R.string.string_finger_suc), ShadowToast.getTextOfLatestToast());
        // A second tap turns unlock off without asking for a fingerprint.
        finger.findViewById(R.id.rl_finger_switch).performClick();
        // The default here is true, so the check passes only if false was actually stored.
        assertFalse(Hawk.get("HNYBSWICHFINGERUNLOCK" + phone, true));
        ImageView icon = finger.findViewById(R.id.iv_switch);
        // The switch icon is checked by the mipmap it was created from.
        assertEquals(R.mipmap.switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsLogoutEndsTheSession() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit).performClick();
        // Logout goes ahead only after the confirm button in the popup is tapped.
        TestUtil.tapInPopup("确定");
        TestUtil.waitUntil("the logout", settings::isFinishing);
        assertFalse(UserController.isLogin());
        // The access token is removed, while the stored account phone stays.
        assertNull(Hawk.get("HNYBACCESSTOKEN"));
        assertEquals(phone, Hawk.get("HNYBUSER_ACCT"));
    }

    @Test
    public void loginElsewhereShowsTheMessageAndReturnsToLogin() {
        TestUtil.passLoginInvalidWindow();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestUtil.settle(1500);
        TestUtil.loginRequest(phone, PWD); // the same account logs in on another device
        // After the same account logs in again, this tap on the Me tab is followed by the end of
        // this session and the other-device toast.
        AccountTest.tapTab(main.get().findViewById(R.id.tab), AppConstant.TAB_ME);
        TestUtil.waitUntil("the logout", () -> !UserController.isLogin());
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        // started() consumes recorded starts, most recent first. LoginActivity is therefore the
        // latest start, and the second call reads MainActivity, which was started before it.
        assertEquals(LoginActivity.class, started(main.get()));
        assertEquals(MainActivity.class, started(main.get()));
    }

    @Test
    public void accountInfoShowsMaskedDataAndOpensNickname() {
        // Real-names the account, so the page shows the certified state and a masked name in which
        // only the last character is kept.
        TestUtil.realName("张三丰", TestUtil.newIdNumber());
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("**丰", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        // The phone is shown as its first three digits, four stars, then everything from index 7
        // on; 13912345678 becomes 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(info.getString(R.string.string_info_yrz), ((TextView) info.findViewById(R.id.tv_cer)).getText().toString());
        info.findViewById(R.id.rl_nickname).performClick();
        SetNickNameActivity nick = TestUtil.next(info);
        type(nick, R.id.et_nickname, "小张");
        nick.findViewById(R.id.tv_menu).performClick();
        // Saving from the menu item finishes the nickname screen.
        assertTrue(nick.isFinishing());
    }

    @Test
    public void changePhoneWithTheCertificatePasswordAndAnSmsCode() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_phone).performClick();
        ChangePhoneTypeActivity type = TestUtil.next(info);
        // Picks the certificate-password route; the next screen takes the password in the first
        // child of pswView.
        type.findViewById(R.id.rl_dipj).performClick();
        type.findViewById(R.id.btn_change).performClick();
        Activity cerPwd = TestUtil.next(type);
        ((EditText) ((ViewGroup) cerPwd.findViewById(R.id.pswView)).getChildAt(0)).setText("123456");
        // The phone form opens once the password text is set, with no tap in between.
        ChangePhoneActivity change = TestUtil.next(cerPwd);
        // The new number keeps the old number's last eight digits behind a 135 prefix, e.g.
        // 13912345678 becomes 13512345678.
        String tel = "135" + phone.substring(3);
        type(change, R.id.et_account, tel);
        change.findViewById(R.id.tv_getcap).performClick();
        // The code button disables itself once the request has gone out, which is the sign that a
        // code was issued.
        TestUtil.waitUntil("the SMS code", () -> !change.findViewById(R.id.tv_getcap).isEnabled());
        // The SMS code is read back under the tel: key for the new number.
        type(change, R.id.et_cap, TestUtil.issuedCode("sms", "tel:" + tel));
        change.findViewById(R.id.btn_change).performClick();
        // A successful change ends the session. The new number becomes the stored account and can
        // then log in with the unchanged password.
        TestUtil.waitUntil("the logout", () -> !UserController.isLogin());
        assertEquals(change.getString(R.string.string_change_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(tel, Hawk.get("HNYBUSER_ACCT"));
        assertEquals(MainActivity.class, started(change));
        assertEquals(tel, TestUtil.login(tel, PWD).getMobile());
    }

    @Test
    public void changePhoneByTheFaceCheckOpensThePhoneForm() {
        // The face check needs the camera and phone-state permissions granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ChangePhoneTypeActivity type = Robolectric.buildActivity(ChangePhoneTypeActivity.class).setup().get();
        type.findViewById(R.id.rl_real).performClick();
        type.findViewById(R.id.btn_change).performClick();
        // The face screen is started for a result, so the test builds it from the captured intent
        // and hands its result code back by hand.
        Intent faceIntent = shadowOf(type).getNextStartedActivityForResult().intent;
        MotionFaceActivity face = Robolectric.buildActivity(MotionFaceActivity.class, faceIntent).setup().get();
        face.findViewById(R.id.btn_motionface).performClick();
        TestUtil.waitUntil("the face check", face::isFinishing);
        shadowOf(type).receiveResult(faceIntent, shadowOf(face).getResultCode(), null);
        // Once the face check has passed, the type screen goes on to the phone form.
        assertEquals(ChangePhoneActivity.class, started(type));
    }

    @Test
    public void changePasswordLogsOutAndKeepsTheNewHash() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_pwd).performClick();
        ChangePwdActivity change = TestUtil.next(info);
        ((PwdEdittext) change.findViewById(R.id.et_oldpwd)).getmEtPwd().setText("Wrong123");
        ((PwdEdittext) change.findViewById(R.id.et_pwd)).getmEtPwd().setText("Newpw123");
        ((PwdEdittext) change.findViewById(R.id.pwd_input)).getmEtPwd().setText("Newpw123");
        // A wrong old password is refused first, and the new-password fields keep their text for
        // the retry.
        change.findViewById(R.id.btn_scan).performClick();
        TestUtil.waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((PwdEdittext) change.findViewById(R.id.et_oldpwd)).getmEtPwd().setText(PWD);
        // Retries with the correct old password.
        change.findViewById(R.id.btn_scan).performClick();
        TestUtil.waitUntil("the logout", () -> !UserController.isLogin());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the change, the stored hash is the SHA-256 of the new password.
        assertEquals(SecurityUtil.sha256Encode("Newpw123"), Hawk.get("HNYBPERSONALINFO"));
        assertEquals(MainActivity.class, started(change));
        assertEquals(phone, TestUtil.login(phone, "Newpw123").getMobile());
    }

    @Test
    public void tokenRefreshUserInfoRefreshAndAvatarForACaller() {
        // Every callback below stores either its result or its error text in this one reference.
        // The test waits until it is set, then clears it with getAndSet(null) before the next
        // request.
        AtomicReference<Object> got = new AtomicReference<>();
        // The app's RefreshTokenReq takes the access and refresh tokens explicitly and returns a
        // LoginBean.
        new cn.melreza.app.gansu.apireq.RefreshTokenReq() {
            @Override
            public void onRefreshSuc(LoginBean bean) {
                got.set(bean);
            }

            @Override
            public void onRefreshFail(String err) {
                got.set(err);
            }
        }.refreshToken(Hawk.get("HNYBACCESSTOKEN"), Hawk.get("HNYBREFRESHTOKEN"));
        TestUtil.waitUntil("the new tokens", () -> got.get() != null);
        LoginBean bean = (LoginBean) got.getAndSet(null);
        Hawk.put("HNYBACCESSTOKEN", bean.getAccessToken());
        // Stores the new access token and starts a key exchange for it before the library's own
        // refresh runs.
        KeyManager.getInstance().exchangeKeysAsync(bean.getAccessToken());

        // The password hash is stored again before the library's token refresh.
        Hawk.put("HNYBPERSONALINFO", SecurityUtil.sha256Encode(PWD));
        // This RefreshTokenReq takes no arguments and reports success without a value, so true
        // marks success.
        new RefreshTokenReq() {
            @Override
            public void onRefreshSuc() {
                got.set(true);
            }

            @Override
            public void onRefreshFail(String message) {
                got.set(message);
            }
        }.refreshToken();
        TestUtil.waitUntil("the token refresh", () -> got.get() != null);
        assertEquals(true, got.getAndSet(null));
        // The library refresh stored a token different from the one just obtained.
        assertNotEquals(bean.getAccessToken(), Hawk.get("HNYBACCESSTOKEN"));

        // A PNG data URL that is uploaded as the avatar and later expected back unchanged as the
        // user's icon.
        String icon = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        new ChangeUserIconReq() {
            @Override
            public void onChangeHeadSuc(boolean result) {
                got.set(result);
            }

            @Override
            public void onChangeHeadFail(String failCause) {
                got.set(failCause);
            }
        }.changeUserIcon(icon);
        TestUtil.waitUntil("the avatar upload", () -> got.get() != null);
        assertEquals(true, got.getAndSet(null));
        // Kept in a variable so the same instance can be called again after the HTTP client is
        // swapped.
        RefreshUserInfoUtil refresh = new RefreshUserInfoUtil() {
            @Override
            public void onRefershUserInfoSuc(UserInfo userInfo) {
                got.set(userInfo);
            }

            @Override
            public void onRefershUserInfoFail(String message) {
                got.set(message);
            }
        };
        refresh.refreshUserInfo();
        TestUtil.waitUntil("the user info", () -> got.get() != null);
        assertEquals(icon, ((UserInfo) got.getAndSet(null)).getIcon());

        // the user info loads, but the network drops before the active-status query
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new CryptoInterceptor())
                .addInterceptor(chain -> {
                    // Matches on the path suffix, so every other request still passes through
                    // CryptoInterceptor and out to the network.
                    if (chain.request().url().encodedPath().endsWith("/findByAccessToken")) {
                        // An IOException thrown from an interceptor fails that call, and its
                        // message reaches onRefershUserInfoFail, as the contains check shows.
                        throw new IOException("network down");
                    }
                    return chain.proceed(chain.request());
                })
                .build());
        refresh.refreshUserInfo();
        TestUtil.waitUntil("the refresh's failure", () -> got.get() != null);
        assertTrue(got.get().toString().contains("network down"));
    }
}
