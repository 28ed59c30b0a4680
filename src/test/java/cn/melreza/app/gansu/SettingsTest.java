/*
 * Drives the settings screens in Robolectric against stubbed server replies and checks what the
 * user sees: update prompts, the trusted-device list with its detail and delete flow, rows that
 * open web pages, the About version and the font-size choice. Activities are started through the
 * private start and next helpers, and each asynchronous reply is awaited with TestUtil.waitUntil
 * before anything is asserted. Device tests register and log in a new user, then trust two devices
 * through the same request a login sends, so the server's list has a known order.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.apireq.AddDeviceAuthReq;
import cn.melreza.app.gansu.apireq.DeleteDeviceAuthReq;
import cn.melreza.app.gansu.ui.AboutActivity;
import cn.melreza.app.gansu.ui.DeviceInfoActivity;
import cn.melreza.app.gansu.ui.DeviceManagerActivity;
import cn.melreza.app.gansu.ui.FontSizeActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.SettingActivity;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Settings: update check, trusted devices, web rows and About, font size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * The non-forced reply carrying the app's own version, 1.0.20. It is put back after the
     * forced-update test so that a later check from Settings reports the app as up to date and
     * shows no dialog.
     */
    private static final String SHIPPED_VERSION = "{\"version\":\"1.0.20\",\"versionCode\":\"111\",\"forceType\":\"N\"}";

    private <T extends Activity> T start(Class<T> c) {
        return start(c, null);
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible, so views exist
        // and their click listeners are bound before the test touches them.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity from asked for last, started. */
    private <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // the next intent that the activity started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The same intent is passed on so the new activity can read the extras its caller put in.
        return start(c, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void forcedUpdateOnStartDownloadsThePackage() throws Exception {
        // versionCode 112 is above the shipped 111, and forceType Y marks the update as forced.
        TestUtil.hook("POST", "/stub/version", "{\"version\":\"1.0.21\",\"versionCode\":\"112\",\"forceType\":\"Y\"}");
        try {
            MainActivity main = start(MainActivity.class);
            // The version check answers asynchronously after MainActivity starts, so the test
            // polls for the dialog rather than reading it at once.
            TestUtil.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否升级到1.0.21版本？", shadowOf(dialog).getTitle().toString());
            assertTrue(TestUtil.texts(dialog.getWindow().getDecorView()).contains("1. 优化医保电子凭证展示\n2. 修复已知问题"));
            // A forced update offers no way out: the dialog cannot be cancelled and its negative
            // button is hidden.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // The array lets the lambda keep the intent it polled; because getNextStartedActivity
            // removes what it returns, the intent must be kept from the same call that found it
            // non-null.
            TestUtil.waitUntil("the installer", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(main.getExternalCacheDir(), "app.apk");
            byte[] bytes = Files.readAllBytes(apk.toPath());
            // An APK is a zip archive, so a complete download begins with the zip signature "PK".
            assertEquals("PK", new String(bytes, 0, 2));
            assertEquals("安装", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            // Restored in finally so that a failed assertion still leaves the normal reply for the
            // other tests.
            TestUtil.hook("POST", "/stub/version", SHIPPED_VERSION);
        }
    }

    @Test
    public void checkFromSettingsSaysLatest() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_checkupdate).performClick();
        TestUtil.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Trusts the device with the given id and model for the logged-in user, as a login on it would. */
    private static void trust(UserInfo user, String androidId, String model) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the request so that the device it registers carries this id and model; the
        // detail screen later shows the id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        ShadowBuild.setModel(model);
        // Holds true on success or the failure text, so null means no answer yet, and the final
        // assertion shows the server's cause when trust fails.
        AtomicReference<Object> done = new AtomicReference<>();
        new AddDeviceAuthReq() {
            @Override
            public void onAddDeviceAuthSuc() {
                done.set(true);
            }

            @Override
            public void onAddDeviceAuthFail(String failCause) {
                done.set(failCause);
            }
        }.addDeviceAuth(app, user.getMobile(), user.getCertNo(), "1");
        TestUtil.waitUntil("the device", () -> done.get() != null);
        assertEquals(true, done.get());
    }

    /** Settings › 设备管理 with the server's list shown. */
    private DeviceManagerActivity deviceList(int rows) {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_device).performClick();
        DeviceManagerActivity list = next(settings, DeviceManagerActivity.class);
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        // The list loads asynchronously; waiting for an exact count also confirms that every
        // trusted device came back.
        TestUtil.waitUntil("the devices", () -> rv.getAdapter().getItemCount() == rows);
        return list;
    }

    private static DeviceInfoActivity openRow(DeviceManagerActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return TestUtil.next(list);
    }

    @Test
    public void trustedDevicesListDetailAndDelete() {
        String phone = TestUtil.register("Abc12345");
        UserInfo user = TestUtil.login(phone, "Abc12345");
        trust(user, "h15-other-phone", "Mate 60");
        trust(user, "h15-this-phone", "Pixel 8");
        DeviceManagerActivity list = deviceList(2);
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        // Row 0 is the device trusted first, and its first text ends with that device's model.
        assertTrue(TestUtil.texts(rv.getChildAt(0)).get(0).endsWith("Mate 60"));

        // The last trust call left ANDROID_ID set to h15-this-phone, so row 1 is the device in
        // use, and its detail hides the delete action.
        DeviceInfoActivity self = openRow(list, 1);
        assertEquals("h15-this-phone", text(self, R.id.tvDeviceId));
        assertEquals(View.GONE, self.findViewById(R.id.tvDelete).getVisibility());

        DeviceInfoActivity other = openRow(list, 0);
        assertEquals("h15-other-phone", text(other, R.id.tvDeviceId));
        other.findViewById(R.id.tvDelete).performClick();
        // The confirmation popup names the device being removed in its second text.
        assertTrue(TestUtil.texts(TestUtil.shownPopup()).get(1).contains("Mate 60"));
        TestUtil.tapInPopup("确定");
        // A successful delete closes the detail screen, and the list then reloads to a single row.
        TestUtil.waitUntil("the delete", other::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        TestUtil.waitUntil("the reload", () -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deleteRefusedByServerKeepsDetail() {
        String phone = TestUtil.register("Abc12345");
        UserInfo user = TestUtil.login(phone, "Abc12345");
        trust(user, "h15-other-phone", "Mate 60");
        trust(user, "h15-this-phone", "Pixel 8");
        DeviceInfoActivity other = openRow(deviceList(2), 0);
        // 另一处已解除了该设备
        AtomicReference<Object> done = new AtomicReference<>();
        new DeleteDeviceAuthReq() {
            @Override
            public void onDeleteDeviceAuthSuc() {
                done.set(true);
            }

            @Override
            public void onDeleteDeviceAuthFail(String errorMessage) {
                done.set(errorMessage);
            }
        }.deleteDeviceAuth(phone, "", "h15-other-phone");
        TestUtil.waitUntil("the first delete", () -> done.get() != null);
        other.findViewById(R.id.tvDelete).performClick();
        TestUtil.tapInPopup("确定");
        // The server's refusal is shown as a toast, and the detail screen stays open instead of
        // finishing.
        TestUtil.waitUntil("the refusal", () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void webRowsOpenTheirPagesAndAboutShowsVersion() {
        String phone = TestUtil.register("Abc12345");
        TestUtil.login(phone, "Abc12345");
        SettingActivity settings = start(SettingActivity.class);
        String base = "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/";
        int[] rows = {R.id.rl_logout, R.id.rl_about, R.id.rl_yszc};
        // The cancellation URL carries the access token that Hawk holds after login, so the array
        // must be built after login.
        String[][] pages = {
                {"注销账号", base + "common/account-cancellation/confirm?accessToken=" + Hawk.get("HNYBACCESSTOKEN")},
                {"关于", base + "common/about"},
                {"隐私政策", base + "myTransaction/agreement/userInstructions2"}};
        // Each row opens WebViewActivity with its own title and a url extra. The two arrays are
        // paired by index.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            WebViewActivity web = TestUtil.next(settings);
            assertEquals(pages[i][0], text(web, R.id.tv_centertitle));
            assertEquals(pages[i][1], web.getIntent().getStringExtra("url"));
        }
        AboutActivity about = start(AboutActivity.class);
        // About shows the same version as the shipped reply.
        assertEquals("1.0.20", text(about, R.id.tv_version));
    }

    @Test
    public void fontSizeIsKeptAndRestartsMain() {
        // MainActivity is started first so the test can see the font change finish it and start it
        // again.
        MainActivity main = start(MainActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        // The baseline size at the default font scale, compared after the change.
        float before = ((TextView) settings.findViewById(R.id.tv_centertitle)).getTextSize();
        settings.findViewById(R.id.rl_fontsize).performClick();
        FontSizeActivity font = TestUtil.next(settings);
        assertTrue(((RadioButton) font.findViewById(R.id.rb_small)).isChecked());
        font.findViewById(R.id.rb_big).performClick();
        // Choosing the big size stores 3 under HNYBFONT_SIZE and finishes both the font screen and
        // MainActivity.
        assertEquals(3, (int) Hawk.get("HNYBFONT_SIZE"));
        assertTrue(font.isFinishing());
        assertTrue(main.isFinishing());
        MainActivity again = next(main, MainActivity.class);
        // The new MainActivity runs with fontScale 1.2.
        assertEquals(1.2f, again.getResources().getConfiguration().fontScale, 0.001f);
        SettingActivity later = start(SettingActivity.class);
        // Text sizes scale by the same 1.2; the 0.5 px tolerance allows for rounding to whole
        // pixels.
        assertEquals(before * 1.2f, ((TextView) later.findViewById(R.id.tv_centertitle)).getTextSize(), 0.5f);
    }
}
