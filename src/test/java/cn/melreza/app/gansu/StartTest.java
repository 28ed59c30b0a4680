/*
 * Checks the launch path in Robolectric: on first run SplashActivity shows a consent popup, starts
 * its countdown only after consent, then opens MainActivity and finishes. Time is moved forward
 * with the main looper's idleFor, so the countdown runs without real waiting. One test checks that
 * the proxy check treats an unavailable connectivity service as no proxy.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.SplashActivity;

import com.dorleren.baseandroiddevlibrary.utils.NetworkProxyUtils;
import com.flyco.tablayout.CommonTabLayout;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start path: launcher splash, first-run consent, countdown, main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    @Test
    public void launchReachesMainWithFiveTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.tapInPopup("同意");
        // Four seconds of looper time cover the countdown, after which MainActivity has been
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = TestUtil.next(splash);
        assertTrue(splash.isFinishing());
        CommonTabLayout tabs = main.findViewById(R.id.tab);
        assertEquals(5, tabs.getTabCount());
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        // Main opens on the first tab, Home.
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void firstRunWaitsForConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull("consent shown", TestUtil.shownPopup());
        // Even ten seconds without consent start nothing; the countdown waits for the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("no countdown before consent", shadowOf(splash).getNextStartedActivity());
        // Refusing consent closes the splash.
        TestUtil.tapInPopup("不同意");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        TestUtil.tapInPopup("同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Destroying the splash one second into the countdown must cancel it, so the next four
        // seconds queue no activity.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void failedConnectivityLookupCountsAsNoProxy() {
        // Acts as if the connectivity permission were missing, so getSystemService throws; the
        // check must answer false rather than let the exception through.
        Context noConnectivity = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                if (Context.CONNECTIVITY_SERVICE.equals(name)) {
                    throw new SecurityException("ACCESS_NETWORK_STATE not granted");
                }
                return super.getSystemService(name);
            }
        };
        assertFalse(NetworkProxyUtils.isVpnOrProxyEnabled(noConnectivity));
    }
}
