/*
 * Robolectric tests for the Me tab of MainActivity and the screens its rows open, run against the
 * stub backend that TestUtil controls. meTab() builds a new main screen, stores it in the field
 * main and switches to the Me tab; nextWebUrl and the TestUtil.next calls read started activities
 * from that field, so meTab must run first in each test. The tests log in or real-name accounts
 * through TestUtil, adjust the cached user in Hawk where a state is needed, and then check header
 * texts and visibility, started intents, toasts and the consult records the stub keeps.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.fragment.MeFragment;
import cn.melreza.app.gansu.ui.AddCardActivity;
import cn.melreza.app.gansu.ui.FeedbackActivity;
import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MyBankCardActivity;
import cn.melreza.app.gansu.ui.SettingActivity;
import cn.melreza.app.gansu.ui.ShareActivity;
import cn.melreza.app.gansu.ui.ShowSucActivity;
import cn.melreza.app.gansu.ui.VerifyPhoneActivity;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab: profile header, cockpit row, web shortcuts and rows, bank cards, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * Set by each meTab() call; the most recent main screen is the one the helpers read from.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Camera and media permissions are granted so the feedback photo path does not stop at a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Main with the Me tab tapped; returns the tab's view. */
    private View meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab layout's first child holds one view per tab; child 4 is the Me tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        // Gives the fragment switch time to attach the Me fragment before looking for it.
        TestUtil.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The web page the app opened last (waiting for the jump's requests). */
    private String nextWebUrl() {
        // A one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes it, so it cannot be fetched a second time.
        Intent[] got = new Intent[1];
        TestUtil.waitUntil("a web page", () -> (got[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), got[0].getComponent().getClassName());
        // Returns the "url" extra the app passed to the web screen, without starting that screen.
        return got[0].getStringExtra("url");
    }

    @Test
    public void headerFollowsServerStateLogoutAndLogin() {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        String id;
        // Retries until the digit at index 16 is even; with such a number the header shows the
        // girl head asserted below.
        do {
            id = TestUtil.newIdNumber();
        } while ((id.charAt(16) - '0') % 2 != 0);
        UserInfo user = TestUtil.realName("李娜", id);
        // The cached user is stored as not yet real-person verified before the tab is built.
        user.setCrtfState("0");
        Hawk.put("HNYBUSER_INFO", user);
        View me = meTab();
        // An 11-digit phone is shown with its first three and last four digits and **** in
        // between.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(me, R.id.tv_phone));
        assertEquals("*娜", text(me, R.id.tv_name));
        assertEquals(R.mipmap.girl_default_head, shadowOf(((ImageView) me.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        // 本地缓存仍是未实人，服务端已是 "1"
        TestUtil.waitUntil("the state from the server", () -> "去激活".equals(text(me, R.id.tv_cer)));

        UserController.setLogoutSuc();
        // Logout clears the header through its callback, so the test waits for the phone text to
        // empty.
        TestUtil.waitUntil("the logout", () -> text(me, R.id.tv_phone).isEmpty());
        assertEquals("", text(me, R.id.tv_name));
        assertEquals("去实人", text(me, R.id.tv_cer));
        me.findViewById(R.id.rl_setting).performClick();
        // Logged out, the settings row sends the user to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestUtil.login(phone, "Abc12345");
        // Logging in again refills the existing tab without rebuilding it.
        TestUtil.waitUntil("the login", () -> "*娜".equals(text(me, R.id.tv_name)));
    }

    @Test
    public void cockpitRowOpensMenuWithPoolAreaAndLogoutClearsTheTab() {
        TestUtil.login("13912345678", "Demo1234");
        UserInfo user = TestUtil.realName("王小明", "620102199001011233");
        // With state "3" cached, the verification button is disabled.
        user.setCrtfState("3");
        Hawk.put("HNYBUSER_INFO", user);
        View me = meTab();
        assertFalse(me.findViewById(R.id.tv_cer).isEnabled());
        // The cockpit row appears only after an asynchronous answer.
        TestUtil.waitUntil("the cockpit row", () -> me.findViewById(R.id.ll_ydjsc).getVisibility() == View.VISIBLE);
        assertEquals("健康商城", text(me, R.id.tv_ydjsc));
        me.findViewById(R.id.rl_ydjsc).performClick();
        String url = nextWebUrl();
        // The regex accepts any http host; the path, the pool-area value and the stored access
        // token must match exactly.
        assertTrue(url, url.matches("http://.*/h5/#/mall/index\\?poolareaNo=620100&accessToken=" + Hawk.get("HNYBACCESSTOKEN")));

        // Logging out hides the cockpit row and enables the verification button again.
        UserController.setLogoutSuc();
        TestUtil.waitUntil("the logout", () -> text(me, R.id.tv_phone).isEmpty());
        assertEquals(View.GONE, me.findViewById(R.id.ll_ydjsc).getVisibility());
        assertTrue(me.findViewById(R.id.tv_cer).isEnabled());
        SwipeRefreshLayout swipe = me.findViewById(R.id.swipe);
        // The spinner is set first so the assert below shows that onRefresh turns it off
        // synchronously when logged out.
        swipe.setRefreshing(true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                ((MeFragment) f).onRefresh();
            }
        }
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void webShortcutsOpenTheirPages() {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        TestUtil.realName("赵六", TestUtil.newIdNumber());
        View me = meTab();
        String base = "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/";
        // Each shortcut appends the stored access token to its page path.
        String token = "accessToken=" + Hawk.get("HNYBACCESSTOKEN");
        me.findViewById(R.id.rl_info).performClick();
        assertEquals(base + "common/user-info?" + token, nextWebUrl());
        // Moves the looper clock forward one second and runs what falls due between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        me.findViewById(R.id.rl_msg).performClick();
        assertEquals(base + "agencyZone/message-center?" + token, nextWebUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        me.findViewById(R.id.rl_bj_ysh).performClick();
        assertEquals(base + "common/work-progress?active=2&" + token, nextWebUrl());
    }

    @Test
    public void rowsOpenTheirScreens() {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        View me = meTab();
        ShadowActivity shadow = shadowOf(main);
        me.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.rl_share).performClick();
        ShareActivity share = TestUtil.next(main);
        assertNotNull(share.findViewById(R.id.iv_qr));
        me.findViewById(R.id.rl_qqzh).performClick();
        // An entry that is not yet open shows a notice popup instead of starting a screen.
        assertTrue(TestUtil.texts(TestUtil.shownPopup()).contains("该功能暂未开放，敬请期待"));
    }

    @Test
    public void bankCardAddsThroughChecksAndPhone() {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        meTab().findViewById(R.id.rl_bank).performClick();
        MyBankCardActivity list = TestUtil.next(main);
        RecyclerView rv = list.findViewById(R.id.rv_bank);
        // The list holds five adapter items, the last of which is the footer.
        assertEquals(5, rv.getAdapter().getItemCount());
        // Scrolling and idling make sure the footer's view holder exists before it is looked up.
        rv.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        // 页脚 "添加银行卡"
        ((ViewGroup) rv.findViewHolderForAdapterPosition(4).itemView).getChildAt(0).performClick();
        AddCardActivity add = TestUtil.next(list);
        ((EditText) add.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.et_idcard)).setText(TestUtil.newIdNumber());
        ((EditText) add.findViewById(R.id.et_yhk)).setText("6222021234567890124");
        // The two card numbers differ only in the last digit; the app rejects the first with a
        // toast and starts nothing.
        add.findViewById(R.id.btn_next).performClick();
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_yhk)).setText("6222021234567890128");
        add.findViewById(R.id.btn_next).performClick();
        VerifyPhoneActivity verify = TestUtil.next(add);
        ((EditText) verify.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) verify.findViewById(R.id.et_code)).setText("123456");
        verify.findViewById(R.id.btn_next).performClick();
        ShowSucActivity suc = TestUtil.next(verify);
        assertEquals("添加成功", text(suc.getWindow().getDecorView(), R.id.tv_centertitle));
        assertEquals(R.mipmap.showaddsuc, shadowOf(((ImageView) suc.findViewById(R.id.iv_suc)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackSendsTextAndPhoto() throws Exception {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        meTab().findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity fb = TestUtil.next(main);
        fb.findViewById(R.id.btn_submit).performClick();
        // Submitting with no text stops at a toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) fb.findViewById(R.id.et_feedback)).setText("挂号页面打不开");
        // The counter shows the length of the entered text against a 200 limit; the text here has
        // 7 characters.
        assertEquals("7/200", text(fb.getWindow().getDecorView(), R.id.tv_num));
        // a photo of camera size, which the app compresses before sending
        int[] px = new int[1600 * 1200];
        // Seeded random noise gives the same pixels every run, and noisy pixels keep the JPEG
        // large.
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xff000000 | r.nextInt(0xffffff);
        }
        File img = new File(fb.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(px, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The source file must exceed 300 KiB so the compressed photo can be shown to be smaller.
        assertTrue(img.length() > 300 * 1024);
        fb.findViewById(R.id.iv_addphoto).performClick();
        TestUtil.tapInPopup("从相册选择");
        Intent pick = shadowOf(fb).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the file URI back as the picker's result.
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The app fills mPhotoPath once compression finishes.
        TestUtil.waitUntil("the compressed photo", () -> !ReflectionHelpers.<String>getField(fb, "mPhotoPath").isEmpty());
        fb.findViewById(R.id.btn_submit).performClick();
        TestUtil.waitUntil("the feedback", fb::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A GET with a null body reads the stub's stored consults and the map of file sizes keyed
        // by file id.
        JSONObject data = JSON.parseObject(TestUtil.hook("GET", "/stub/consults", null)).getJSONObject("data");
        JSONArray consults = data.getJSONArray("consults");
        JSONObject last = consults.getJSONObject(consults.size() - 1);
        int files = data.getJSONObject("fileSizes").size();
        assertEquals(phone, last.getString("uact"));
        assertEquals("挂号页面打不开", last.getString("csltCont"));
        File sent = new File(ReflectionHelpers.<String>getField(fb, "mPhotoPath"));
        // The file sent is the compressed copy, and the stub recorded exactly its size under the
        // consult's file id.
        assertTrue(sent.length() < img.length());
        assertEquals((int) sent.length(), data.getJSONObject("fileSizes").getIntValue(last.getString("fileIds")));

        // without a photo the feedback is stored with no file
        meTab().findViewById(R.id.rl_feedback).performClick();
        // A second feedback sent without a photo.
        FeedbackActivity textOnly = TestUtil.next(main);
        ((EditText) textOnly.findViewById(R.id.et_feedback)).setText("只有文字");
        textOnly.findViewById(R.id.btn_submit).performClick();
        TestUtil.waitUntil("the feedback", textOnly::isFinishing);
        data = JSON.parseObject(TestUtil.hook("GET", "/stub/consults", null)).getJSONObject("data");
        consults = data.getJSONArray("consults");
        last = consults.getJSONObject(consults.size() - 1);
        assertEquals("只有文字", last.getString("csltCont"));
        // It is stored with an empty file-id field and adds no entry to the file-size map.
        assertEquals("", last.getString("fileIds"));
        assertEquals(files, data.getJSONObject("fileSizes").size());
    }
}
