/*
 * Drives the message centre, the single-list message screen, the message detail screen and the
 * my-business list under Robolectric, logging in first and, for the business list, also completing
 * real-name. The private helpers find a ViewPager page's RecyclerView in one of two ways: through
 * the pager adapter's fragment, or after recreation through the fragment manager's switcher tag.
 * They then poll with TestUtil.waitUntil while NewsTest.frames advances the main looper. Tests
 * that replace a server data file through NewsTest.data put it back in a finally block, so later
 * tests see the default data. Paging failures come from TestUtil.answerNext, which gives the next
 * call to a path an empty body.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.apireq.BjStatusNumReq;
import cn.melreza.app.gansu.model.BjStatusBean;
import cn.melreza.app.gansu.model.WdbjBean;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MessageCenterActivity;
import cn.melreza.app.gansu.ui.MessageCenterDetailActivity;
import cn.melreza.app.gansu.ui.MessageCenterNewActivity;
import cn.melreza.app.gansu.ui.MyBanJianActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.wx.wheelview.widget.WheelView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message centre, reading a message, the single-list message screen and my business list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /**
     * ID number used both for the real-name step and as the certno of every generated business-log
     * record, so the records belong to the certified user.
     */
    private static final String DEMO_CERT = "620102199001011233";

    /** The list of page i of a pager. */
    private static RecyclerView list(Activity a, int pager, int i, int list) {
        // Goes through FragmentPagerAdapter.getItem, so the page's fragment must already have a
        // view; getView() being null here would end the test with an exception.
        ViewPager vp = a.findViewById(pager);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView().findViewById(list);
    }

    /** The list of page i of a pager, once its rows are shown. */
    private static RecyclerView page(Activity a, int pager, int i, int list) {
        RecyclerView rv = list(a, pager, i, list);
        // Rows count only when there is a child and that child is not a retry placeholder (a row
        // holding tv_retry), so an error or empty row is not mistaken for data.
        TestUtil.waitUntil("the rows", () -> {
            NewsTest.frames();
            return rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_retry) == null;
        });
        return rv;
    }

    /** Waits until the list shows its empty view and is no longer refreshing. */
    private static void emptyView(RecyclerView rv) {
        // Both conditions are needed: the empty text can show while the parent SwipeRefreshLayout
        // is still spinning. The cast assumes the list sits directly inside that layout.
        TestUtil.waitUntil("the empty view", () -> {
            NewsTest.frames();
            return TestUtil.findText(rv, "暂无数据") != null && !((SwipeRefreshLayout) rv.getParent()).isRefreshing();
        });
    }

    private static int size(RecyclerView rv) {
        // Counts the adapter's data items rather than child views, so the load-more footer and
        // empty view are not included.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static View unread(RecyclerView rv, int i) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this only works for rows currently on screen.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mv_unread);
    }

    private static List<String> texts(Activity a) {
        return TestUtil.texts(a.getWindow().getDecorView());
    }

    /** Lets the next page of a list of 12 fail once, then taps the footer's retry. */
    private static void retryFailedSecondPage(RecyclerView rv, String path) {
        // With 12 records and a page of 10, the first load shows exactly 10 items, and reaching
        // the end asks for a second page holding the remaining 2.
        TestUtil.waitUntil("the first page", () -> size(rv) == 10);
        // Queued before the load-more fires, so that one request gets an empty body and fails, and
        // the footer switches to its retry text.
        TestUtil.answerNext(path, "");
        TestUtil.waitUntil("the failed page", () -> "加载失败，请点我重试".equals(NewsTest.lastRow(rv)));
        // The footer is the last adapter item (getItemCount includes it, getData does not), so
        // clicking its itemView is the retry tap.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        // 10 + 2 = 12 shows that the retried request appended page two instead of reloading page
        // one.
        TestUtil.waitUntil("the second page", () -> size(rv) == 12);
    }

    /** The page i of a pager as the fragment manager restored it. */
    private static RecyclerView restored(Activity a, int pager, int i, int list) {
        // After recreate the restored fragment is registered under android:switcher:<pager
        // id>:<position>, the tag FragmentPagerAdapter gives its pages, so this reaches the
        // instance the system restored instead of a fresh getItem result.
        RecyclerView rv = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + i).getView().findViewById(list);
        TestUtil.waitUntil("the restored rows", () -> {
            NewsTest.frames();
            return size(rv) > 0;
        });
        return rv;
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        // Builds 12 messages and 12 business records numbered 10 to 21; every array element except
        // the first (i == 10) gets a leading comma.
        StringBuilder msgs = new StringBuilder("{\"business\":[");
        StringBuilder log = new StringBuilder("[");
        for (int i = 10; i < 22; i++) {
            msgs.append(i > 10 ? "," : "").append("{\"msgId\":\"P").append(i).append("\",\"ttl\":\"消息").append(i)
                    .append("\",\"msgCont\":\"<p>内容</p>\",\"sendTime\":\"17430390000").append(i).append("\"}");
            log.append(i > 10 ? "," : "").append("{\"certno\":\"").append(DEMO_CERT).append("\",\"bizType\":\"002\",\"bizDscr\":\"办件")
                    .append(i).append("\",\"chkStas\":\"0\",\"crterName\":\"王小明\",\"daysAgo\":").append(i).append("}");
        }
        // The system array stays empty, so only the business page has rows to page through.
        NewsTest.data("messages.json", msgs.append("],\"system\":[]}").toString());
        NewsTest.data("bizlog.json", log.append("]").toString());
        try {
            TestUtil.login("13912345678", "Demo1234");
            TestUtil.realName("王小明", DEMO_CERT);
            MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            // The centre's business page and the single-list screen use the same message path, so
            // the same one-shot failure works for both.
            retryFailedSecondPage(list(centre, R.id.vp_msg, 0, R.id.rv_msg), "/app/web/forward/msg/getPwWbstList");
            MessageCenterNewActivity single = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().get();
            retryFailedSecondPage(single.findViewById(R.id.rv_msg), "/app/web/forward/msg/getPwWbstList");
            MyBanJianActivity business = Robolectric.buildActivity(MyBanJianActivity.class).setup().get();
            // Page 0 of the business pager lists records in every state, so all 12 records reach
            // it.
            RecyclerView rv = list(business, R.id.vp_banjian, 0, R.id.rv_sysmsg);
            retryFailedSecondPage(rv, "/app/manage/forward/web/queryUserPsnBizLogByPage");

            // A record without an ID number, bound to a row that showed one, shows none.
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
            ((BaseQuickAdapter<WdbjBean.ListBean, ?>) rv.getAdapter()).getData()
                    .set(1, new Gson().fromJson("{\"bizDscr\":\"办件\",\"crterName\":\"李四\"}", WdbjBean.ListBean.class));
            // Scrolling to 0 and letting frames run makes sure a view holder exists for position
            // 0. That row currently shows a record carrying DEMO_CERT.
            rv.scrollToPosition(0);
            NewsTest.frames();
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
            // Rebinding that row with position 1, now a record with no certno, checks that the ID
            // text is replaced by an empty string instead of keeping the previous binding's value.
            adapter.bindViewHolder(row, 1);
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_cerno)).getText().toString());
        } finally {
            // Empty bodies put both data files back to their defaults even if an assertion above
            // failed.
            NewsTest.data("messages.json", "");
            NewsTest.data("bizlog.json", "");
        }
    }

    @Test
    public void recreatedPagesKeepTheirKind() {
        // Page 1 of the message pager is the system-notice page. After recreate, its restored
        // fragment is expected to still load system notices, which the first row's text shows.
        TestUtil.login("13912345678", "Demo1234");
        TestUtil.realName("王小明", DEMO_CERT);
        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.vp_msg)).setCurrentItem(1);
        c.recreate();
        RecyclerView system = restored(c.get(), R.id.vp_msg, 1, R.id.rv_msg);
        assertEquals("系统维护通知", ((TextView) system.getChildAt(0).findViewById(R.id.tv_msg_content)).getText().toString());

        // Page 2 of the business pager is the finished state. After recreate, the restored
        // fragment is expected to keep that filter, giving the single finished record.
        ActivityController<MyBanJianActivity> b = Robolectric.buildActivity(MyBanJianActivity.class).setup();
        ((ViewPager) b.get().findViewById(R.id.vp_banjian)).setCurrentItem(2);
        b.recreate();
        RecyclerView done = restored(b.get(), R.id.vp_banjian, 2, R.id.rv_sysmsg);
        assertEquals(1, size(done));
        assertEquals("审核通过", ((TextView) done.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void listOpenedLoggedOutStopsItsSpinner() {
        // Opened without logging in. After 300 ms have passed, the refresh spinner of page 0 is
        // expected to be off instead of running forever.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        TestUtil.settle(300);
        assertFalse(((SwipeRefreshLayout) list(centre, R.id.vp_msg, 0, R.id.rv_msg).getParent()).isRefreshing());
    }

    @Test
    public void centreListsBothKindsAndReadingMarksBusinessMessagesRead() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the centre from the Intent the home screen's message icon actually started, so any
        // extras the home screen adds reach the activity.
        main.findViewById(R.id.iv_msg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class, open).setup();
        SlidingTabLayout tabs = c.get().findViewById(R.id.msgtab);
        assertEquals("业务消息", tabs.getTitleView(0).getText().toString());
        assertEquals("系统通知", tabs.getTitleView(1).getText().toString());
        RecyclerView business = page(c.get(), R.id.vp_msg, 0, R.id.rv_msg);
        // A freshly registered account sees 4 business messages from the default data, the first
        // unread.
        assertEquals(4, size(business));
        assertEquals("业务办理提醒", ((TextView) business.getChildAt(0).findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(View.VISIBLE, unread(business, 0).getVisibility());

        // An id of 0 makes tapRow click the whole row instead of a child view.
        NewsTest.tapRow(business, 0, 0);
        MessageCenterDetailActivity detail = TestUtil.next(c.get());
        // The detail's texts are compared with newlines removed, and the date is formatted with
        // the app's own StringUtils.transferLongToDate, so the check holds in any JVM time zone.
        assertEquals("[详情, " + StringUtils.transferLongToDate(1743039000000L) + ", 您的异地就医备案申请已提交，请耐心等待审核。]",
                texts(detail).toString().replace("\n", ""));
        TestUtil.settle(500); // the read mark reaches the server
        // Pausing and resuming runs the centre's onResume again. The test then waits for row 0's
        // unread marker to disappear.
        c.pause().resume();
        TestUtil.waitUntil("the read mark", () -> {
            NewsTest.frames();
            return unread(business, 0).getVisibility() != View.VISIBLE;
        });
        // Only the message that was opened loses its marker; row 1 stays unread.
        assertEquals(View.VISIBLE, unread(business, 1).getVisibility());

        RecyclerView system = page(c.get(), R.id.vp_msg, 1, R.id.rv_msg);
        NewsTest.tapRow(system, 0, 0);
        detail = TestUtil.next(c.get());
        assertTrue(texts(detail).toString(), texts(detail).toString().contains("系统将于本周日凌晨进行升级维护"));
        c.pause().resume();
        // A waitUntil cannot prove that something never happens, so a fixed second of settling is
        // allowed before checking that the system notice stays unread.
        TestUtil.settle(1000);
        NewsTest.frames();
        assertEquals("system messages are not marked", View.VISIBLE, unread(system, 0).getVisibility());
    }

    @Test
    public void singleListShowsBusinessMessages() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        MessageCenterNewActivity list = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_msg);
        // Waits on the data size because this screen has no pager; 4 is the default business
        // message count.
        TestUtil.waitUntil("the rows", () -> {
            NewsTest.frames();
            return size(rv) == 4;
        });
        NewsTest.tapRow(rv, 1, 0);
        MessageCenterDetailActivity detail = TestUtil.next(list);
        assertTrue(texts(detail).toString(), texts(detail).toString().contains("您申请的门诊慢特病待遇认定已通过。"));
    }

    @Test
    public void failedListShowsEmptyViewOrToastAndRetryReloads() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        // Invalid JSON in messages.json makes every message-list call fail until the file is
        // restored.
        NewsTest.data("messages.json", "not json");
        MessageCenterActivity centre;
        try {
            centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            emptyView(list(centre, R.id.vp_msg, 0, R.id.rv_msg));
            Robolectric.buildActivity(MessageCenterNewActivity.class).setup();
            // The single-list screen reports the same failure as a toast whose text includes 500,
            // while the centre shows its empty view.
            TestUtil.waitUntil("the toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        } finally {
            // Restoring the data before tapping retry lets the reload succeed with the default 4
            // messages.
            NewsTest.data("messages.json", "");
        }
        RecyclerView rv = list(centre, R.id.vp_msg, 0, R.id.rv_msg);
        TestUtil.findText(rv, "点击重试").performClick();
        TestUtil.waitUntil("the rows", () -> size(rv) == 4);
    }

    @Test
    public void businessListFiltersByStateAndType() {
        TestUtil.login("13912345678", "Demo1234");
        TestUtil.realName("王小明", DEMO_CERT);
        MyBanJianActivity a = Robolectric.buildActivity(MyBanJianActivity.class).setup().get();
        RecyclerView all = page(a, R.id.vp_banjian, 0, R.id.rv_sysmsg);
        // The certified demo account's business log holds 5 records on the all-states page.
        assertEquals(5, size(all));
        assertEquals("[您的异地就医备案申请已提交，等待审核, 待审核, 申请人：, 王小明, 证件号码：]",
                TestUtil.texts(all.getChildAt(0)).subList(0, 5).toString());
        SlidingTabLayout tabs = a.findViewById(R.id.banjiantab);
        assertEquals("已办结", tabs.getTitleView(2).getText().toString());
        ((View) tabs.getTitleView(2).getParent()).performClick();
        RecyclerView done = page(a, R.id.vp_banjian, 2, R.id.rv_sysmsg);
        assertEquals("审核通过", ((TextView) done.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(1, size(done));

        a.findViewById(R.id.rl_ywlx).performClick();
        WheelView wheel = TestUtil.shownPopup().findViewById(R.id.wheelview);
        // Selects wheel position 2 in the business-type popup. The 100 ms settle lets the
        // selection apply before 确定 confirms it.
        wheel.performItemClick(null, 2, 2);
        TestUtil.settle(100);
        TestUtil.tapInPopup("确定");
        assertEquals("转诊转院登记", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        // Choosing a type reloads the all-states page with that filter, leaving one record.
        TestUtil.waitUntil("the filtered list", () -> {
            NewsTest.frames();
            return size(all) == 1;
        });
        assertEquals("门诊慢特病待遇认定申请已办结", ((TextView) all.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void stateCountsForACaller() {
        TestUtil.login("13912345678", "Demo1234");
        TestUtil.realName("王小明", DEMO_CERT);
        // The anonymous subclass hands its result out through the AtomicReference so the test
        // thread can poll for it; the failure callback leaves it null, and the wait then times
        // out.
        AtomicReference<BjStatusBean> got = new AtomicReference<>();
        new BjStatusNumReq() {
            @Override
            public void onGetBjNumSuc(BjStatusBean bean) {
                got.set(bean);
            }

            @Override
            public void onGetBjNumFail(String failCause) {
            }
        }.getBjNum();
        TestUtil.waitUntil("the counts", () -> got.get() != null);
        // Each of the three state counts is 1 for the certified demo account.
        assertEquals("1", got.get().getWaitCount());
        assertEquals("1", got.get().getAlreadyCount());
        assertEquals("1", got.get().getBackCount());
    }

    @Test
    public void noBusinessShowsEmptyPage() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        // A freshly registered account has no business records, so the all-states page shows its
        // empty view.
        MyBanJianActivity a = Robolectric.buildActivity(MyBanJianActivity.class).setup().get();
        emptyView(list(a, R.id.vp_banjian, 0, R.id.rv_sysmsg));
    }
}
