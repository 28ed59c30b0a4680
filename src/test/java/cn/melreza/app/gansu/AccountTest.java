/*
 * Robolectric tests of the signed-out account flows, plus static helpers that AccountInfoTest also
 * imports. Tests build the real activities, fill fields by id and tap buttons. They wait with
 * TestUtil.waitUntil for asynchronous server replies, then read the result from the latest toast,
 * Hawk keys, UserController.isLogin and the next started activity. Image captcha codes come from
 * the /stub/codes listing fetched through TestUtil.hook. SMS codes come from TestUtil.issuedCode,
 * keyed by a purpose prefix and the phone. realNamed prepares a registered, real-named account,
 * then clears local state so the test begins signed out.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.apireq.AddDeviceAuthReq;
import cn.melreza.app.gansu.apireq.IDentifyReq;
import cn.melreza.app.gansu.ui.FingerGuideActivity;
import cn.melreza.app.gansu.ui.ForgetPwdActivity;
import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.RealNameActivity;
import cn.melreza.app.gansu.ui.RegistActivity;
import cn.melreza.app.gansu.ui.SelectNationActivity;
import cn.melreza.app.gansu.views.PwdEdittext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login gate, password login with its image captcha and device authorisation, registration, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * The password every test account is registered with; AccountInfoTest reads it through a
     * static import.
     */
    static final String PWD = "Abc12345";
    private ActivityController<MainActivity> main;

    @Test
    public void meTabAndMessageIconSendALoggedOutUserToLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        CommonTabLayout tabs = main.get().findViewById(R.id.tab);
        tapTab(tabs, AppConstant.TAB_ME);
        // A signed-out tap on Me shows a login prompt, starts LoginActivity and leaves the Home
        // tab selected.
        assertEquals(main.get().getString(R.string.string_loginfirst), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, started(main.get()));
        assertEquals(AppConstant.TAB_HOME, tabs.getCurrentTab());
        main.get().findViewById(R.id.iv_msg).performClick();
        assertEquals(LoginActivity.class, started(main.get()));
    }

    @Test
    public void passwordLoginByIdNumberLogsInOpensTheMeTabAndOffersFingerprint() {
        // Type 01 with a trusted device, so no device popup appears; the login uses acct[1], the
        // ID number, instead of the phone.
        String[] acct = realNamed("01", true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = openLogin();
        fill(login, acct[1], PWD, lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitUntil("the login", UserController::isLogin);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After real-naming, the stored user has the phone as its mobile and certification state
        // 1.
        UserInfo user = Hawk.get("HNYBUSER_INFO");
        assertEquals(acct[0], user.getMobile());
        assertEquals("1", user.getCrtfState());
        // The password is stored as its SHA-256 hash, not as plain text.
        assertEquals(SecurityUtil.sha256Encode(PWD), Hawk.get("HNYBPERSONALINFO"));
        // The MainActivity opened before the login has switched to the Me tab.
        assertEquals(AppConstant.TAB_ME, ((CommonTabLayout) main.get().findViewById(R.id.tab)).getCurrentTab());
        assertTrue(login.isFinishing());
        assertEquals(FingerGuideActivity.class, started(login));
    }

    @Test
    public void loginOfAnAccountNotRealNamedGoesToRealName() {
        // The account is registered but not real-named, so the login goes to RealNameActivity and
        // no session starts, yet the password hash is still stored.
        String phone = TestUtil.register(PWD);
        LoginActivity login = openLogin();
        fill(login, phone, PWD, lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitUntil("real-name screen", login::isFinishing);
        assertEquals(RealNameActivity.class, started(login));
        assertFalse(UserController.isLogin());
        assertEquals(SecurityUtil.sha256Encode(PWD), Hawk.get("HNYBPERSONALINFO"));
    }

    @Test
    public void failedStatusQueryAfterLoginClosesTheLoading() {
        String phone = TestUtil.register(PWD);
        LoginActivity login = openLogin();
        fill(login, phone, PWD, lastCaptcha());
        // The next reply for the status query is made empty, so the login fails after the token
        // step. The check is that no loading popup is left showing.
        TestUtil.answerNext("/app/login/forward/locUser/findByAccessToken", "");
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitUntil("the failure", () -> "服务暂时不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestUtil.shownPopup());
    }

    @Test
    public void captchaIsShownOnOpenAndRenewedOnTapAndAfterAWrongCode() {
        LoginActivity login = openLogin();
        ImageView image = login.findViewById(R.id.iv_imgcode);
        // Forces a fresh captcha so the drawable in hand is the current one before the wrong code
        // is sent.
        renewCaptcha(login);
        Drawable shown = image.getDrawable();
        fill(login, "13912345678", "Demo1234", "abcd");
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitUntil("the refusal", () -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Compared by reference, so any new drawable object counts as a renewed captcha.
        TestUtil.waitUntil("a captcha after the failure", () -> image.getDrawable() != shown);
        assertFalse(UserController.isLogin());
    }

    @Test
    public void loginChecksAgreementFieldsAndPassword() {
        LoginActivity login = openLogin();
        fill(login, "13912345678", "Demo1234", lastCaptcha());
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(false);
        // Each step breaks one field while the others stay valid, and tapLogin reads the toast
        // that the local check shows at once.
        assertEquals(login.getString(R.string.string_regist_pagree), tapLogin(login));
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        type(login, R.id.et_account, "");
        assertEquals(login.getString(R.string.string_login_emptyaccount), tapLogin(login));
        // Five digits fail the account format check; 13912345678 passes it.
        type(login, R.id.et_account, "12345");
        assertEquals(login.getString(R.string.string_login_erroraccount), tapLogin(login));
        type(login, R.id.et_account, "13912345678");
        type(login, R.id.et_imgcode, "");
        assertEquals("请输入验证码", tapLogin(login));
        fill(login, "13912345678", "", lastCaptcha());
        assertEquals(login.getString(R.string.string_login_emptypwd), tapLogin(login));
        // A wrong password passes the local checks and is refused by the server, so this reply is
        // awaited rather than read at once.
        fill(login, "13912345678", "Wrong123", lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserController.isLogin());
    }

    @Test
    public void untrustedDeviceIsCancelledOrTrustedAfterTheFaceCheck() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Type 01 on a device that is not trusted, so the login asks whether to trust the device.
        String[] acct = realNamed("01", false);
        LoginActivity login = openLogin();
        fill(login, acct[0], PWD, lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        waitForPopup("您未授权过此设备，是否信任此设备？");
        TestUtil.tapInPopup("取消");
        // Cancelling leaves the access token stored as an empty string and no session started.
        assertEquals("", Hawk.get("HNYBACCESSTOKEN"));
        assertFalse(UserController.isLogin() || login.isFinishing());
        // Fetches a new captcha so that lastCaptcha returns the one now on screen.
        renewCaptcha(login);
        fill(login, acct[0], PWD, lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        waitForPopup("您未授权过此设备，是否信任此设备？");
        TestUtil.tapInPopup("信任");
        // Trusting with a type 01 account brings a face-check notice; confirming it runs the face
        // check, which ends in the login.
        assertTrue(String.join("", TestUtil.texts(TestUtil.shownPopup())).contains("为保障您的账户安全"));
        TestUtil.tapInPopup("确认");
        TestUtil.waitUntil("the login after the face check", UserController::isLogin);
        assertTrue(login.isFinishing());
    }

    @Test
    public void foreignerTrustsTheDeviceWithoutAFaceCheck() {
        // A type 07 account is trusted without the face-check notice, so the login completes on
        // the trust button alone.
        String[] acct = realNamed("07", false);
        LoginActivity login = openLogin();
        fill(login, acct[0], PWD, lastCaptcha());
        login.findViewById(R.id.btn_login).performClick();
        waitForPopup("您未授权过此设备，是否信任此设备？");
        TestUtil.tapInPopup("信任");
        TestUtil.waitUntil("the login", UserController::isLogin);
        assertEquals("07", ((UserInfo) Hawk.get("HNYBUSER_INFO")).getCertType());
    }

    @Test
    public void registrationWithSmsCountdownCardTypeNationAndTwoAgreements() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The phone is 136 plus eight digits taken from the clock. For example, nanoTime
        // 123456789012345 gives 123456789012 µs, mod 10^8 is 56789012, so the phone is
        // 13656789012. %08d pads smaller values with zeros.
        String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        type(reg, R.id.et_account, phone);
        TextView getCap = reg.findViewById(R.id.tv_getcap);
        getCap.performClick();
        TestUtil.waitUntil("the SMS code", () -> !getCap.isEnabled());
        // The countdown starts at 60s; after 61 seconds on the idle main looper the button is
        // enabled again and shows its label.
        assertEquals("60s", getCap.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCap.isEnabled());
        assertEquals("获取验证码", getCap.getText().toString());

        reg.findViewById(R.id.tv_card_type).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Picks index 4 on the card-type wheel and confirms, and the field then shows that type's
        // name.
        shadowOf((ListView) wheel.findViewById(R.id.wheel_view)).performItemClick(4);
        wheel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("外国人永久居留身份证", ((TextView) reg.findViewById(R.id.tv_card_type)).getText().toString());
        reg.findViewById(R.id.rl_nation).performClick();
        // The nation picker is started for a result; the test builds it from the captured intent
        // and delivers its result intent back.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        SelectNationActivity nations = Robolectric.buildActivity(SelectNationActivity.class, pick).setup().get();
        TestUtil.waitUntil("the nations", () -> TestUtil.findText(nations.getWindow().getDecorView(), "美国") != null);
        EditText keyword = nations.findViewById(R.id.et_keyword);
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) ((RecyclerView) nations.findViewById(R.id.recyclerView)).getAdapter();
        keyword.setText("中国香");
        // The filter narrows the list: this longer query has one match, the shorter one four, and
        // an empty query all 24.
        TestUtil.waitUntil("one match", () -> shown.getData().size() == 1);
        keyword.setText("中国");
        TestUtil.waitUntil("the four matches of the shorter query", () -> shown.getData().size() == 4);
        keyword.setText("");
        TestUtil.waitUntil("every nation", () -> shown.getData().size() == 24);
        TestUtil.findText(nations.getWindow().getDecorView(), "美国").performClick();
        shadowOf(reg).receiveResult(pick, shadowOf(nations).getResultCode(), shadowOf(nations).getResultIntent());
        assertEquals("美国", ((TextView) reg.findViewById(R.id.tv_nation)).getText().toString());

        // The registration SMS code is read back under the reg: key for this phone.
        type(reg, R.id.et_cap, TestUtil.issuedCode("sms", "reg:" + phone));
        ((PwdEdittext) reg.findViewById(R.id.pwd_input)).getmEtPwd().setText(PWD);
        ((PwdEdittext) reg.findViewById(R.id.surepwd_input)).getmEtPwd().setText(PWD);
        reg.findViewById(R.id.btn_regist).performClick();
        // Registering opens a two-page agreement popup. Its confirm button starts disabled, and
        // idling 5 seconds lets the tap go through on each page.
        View pop = TestUtil.shownPopup();
        WebView content = pop.findViewById(R.id.wv_msg);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("我们仅在提供医保服务所必需的范围内"));
        TextView sure = pop.findViewById(R.id.btn_pos);
        assertFalse(sure.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        sure.performClick();
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("您注册并使用本应用即表示同意"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        sure.performClick();
        // Confirming the second page without ticking the box is refused with the agreement toast.
        assertEquals(reg.getString(R.string.string_regist_pagree), ShadowToast.getTextOfLatestToast());
        ((CheckBox) pop.findViewById(R.id.ck_agree)).setChecked(true);
        sure.performClick();
        TestUtil.waitUntil("the registration", reg::isFinishing);
        assertEquals(reg.getString(R.string.string_regist_suc), ShadowToast.getTextOfLatestToast());
        // The login screen that registration starts is prefilled with the new phone.
        LoginActivity login = TestUtil.next(reg);
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = TestUtil.register(PWD);
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        ForgetPwdActivity forget = TestUtil.next(login);
        type(forget, R.id.et_account, phone);
        // A made-up code is refused before a real one is requested.
        type(forget, R.id.et_cap, "123456");
        ((PwdEdittext) forget.findViewById(R.id.pwd_input)).getmEtPwd().setText("Newpw123");
        ((PwdEdittext) forget.findViewById(R.id.surepwd_input)).getmEtPwd().setText("Newpw123");
        forget.findViewById(R.id.btn_confirm).performClick();
        TestUtil.waitUntil("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        forget.findViewById(R.id.tv_getcap).performClick();
        TestUtil.waitUntil("the SMS code", () -> !forget.findViewById(R.id.tv_getcap).isEnabled());
        // The reset SMS code is read back under the pwd: key for this phone.
        type(forget, R.id.et_cap, TestUtil.issuedCode("sms", "pwd:" + phone));
        forget.findViewById(R.id.btn_confirm).performClick();
        TestUtil.waitUntil("the reset", forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, TestUtil.login(phone, "Newpw123").getMobile());
    }

    /** A fresh account real-named as certType (face verified) through the app's requests, the device trusted or not, then logged out: {phone, certNo}. */
    static String[] realNamed(String certType, boolean trustDevice) {
        String phone = TestUtil.register(PWD);
        TestUtil.login(phone, PWD);
        String certNo = TestUtil.newIdNumber();
        TestUtil.realName("张三丰", certNo);
        AtomicReference<Object> done = new AtomicReference<>();
        // For type 07 the certificate type is changed through IDentifyReq, with USA as the
        // country. The wait clears the shared slot, so the device step starts empty.
        if ("07".equals(certType)) {
            new IDentifyReq() {
                @Override
                public void onIdentifySuc(boolean isSuc) {
                    done.set(isSuc);
                }

                @Override
                public void onIdentifyFail(String msg) {
                    done.set(msg);
                }
            }.identify("张三丰", "07", certNo, "USA");
            TestUtil.waitUntil("the certificate type", () -> Boolean.TRUE.equals(done.getAndSet(null)));
        }
        if (trustDevice) {
            new AddDeviceAuthReq() {
                @Override
                public void onAddDeviceAuthSuc() {
                    done.set(true);
                }

                @Override
                public void onAddDeviceAuthFail(String msg) {
                    done.set(msg);
                }
            }.addDeviceAuth(RuntimeEnvironment.getApplication(), phone, certNo, "1");
            TestUtil.waitUntil("the trusted device", () -> Boolean.TRUE.equals(done.get()));
        }
        // Clearing Hawk and the session keys signs out on this side only, so the caller's test
        // starts signed out with the prepared account.
        Hawk.deleteAll();
        KeyManager.getInstance().clearSessionKeys();
        return new String[]{phone, certNo};
    }

    private static LoginActivity openLogin() {
        // Waits for the first captcha so that lastCaptcha has a code to return.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView image = login.findViewById(R.id.iv_imgcode);
        TestUtil.waitUntil("the captcha", () -> image.getDrawable() != null);
        return login;
    }

    /** Taps the captcha image and waits for the new one. */
    private static void renewCaptcha(LoginActivity login) {
        ImageView image = login.findViewById(R.id.iv_imgcode);
        // Keeps the old drawable so any new object counts as the renewed captcha.
        Drawable old = image.getDrawable();
        image.performClick();
        TestUtil.waitUntil("a new captcha", () -> image.getDrawable() != old);
    }

    /**
     * Ticks the agreement box, then sets account, password and captcha; the password goes into the
     * EditText inside PwdEdittext.
     */
    private static void fill(LoginActivity login, String acct, String pwd, String imgCode) {
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        type(login, R.id.et_account, acct);
        ((PwdEdittext) login.findViewById(R.id.pwd_input)).getmEtPwd().setText(pwd);
        type(login, R.id.et_imgcode, imgCode);
    }

    private static String tapLogin(LoginActivity login) {
        // Resets the toast record first, so a tap that shows no toast returns null rather than an
        // older message; idling the main looper runs the work the click posted.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity class the given one started last. */
    static Class<?> started(Activity from) {
        try {
            // getNextStartedActivity consumes one recorded intent, most recent first, so repeated
            // calls step back through earlier starts.
            return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as an assertion error so a test fails without declaring the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text of the EditText with this id in the given activity.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a tab of the main strip as a person would. */
    static void tapTab(CommonTabLayout tabs, int index) {
        View v = tabs.getTitleView(index);
        // The title view has no click listener of its own, so the loop climbs its parents until it
        // reaches the view that handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles the main looper so whatever the tap posted has run before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until a popup is showing and that popup contains the given text.
     */
    static void waitForPopup(String text) {
        TestUtil.waitUntil("popup \"" + text + "\"", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), text) != null);
    }

    private static JSONObject captchas() {
        // OrderedField keeps the document's key order, which lastCaptcha relies on.
        return JSON.parseObject(TestUtil.hook("GET", "/stub/codes", null), Feature.OrderedField)
                .getJSONObject("data").getJSONObject("captcha");
    }

    /** The captcha code the server issued last (the one the open login screen shows). */
    private static String lastCaptcha() {
        String code = null;
        // Keeps the last value in document order; if no codes were issued it returns null.
        for (Object c : captchas().values()) {
            code = (String) c;
        }
        return code;
    }
}
