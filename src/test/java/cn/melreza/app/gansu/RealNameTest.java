/*
 * Covers real-name certification, face verification and e-voucher activation under Robolectric:
 * the RealNameActivity form and its input rules, face checks through MotionFaceActivity and
 * AliPayMotionUtil, the voucher screens, and the request classes behind them. Most tests start
 * from a freshly registered, logged-in account and bring it to a certification state. certified
 * gives crtfState 1, identified gives 2 (name and ID held without a face check), and the voucher
 * flows end in 3. Request results are captured from anonymous subclasses into an AtomicReference
 * and polled. New screens are checked through the activity shadow's started-activity queue. Face
 * flows need camera and phone-state permissions granted first.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.gansu.apireq.AliFaceResultReq;
import cn.melreza.app.gansu.apireq.AliMotionParamReq;
import cn.melreza.app.gansu.apireq.RealnameReq;
import cn.melreza.app.gansu.apireq.SaveUserFaceReq;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.MotionParamBean;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;
import cn.melreza.app.gansu.pop.RealNamePop;
import cn.melreza.app.gansu.ui.AccountInfoActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MotionFaceActivity;
import cn.melreza.app.gansu.ui.OpenYssCardActivity;
import cn.melreza.app.gansu.ui.RealNameActivity;
import cn.melreza.app.gansu.ui.RealNameSucActivity;
import cn.melreza.app.gansu.ui.SelectNationActivity;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.contrarywind.view.WheelView;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Real-name certification, face verification, the e-voucher and its activation, the face check. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * Password used both to register and to log in each fresh account.
     */
    private static final String PWD = "Abc12345";
    /**
     * Voucher page address that the tests expect, to which the stored access token is appended.
     */
    private static final String VOUCHER = "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/evoucher-show?accessToken=";

    /**
     * Grants both permissions to the application up front.
     * faceVerificationAsksPermissionsAndActivatesVoucher calls this only after the app has asked,
     * so that request still happens.
     */
    private static void grantFace() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** A fresh account logged in and real-named (crtfState "1"). */
    private static UserInfo certified(String name) {
        TestUtil.login(TestUtil.register(PWD), PWD);
        // A new ID number for each account, so accounts made in one run never share an identity on
        // the server.
        return TestUtil.realName(name, TestUtil.newIdNumber());
    }

    /** A fresh account logged in whose name and ID the server holds without face verification ("2"); its ID. */
    private static String identified(String name) {
        // Calls RealnameReq directly instead of using the form. done receives a Boolean on success
        // or the error text on failure, so a failing assertEquals shows the server's error.
        TestUtil.login(TestUtil.register(PWD), PWD);
        String id = TestUtil.newIdNumber();
        AtomicReference<Object> done = new AtomicReference<>();
        new RealnameReq() {
            @Override
            public void onRealNameSuc(boolean isSuc) {
                done.set(isSuc);
            }

            @Override
            public void onRealNameFail(String err) {
                done.set(err);
            }
        }.realName(name, id);
        TestUtil.waitUntil("the identity", () -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
        return id;
    }

    /** Waits for the next activity from a and checks its class. */
    private static Intent started(Activity a, Class<?> c) {
        // Polls with peekNextStartedActivity so waiting does not consume the intent, then takes it
        // with getNextStartedActivity and checks the target class name.
        TestUtil.waitUntil(c.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Compares against the latest toast only, so an older toast with the same text does not
        // count.
        TestUtil.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Main with the tab at index tapped. */
    private static MainActivity tab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(index).performClick();
        return main;
    }

    @Test
    public void lockedIdentityIsCertifiedByFaceAndOpensSuccess() {
        // identified leaves a name and ID on the server, so the form is filled from them with both
        // fields disabled. The tip text is read by reflection to know when the popup's content has
        // arrived.
        String id = identified("赵敏");
        grantFace();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText name = a.findViewById(R.id.et_realname);
        EditText cert = a.findViewById(R.id.et_idcard);
        TestUtil.waitUntil("the form and tip", () -> id.contentEquals(cert.getText()) && ReflectionHelpers.getField(a, "tipContent") != null);
        assertEquals("赵敏", name.getText().toString());
        assertFalse(name.isEnabled() || cert.isEnabled());
        a.findViewById(R.id.tv_real_name).performClick();
        assertTrue(TestUtil.texts(TestUtil.shownPopup()).toString().contains("需要通过人脸识别确认是您本人操作"));
        // Confirming runs the face check, with permissions already granted, and finishes the form
        // once the success screen is opened.
        TestUtil.tapInPopup("确认");
        TestUtil.waitUntil("the success screen", a::isFinishing);
        RealNameSucActivity suc = TestUtil.next(a);
        suc.findViewById(R.id.btn_finish).performClick();
        started(suc, MainActivity.class);
        // After success, crtfState is 1 both in the user stored in Hawk and in the server's own
        // copy.
        UserInfo user = Hawk.get("HNYBUSER_INFO");
        assertEquals("1", user.getCrtfState());
        assertEquals(id, user.getCertNo());
        assertEquals("1", TestUtil.userInfo().getCrtfState());
    }

    @Test
    public void failedStatusQueryAfterIdentifyClosesTheLoading() {
        String id = identified("钱多");
        grantFace();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText cert = a.findViewById(R.id.et_idcard);
        TestUtil.waitUntil("the form and tip", () -> id.contentEquals(cert.getText()) && ReflectionHelpers.getField(a, "tipContent") != null);
        // The empty body makes the user-status query after identification fail. The expected
        // outcome is a toast, no popup left open and the form still showing.
        TestUtil.answerNext("/app/login/forward/locUser/findByAccessToken", "");
        a.findViewById(R.id.tv_real_name).performClick();
        TestUtil.tapInPopup("确认");
        toast("服务暂时不可用");
        assertNull(TestUtil.shownPopup());
        assertFalse(a.isFinishing());
    }

    @Test
    public void skippingLogsInUncertifiedAndOpensMain() {
        String phone = TestUtil.register(PWD);
        TestUtil.login(phone, PWD);
        // Deleting the logged-in flag and clearing UserController's info means the skip button
        // must log the user in again on its own.
        Hawk.delete("HNYBis_logined");
        UserController.clearUserInfo();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        TestUtil.waitUntil("the user info", () -> ReflectionHelpers.getField(a, "mUserInfo") != null);
        a.findViewById(R.id.tv_cancel_real_name).performClick();
        started(a, MainActivity.class);
        assertTrue(UserController.isLogin());
        assertEquals(phone, ((UserInfo) Hawk.get("HNYBUSER_INFO")).getMobile());
        // Skipping keeps the same phone but leaves crtfState at 0.
        assertEquals("0", ((UserInfo) Hawk.get("HNYBUSER_INFO")).getCrtfState());
    }

    /** Picks the card type at index on the wheel. */
    private static void cardType(RealNameActivity a, int index) {
        a.findViewById(R.id.tv_idcard_type).performClick();
        // The card-type wheel lives in the latest dialog; performItemClick selects the index and
        // tv_confirm applies it.
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) wheel.findViewById(R.id.wheel_view)).performItemClick(null, index, index);
        wheel.findViewById(R.id.tv_confirm).performClick();
    }

    private static void refused(RealNameActivity a, String name, String id, String message) {
        type(a, R.id.et_realname, name);
        type(a, R.id.et_idcard, id);
        a.findViewById(R.id.tv_real_name).performClick();
        // The toast is checked at once without waiting, and no authorisation popup may open, so
        // the rule must be enforced locally before any request.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull("no authorisation popup", TestUtil.shownPopup());
    }

    @Test
    public void inputFailingItsRuleIsRefused() {
        TestUtil.login(TestUtil.register(PWD), PWD);
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        String id = TestUtil.newIdNumber();
        refused(a, "", id, "请输入真实姓名");
        // Changing only the 18th character of a valid number keeps the length but makes the number
        // invalid.
        refused(a, "钱进", id.substring(0, 17) + (id.charAt(17) == '1' ? "2" : "1"), "请输入正确的身份证号码");
        cardType(a, 1);
        assertEquals("香港特区护照/港澳居民来往内地通行证", ((TextView) a.findViewById(R.id.tv_idcard_type)).getText().toString());
        // Card type 1 fixes the nation to Hong Kong and disables the nation row; type 3 is the
        // Taiwan pass, with its own message.
        assertEquals("中国香港", ((TextView) a.findViewById(R.id.tv_nation)).getText().toString());
        assertFalse(a.findViewById(R.id.rl_nation).isEnabled());
        refused(a, "钱进", "K123", "请输入正确的香港特区护照/港澳居民来往内地通行证");
        cardType(a, 3);
        refused(a, "钱进", "H12345678", "请输入正确的台湾居民来往大陆通行证");
    }

    @Test
    public void foreignerPicksNationFromServerList() {
        TestUtil.login(TestUtil.register(PWD), PWD);
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // Card type 4 shows the nation row and enables it.
        cardType(a, 4);
        View row = a.findViewById(R.id.rl_nation);
        assertTrue(row.getVisibility() == View.VISIBLE && row.isEnabled());
        row.performClick();
        // The pick is started for a result, so the request intent is kept in order to feed
        // SelectNationActivity's result back through receiveResult.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        SelectNationActivity nations = TestUtil.next(a);
        TestUtil.waitUntil("the nation list", () -> TestUtil.findText(nations.getWindow().getDecorView(), "美国") != null);
        TestUtil.findText(nations.getWindow().getDecorView(), "美国").performClick();
        assertTrue(nations.isFinishing());
        ShadowActivity s = shadowOf(nations);
        shadowOf(a).receiveResult(pick, s.getResultCode(), s.getResultIntent());
        assertEquals("美国", ((TextView) a.findViewById(R.id.tv_nation)).getText().toString());
    }

    @Test
    public void faceVerificationAsksPermissionsAndActivatesVoucher() {
        UserInfo user = certified("孙丽");
        MainActivity main = tab(4);
        AtomicReference<Object> got = new AtomicReference<>();
        new AliPayMotionUtil() {
            @Override
            protected void onMotionSuc(AuthResultBean bean) {
                got.set(bean);
            }

            @Override
            protected void onMotionFail(String message) {
                got.set(message);
            }
        }.startMotion(main, "01", user.getCertNo(), user.getName(), "CHN", "", true);
        // The first popup explains the permissions, and its 确定 triggers the runtime request that
        // is read back below.
        TestUtil.tapInPopup("确定");
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        grantFace();
        // Both permissions are reported as granted through the activity callback, matching the two
        // requested.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestUtil.waitUntil("the verification", () -> got.get() != null);
        // Success returns a link to the voucher page, the stored state becomes 3, and the Me tab's
        // button turns into a disabled activated label.
        assertTrue(String.valueOf(got.get()), ((AuthResultBean) got.get()).getLinkUrl().contains("/h5/evoucher-show"));
        assertEquals("3", ((UserInfo) Hawk.get("HNYBUSER_INFO")).getCrtfState());
        TextView cer = main.findViewById(R.id.tv_cer);
        TestUtil.waitUntil("the activated button", () -> "已激活".contentEquals(cer.getText()));
        assertFalse(cer.isEnabled());
    }

    @Test
    public void unknownVerificationFailsTheFaceCheck() throws InterruptedException {
        TestUtil.login(TestUtil.register(PWD), PWD);
        grantFace();
        MotionFaceActivity face = Robolectric.buildActivity(MotionFaceActivity.class).setup().get();
        // The hook asks the server to forget the next verification record. Its reply's data field
        // stays 0 until that has happened.
        TestUtil.hook("POST", "/stub/faces/forget", "");
        face.findViewById(R.id.btn_motionface).performClick();
        // the verification service's record expires before the app asks for the verdict
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to 20 s; the assertion ends the test if no verification is ever
        // issued.
        while (JSON.parseObject(TestUtil.hook("POST", "/stub/faces/forget", "")).getIntValue("data") == 0) {
            assertTrue("no verification issued", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // With the record gone, the verdict lookup fails: the toast shows and the face screen
        // finishes without RESULT_CODE_MOTION.
        toast("人脸检测未通过");
        assertTrue(face.isFinishing());
        assertNotEquals(MotionFaceActivity.RESULT_CODE_MOTION, shadowOf(face).getResultCode());
    }

    @Test
    public void inactiveVoucherIsActivatedThenOpened() {
        certified("周杰");
        grantFace();
        MainActivity main = tab(2);
        // A certified user whose voucher is not active is sent from tab 2 to the activation
        // screen.
        started(main, OpenYssCardActivity.class);
        OpenYssCardActivity open = Robolectric.buildActivity(OpenYssCardActivity.class).setup().get();
        open.findViewById(R.id.btn_active).performClick();
        // Activation opens the voucher page with the current token, finishes the activation screen
        // and stores state 3.
        Intent web = started(open, WebViewActivity.class);
        assertEquals(VOUCHER + Hawk.get("HNYBACCESSTOKEN"), web.getStringExtra("url"));
        assertTrue(open.isFinishing());
        assertEquals("3", ((UserInfo) Hawk.get("HNYBUSER_INFO")).getCrtfState());
        // Once active, tapping the header image opens the same voucher page.
        main.findViewById(R.id.iv_head_bg).performClick();
        assertEquals(VOUCHER + Hawk.get("HNYBACCESSTOKEN"), started(main, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void centreTabAsksUncertifiedUserToCertify() {
        TestUtil.login(TestUtil.register(PWD), PWD);
        MainActivity main = tab(2);
        // The dialog appears asynchronously, so the wait requires both the popup and its 立即认证
        // text.
        TestUtil.waitUntil("the dialog", () -> TestUtil.shownPopup() != null && TestUtil.findText(TestUtil.shownPopup(), "立即认证") != null);
        TestUtil.tapInPopup("立即认证");
        started(main, RealNameActivity.class);
    }

    @Test
    public void activationAgreementsOpenAssetPages() {
        OpenYssCardActivity open = Robolectric.buildActivity(OpenYssCardActivity.class).setup().get();
        TextView proxy = open.findViewById(R.id.tv_proxy);
        // The agreement text holds two clickable spans, opened in order: the user agreement, then
        // the service guidelines asset page.
        ClickableSpan[] links = ((Spanned) proxy.getText()).getSpans(0, proxy.length(), ClickableSpan.class);
        links[0].onClick(proxy);
        assertEquals("file:android_asset/user-agreement.html", started(open, WebViewActivity.class).getStringExtra("url"));
        links[1].onClick(proxy);
        assertEquals("file:android_asset/service-guidelines.html", started(open, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void meButtonFollowsCertificationState() {
        TestUtil.login(TestUtil.register(PWD), PWD);
        MainActivity main = tab(4);
        TextView cer = main.findViewById(R.id.tv_cer);
        // An uncertified user's button leads to real-name. Once certified, its label changes and
        // it leads to activation instead.
        assertEquals("去实人", cer.getText().toString());
        cer.performClick();
        started(main, RealNameActivity.class);
        TestUtil.realName("吴凡", TestUtil.newIdNumber());
        TestUtil.waitUntil("the activate button", () -> "去激活".contentEquals(cer.getText()));
        cer.performClick();
        started(main, OpenYssCardActivity.class);
    }

    @Test
    public void accountInfoRecertifiesThroughFaceCheck() {
        identified("郑和");
        // The server's user info, holding state 2 after identified, becomes the logged-in user, so
        // the account page offers the face check.
        UserController.setLoginSuc(TestUtil.userInfo());
        grantFace();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_realman).performClick();
        // The face check is started for a result; its result code is fed back through
        // receiveResult with no data.
        Intent check = shadowOf(info).peekNextStartedActivityForResult().intent;
        MotionFaceActivity face = TestUtil.next(info);
        face.findViewById(R.id.btn_motionface).performClick();
        TestUtil.waitUntil("the face check", face::isFinishing);
        assertEquals(MotionFaceActivity.RESULT_CODE_MOTION, shadowOf(face).getResultCode());
        shadowOf(info).receiveResult(check, shadowOf(face).getResultCode(), null);
        TextView cer = info.findViewById(R.id.tv_cer);
        TestUtil.waitUntil("the certified label", () -> "已认证".contentEquals(cer.getText()));
        // After the result, the label reads certified and the stored crtfState becomes 1.
        assertEquals("1", ((UserInfo) Hawk.get("HNYBUSER_INFO")).getCrtfState());
    }

    @Test
    public void realNamePopSubmitsIdentity() {
        TestUtil.login(TestUtil.register(PWD), PWD);
        // MotionFaceActivity serves only as a host window for the popup.
        Activity host = Robolectric.buildActivity(MotionFaceActivity.class).setup().get(); // any screen can show it
        String id = TestUtil.newIdNumber();
        AtomicReference<Object> got = new AtomicReference<>();
        new XPopup.Builder(host).asCustom(new RealNamePop(host) {
            @Override
            protected void onReaNameSuc(boolean realNameSuc) {
                got.set(realNameSuc);
            }

            @Override
            protected void onReaNameFail(String fail) {
                got.set(fail);
            }
        }).show();
        // Idling runs the popup's show animation, so its view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View pop = TestUtil.shownPopup();
        ((EditText) pop.findViewById(R.id.et_name)).setText("冯宁");
        ((EditText) pop.findViewById(R.id.et_cer)).setText(id);
        pop.findViewById(R.id.btn_next).performClick();
        TestUtil.waitUntil("the identity", () -> got.get() != null);
        assertEquals(Boolean.TRUE, got.get());
        assertNull(TestUtil.shownPopup());
        UserInfo user = TestUtil.userInfo();
        // Submitting through the popup identifies without a face check, so the server's state is 2
        // with the entered ID.
        assertEquals("2", user.getCrtfState());
        assertEquals(id, user.getCertNo());
    }

    @Test
    public void faceParamsAndSavedFaceNeedPassedVerification() {
        certified("陈晨");
        AtomicReference<Object> got = new AtomicReference<>();
        new AliMotionParamReq() {
            @Override
            public void onGetMotionParamSuc(MotionParamBean bean) {
                got.set(bean);
            }

            @Override
            public void onGetMotionParamFail(String failCause) {
                got.set(failCause);
            }
        }.getMotionParam(AliMotionParamReq.IDENTITY_CARD, "", "", "");
        TestUtil.waitUntil("the params", () -> got.get() != null);
        MotionParamBean bean = (MotionParamBean) got.get();
        assertEquals(AliMotionParamReq.IDENTITY_CARD, bean.getBizcode());
        SaveUserFaceReq save = new SaveUserFaceReq() {
            @Override
            public void onSaveUserFaceSuc(boolean isSuc) {
                got.set(isSuc);
            }

            @Override
            public void onSaveUserFaceFail(String err) {
                got.set(err);
            }
        };
        got.set(null);
        // Saving the face before the verdict has been fetched is refused with the not-passed
        // message.
        save.saveFace(bean.getCertifyId());
        TestUtil.waitUntil("the refusal", () -> got.get() != null);
        assertEquals("人脸识别未通过", got.get());
        // got is cleared before each call, so every wait sees only that call's answer.
        got.set(null);
        new AliFaceResultReq() {
            @Override
            public void onGetMotionResultSuc(AuthResultBean b) {
                got.set(true);
            }

            @Override
            public void onGetMotionResultFail(String msg) {
                got.set(msg);
            }
        }.getFaceResult(bean.getCertifyId());
        TestUtil.waitUntil("the verdict", () -> got.get() != null);
        got.set(null);
        // Once AliFaceResultReq has fetched the verdict for the same certifyId, the same save
        // succeeds.
        save.saveFace(bean.getCertifyId());
        TestUtil.waitUntil("the saved face", () -> got.get() != null);
        assertEquals(Boolean.TRUE, got.get());
    }
}
