/*
 * Robolectric tests that drive MainActivity's Home and Service tabs against the stub backend that
 * TestUtil controls. Each test builds a fresh main screen, logs in or real-names an account where
 * it needs one, and then polls with TestUtil.waitUntil until the asynchronous answers have reached
 * the views, stored Hawk values or started activities that it checks. The helpers at the bottom
 * run the main looper and lay out a tall window so list rows exist, climb to a clickable parent to
 * tap, and read the URL a started WebViewActivity loaded. Tests that hook a stub answer hook it
 * again in a finally block, so the altered answer does not reach later tests.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.fragment.HomeFragment;
import cn.melreza.app.gansu.fragment.ServiceFragment;
import cn.melreza.app.gansu.model.CityBean;
import cn.melreza.app.gansu.ui.ChooseCityActivity;
import cn.melreza.app.gansu.ui.LoginActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MessageCenterActivity;
import cn.melreza.app.gansu.ui.OpenYssCardActivity;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.flyco.tablayout.CommonTabLayout;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Home and Service tabs: card, menus, banners, notices, city picker, header taps, gray mode, roles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * Phone of the account used with password "Demo1234"; demo() pairs it with DEMO_CERT so the
     * home card has insured data.
     */
    static final String DEMO = "13912345678";
    static final String DEMO_CERT = "620102199001011233";

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the permissions already granted.
        fresh();
    }

    /** The jump's permissions granted. */
    static void fresh() {
        // Granted up front so code paths that check these permissions go ahead instead of waiting
        // on a system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void cardShowsMaskedInsuredSummaryAndFollowsLoginEyeRefreshLogout() {
        MainActivity main = main();
        assertEquals("未登录", text(main, R.id.tv_yb_name));
        // Logged out, the card shows placeholders rather than masked data.
        assertEquals("---", text(main, R.id.tv_yb_price));

        demo();
        // The balance arrives masked, and only after the account's data has loaded.
        TestUtil.waitUntil("the balance", () -> "****".equals(text(main, R.id.tv_yb_price)));
        assertEquals("**明", text(main, R.id.tv_yb_name));
        assertEquals("6201**********1233", text(main, R.id.tv_yb_idcard));
        assertEquals("兰州市城关区", text(main, R.id.tv_yb_city));

        // The eye toggle reveals the real balance and stores the choice in Hawk.
        main.findViewById(R.id.iv_yb_price_visit).performClick();
        assertEquals("3268.45", text(main, R.id.tv_yb_price));
        assertTrue(Hawk.get("SHOW_OR_HIDE_PRICE", false));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        ((TextView) main.findViewById(R.id.tv_yb_price)).setText("");
        // onRefresh is called directly, and it must turn the spinner on at once.
        home(main).onRefresh();
        assertTrue(swipe.isRefreshing());
        TestUtil.waitUntil("the refresh", () -> !swipe.isRefreshing() && "3268.45".equals(text(main, R.id.tv_yb_price)));

        // Firing the logout callback must reset the card to its logged-out placeholders.
        UserController.setLogoutSuc(() -> { });
        TestUtil.waitUntil("the logout", () -> "未登录".equals(text(main, R.id.tv_yb_name)));
        assertEquals("---", text(main, R.id.tv_yb_price));
    }

    @Test
    public void menusComeFromServerAndHotItemsFollowRoleAndPlace() {
        MainActivity main = main();
        // The menus come from the server, so the test waits for one known item before counting.
        TestUtil.waitUntil("the menus", () -> shown(main, "家庭共济") != null);
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        List<String> hot = TestUtil.texts(main.findViewById(R.id.rv_hot_search));
        assertEquals(List.of("医保缴费", "家庭共济", "更多服务"), hot);
        assertEquals("便民服务", text(main, R.id.tv_grouptitle_bs));
        assertNotNull(shown(main, "智能监管"));

        // Logging in changes the role, which adds a role-specific hot item; "更多服务" then moves both
        // the pager and the tab bar to index 1.
        TestUtil.login(DEMO, "Demo1234");
        TestUtil.waitUntil("the role 4 item", () -> shown(main, "兰州门诊慢特病备案") != null);
        tap(shown(main, "更多服务"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(1, ((CommonTabLayout) main.findViewById(R.id.tab)).getCurrentTab());
    }

    @Test
    public void bannersAndNoticeImageFollowJumpOrEvoucherPath() {
        // A newly registered and real-named account, so the banners' e-voucher path has a user
        // behind it.
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        TestUtil.realName("张三", TestUtil.newIdNumber());
        MainActivity main = main();
        // The banner view holds its ViewPager as child 0.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_xwdt)).getChildAt(0);
        // layout(main) always returns true; it sits inside the condition so that every poll lays
        // the window out again.
        TestUtil.waitUntil("the banners", () -> layout(main) && pager.getChildCount() > 0
                && main.findViewById(R.id.iv_beian).getVisibility() == View.VISIBLE);
        assertEquals(3, pager.getAdapter().getCount());

        // The first banner opens a policy detail page in the web screen.
        current(pager).performClick();
        assertEquals(TestUtil.STUB + "/h5/#/policy/detail?id=1", page(main));

        // Jumps to page 1 without animation, then lays out again so current() finds the page by
        // its new offset.
        pager.setCurrentItem(1, false);
        layout(main);
        current(pager).performClick();
        // The second banner goes through an asynchronous e-voucher check that ends in
        // OpenYssCardActivity.
        TestUtil.waitUntil("the e-voucher check", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(OpenYssCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Moves the main looper clock forward one second and runs what falls due before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.iv_beian).performClick();
        // The record icon opens a page whose URL carries the access token stored in Hawk.
        assertEquals(TestUtil.STUB + "/h5/#/remote/record?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), page(main));
    }

    @Test
    public void reviewedBusinessNoticeOpensProgressPage() {
        TestUtil.login(DEMO, "Demo1234");
        MainActivity main = main();
        // Waits for the popup and its OK button together, since the popup can appear before its
        // content is laid out.
        TestUtil.waitUntil("the notice", () -> TestUtil.shownPopup() != null
                && TestUtil.findText(TestUtil.shownPopup(), "确定") != null);
        assertTrue(TestUtil.texts(TestUtil.shownPopup()).contains(
                "您提交的您的异地就医备案申请已提交，等待审核业务已审核，请点击此处查看详情"));
        TestUtil.tapInPopup("确定");
        // Confirming the notice opens the work-progress page with active=2 and the stored access
        // token.
        assertEquals("https://portal.example/hsa-pss-wechat-base/#/common/work-progress?active=2&accessToken="
                + Hawk.get("HNYBACCESSTOKEN"), page(main));
    }

    @Test
    public void cityPickIsKeptAndShownOnHome() {
        MainActivity main = main();
        // With no pick stored, the label shows the province.
        assertEquals("甘肃省", text(main, R.id.tv_city));
        main.findViewById(R.id.tv_city).performClick();
        ChooseCityActivity city = TestUtil.next(main);
        ExpandableListView list = city.findViewById(R.id.rv_city);
        TestUtil.waitUntil("the cities", () -> list.getExpandableListAdapter() != null && layout(city));
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        // Clicking group row 0 expands the first city; the layout call after it creates the
        // district rows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        layout(city);
        // Picking a district closes the picker, stores the CityBean under SELECTED_CITY and
        // updates the home label.
        tap(TestUtil.findText(list, "城关区"));
        assertTrue(city.isFinishing());
        assertEquals("城关区", ((CityBean) Hawk.get("SELECTED_CITY")).getAreaName());
        assertEquals("城关区", text(main, R.id.tv_city));

        main.findViewById(R.id.tv_city).performClick();
        ChooseCityActivity again = TestUtil.next(main);
        // The reopened picker shows the kept choice as the current one.
        assertEquals("城关区", text(again, R.id.tv_nowchoose));
        TestUtil.waitUntil("the cities", () -> layout(again) && TestUtil.findText(again.findViewById(R.id.rv_city), "嘉峪关市") != null);
        tap(TestUtil.findText(again.findViewById(R.id.rv_city), "嘉峪关市"));
        assertEquals("嘉峪关市", text(main, R.id.tv_city));
    }

    @Test
    public void emptyCityListAnswerLeavesPickerEmpty() {
        // The city list answers with an empty JSON array for this test only; finally hooks the
        // path again so the empty answer does not outlive it.
        TestUtil.hook("POST", "/stub/data/cities.json", "[]");
        try {
            MainActivity main = main();
            main.findViewById(R.id.tv_city).performClick();
            ChooseCityActivity city = TestUtil.next(main);
            // There is no state to poll for, so the test just lets the request settle for a fixed
            // time.
            TestUtil.settle(1500);
            // With no cities the list has no rows, the current label stays at the province and the
            // picker stays open.
            assertEquals(0, ((ExpandableListView) city.findViewById(R.id.rv_city)).getCount());
            assertEquals("甘肃省", text(city, R.id.tv_nowchoose));
            assertFalse(city.isFinishing());
        } finally {
            TestUtil.hook("POST", "/stub/data/cities.json", "");
        }
    }

    @Test
    public void headerTapsOpenTheirScreens() {
        MainActivity main = main();
        main.findViewById(R.id.tv_tousu).performClick();
        // The complaint entry opens the dialer on a fixed number rather than placing a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel: 5550100", dial.getDataString());
        main.findViewById(R.id.iv_msg).performClick();
        // Logged out, the message icon sends the user to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        TestUtil.realName("李四", TestUtil.newIdNumber());
        // Once logged in and real-named, the same icon opens the message center.
        main.findViewById(R.id.iv_msg).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_head_bg).performClick();
        // The header image goes through the asynchronous e-voucher check.
        TestUtil.waitUntil("the e-voucher check", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(OpenYssCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_yb_right).performClick();
        // The arrow on the card opens the personal account page with the access token.
        assertEquals("https://portal.example/hsa-pss-wechat-base/#/personalMedicalInsuranceQuery/personalAccountNew?accessToken="
                + Hawk.get("HNYBACCESSTOKEN"), page(main));

        Events spy = new Events();
        // The spy is registered only around the click and removed in finally, so it does not stay
        // on the shared default bus for other tests.
        EventBus.getDefault().register(spy);
        try {
            main.findViewById(R.id.ll_xwdt).performClick();
        } finally {
            EventBus.getDefault().unregister(spy);
        }
        // The news entry posts the string event "change2ywxx" and switches the main pager to index
        // 3.
        assertTrue(spy.got.contains("change2ywxx"));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void grayModeFollowsServer() {
        // By default the window is drawn in full color.
        assertEquals(1f, saturationOf(main()), 0.001f);
        // The app-info answer is hooked to report grayedOut true for this test only; the main
        // screen built during the hook is fully desaturated.
        TestUtil.hook("POST", "/stub/data/app.json", "{\"grayedOut\":true}");
        try {
            assertEquals(0f, saturationOf(main()), 0.001f);
        } finally {
            TestUtil.hook("POST", "/stub/data/app.json", "");
        }
        // A one-off answer for the grayedOut endpoint; with it the next main screen is again in
        // full color.
        TestUtil.answerNext("/api/appInfo/grayedOut", "\"\"");
        assertEquals(1f, saturationOf(main()), 0.001f);
    }

    @Test
    public void serviceTabShowsMenusPerRoleAndSwitchesRole() {
        TestUtil.login(DEMO, "Demo1234");
        TestUtil.realName("王小明", DEMO_CERT);
        MainActivity main = main();
        // Title view 1 is the Service tab.
        tap(((CommonTabLayout) main.findViewById(R.id.tab)).getTitleView(1));
        RecyclerView rv = main.findViewById(R.id.rv_service);
        // In the all-roles view the three groups come in this order, and one service absent for
        // these roles is not listed.
        TestUtil.waitUntil("all roles' menus", () -> groups(main).size() == 3);
        assertEquals(List.of("医疗机构服务", "参保服务", "异地就医"), groups(main));
        assertNull(shown(rv, "转移接续"));
        assertEquals("全部服务", text(main, R.id.tv_menu));

        // The role picker is a popup that is laid out before its row is tapped; confirming stores
        // the chosen identity "0" in Hawk.
        main.findViewById(R.id.rl_service).performClick();
        layout(TestUtil.shownPopup());
        tap(TestUtil.findText(TestUtil.shownPopup(), "参保人员"));
        TestUtil.tapInPopup("确定");
        assertEquals("0", Hawk.get("HNYBLOGIN_CHARACTER", (UserInfo.ListBean) null).getIdentity());
        // After switching role, the menus reload to that role's two groups and the label shows the
        // role name.
        TestUtil.waitUntil("role 0 menus", () -> groups(main).size() == 2);
        assertEquals(List.of("参保服务", "异地就医"), groups(main));
        assertEquals("参保人员", text(main, R.id.tv_menu));

        View header = main.findViewById(R.id.iv_header);
        // The banner's click listener is set only after its data arrives, so the test waits for it
        // before clicking.
        TestUtil.waitUntil("the service banner", header::hasOnClickListeners);
        header.performClick();
        assertEquals(TestUtil.STUB + "/h5/#/chronic/record?accessToken=" + Hawk.get("HNYBACCESSTOKEN"), page(main));
    }

    @Test
    public void allRolesServiceTabCopesWithoutIdentitiesOrUserInfo() {
        demo();
        UserInfo user = Hawk.get("HNYBUSER_INFO");
        // The stored user's identity list is nulled; the tab must then fall back to the default
        // role's menus.
        ReflectionHelpers.setField(user, "list", null);
        Hawk.put("HNYBUSER_INFO", user);
        MainActivity main = main();
        tap(((CommonTabLayout) main.findViewById(R.id.tab)).getTitleView(1));
        TestUtil.waitUntil("the default role's menus", () -> groups(main).equals(List.of("参保服务", "异地就医")));

        // With the user info removed entirely, a refresh must still finish and turn the spinner
        // off.
        Hawk.delete("HNYBUSER_INFO");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe);
                swipe.setRefreshing(true);
                ((ServiceFragment) f).onRefresh();
                TestUtil.waitUntil("the end of the refresh", () -> !swipe.isRefreshing());
            }
        }
    }

    // ---- helpers ----

    /** Records the string events posted while registered. */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    static MainActivity main() {
        // Passes a null intent, so the activity starts as the launcher would start it.
        return main(null);
    }

    /** The main screen, started with the given intent (null: as the launcher would). */
    static MainActivity main(Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // fragments and views exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Logs in the demo account and real-names it, so the card has insured data. */
    static void demo() {
        TestUtil.login(DEMO, "Demo1234");
        TestUtil.realName("王小明", DEMO_CERT);
    }

    static HomeFragment home(MainActivity main) {
        // Returns the first HomeFragment the fragment manager holds; fails the test if none is
        // attached.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no Home tab");
    }

    /** Lays the window out tall enough that every list row exists; always true. */
    static boolean layout(Activity a) {
        // Lays out the activity's whole decor view, so all its lists are included.
        return layout(a.getWindow().getDecorView());
    }

    static boolean layout(View root) {
        // Idling first lets posted work such as adapter updates run before the measure.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 8000 size makes lists create every row instead of only those a phone
        // screen would show.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        // Returns true so the call can sit inside waitUntil conditions.
        return true;
    }

    static String text(Activity a, int id) {
        // Lays out before reading, so text set by posted work is visible.
        layout(a);
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static TextView shown(Activity a, String text) {
        layout(a);
        // Searches the laid-out decor view; returns null if no view shows the text.
        return TestUtil.findText(a.getWindow().getDecorView(), text);
    }

    static TextView shown(View root, String text) {
        // Searches as-is, without running the looper or laying out.
        return TestUtil.findText(root, text);
    }

    /** Taps the row holding v, as a finger on it would. */
    static void tap(View v) {
        assertNotNull(v);
        // Rows often put the listener on a parent, so the tap goes to the nearest ancestor that
        // has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles after the click so work the listener posted runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the page whose left edge sits at the pager's scroll offset; with 1080-pixel pages
     * after setCurrentItem(1), scrollX is 1080 and the child at left 1080 matches.
     */
    static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (c.getLeft() - pager.getScrollX() == 0) {
                return c;
            }
        }
        throw new AssertionError("no current page");
    }

    /** The web page the activity opened last (started as Android would), with its JS bridge attached. */
    static String page(Activity from) {
        // Waits because some jumps start the web screen only after a request, then starts it
        // through TestUtil.next and reads the URL its WebView shadow last loaded.
        TestUtil.waitUntil("the web page", () -> shadowOf(from).peekNextStartedActivity() != null);
        WebViewActivity web = TestUtil.next(from);
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Collects the group titles of the laid-out service rows in order; rows without a group-title
     * view are items and are skipped.
     */
    private static List<String> groups(MainActivity main) {
        layout(main);
        List<String> out = new ArrayList<>();
        RecyclerView rv = main.findViewById(R.id.rv_service);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_grouptitle);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static float saturationOf(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The gray answer arrives asynchronously; the decor view gets a hardware layer once the
        // paint filter is applied.
        TestUtil.waitUntil("the gray answer", () -> decor.getLayerType() == View.LAYER_TYPE_HARDWARE);
        // Reads the layer paint from the view's private field, since its color filter holds the
        // matrix.
        Paint paint = ReflectionHelpers.getField(decor, "mLayerPaint");
        ColorMatrix cm = new ColorMatrix();
        ((ColorMatrixColorFilter) paint.getColorFilter()).getColorMatrix(cm);
        // Only an exact 1 in the red-to-red entry counts as full color; any other value, as in a
        // desaturated matrix, maps to 0.
        return cm.getArray()[0] == 1f ? 1f : 0f;
    }
}
