/*
 * Drives the News tab of the home screen (column tabs loaded from the server, paged lists per
 * column, pull-to-refresh and tapping an item), the column news helper and the work guide screen
 * under Robolectric. It also provides helpers that MessageTest calls: data swaps a server data
 * file, frames advances the main looper, tapRow scrolls to a row and clicks it, and lastRow reads
 * the load-more footer. Lists are reached through the ViewPager adapter's fragments and polled
 * with TestUtil.waitUntil. Every test that replaces news.json restores it in a finally block.
 */
package cn.melreza.app.gansu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.fragment.NewsListFragment;
import cn.melreza.app.gansu.model.NewsBean;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.NewsDetailActivity;
import cn.melreza.app.gansu.ui.WorkGuideActivity;
import cn.melreza.app.gansu.util.GetXwdtUtil;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The News tab (columns, paged lists, detail), the news-by-column helper and the work guide. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public final TestRule newApp = TestUtil.newApp();

    /** Replaces a data file of the stand-in server; "" restores it. */
    static void data(String name, String body) {
        // The change persists on the server for later requests, so every caller resets the file in
        // a finally block.
        TestUtil.hook("POST", "/stub/data/" + name, body);
    }

    /** Lets the looper's clock run so views lay out. */
    static void frames() {
        // idleFor moves the paused looper clock ahead by 100 ms and runs messages due in that
        // span; callers repeat it inside waitUntil until layout and posted work have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Main with the News tab tapped, once its columns have arrived. */
    private static MainActivity newsTab(int columns) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the home tab bar holds the tab buttons; index 3 is the News tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        SlidingTabLayout cols = main.findViewById(R.id.newstab);
        // Columns arrive asynchronously, so the tab count is polled until it reaches the expected
        // number.
        TestUtil.waitUntil("the columns", () -> cols.getTabCount() == columns);
        return main;
    }

    /** The list fragment of column i. */
    private static NewsListFragment column(MainActivity main, int i) {
        ViewPager vp = main.findViewById(R.id.vp_news);
        // The news pager's adapter is only set once the columns have arrived, so getItem is called
        // after waiting for it.
        TestUtil.waitUntil("the columns", () -> vp.getAdapter() != null);
        return (NewsListFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    /** The list of column i, once its first page is shown. */
    private static RecyclerView rows(MainActivity main, int i) {
        RecyclerView rv = column(main, i).getView().findViewById(R.id.rv_news_list);
        TestUtil.waitUntil("the first page", () -> {
            frames();
            return rv.getChildCount() > 0;
        });
        return rv;
    }

    /** Taps row i of a list (scrolled into view). */
    static void tapRow(RecyclerView rv, int i, int id) {
        // Scrolling first matters because findViewHolderForAdapterPosition returns null for rows
        // not laid out. An id of 0 taps the whole row; any other id taps that child.
        rv.scrollToPosition(i);
        frames();
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        // idle() runs whatever the click posted, such as starting the next activity, before the
        // caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the last row after scrolling to the end (the load-more row). */
    static String lastRow(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        frames();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        // Returns "" when the footer is not bound yet or is not a TextView, so a waitUntil on its
        // text simply tries again.
        return h != null && h.itemView instanceof TextView ? ((TextView) h.itemView).getText().toString() : "";
    }

    @Test
    public void columnsBecomeTabsAndReloadOnLogin() {
        SlidingTabLayout cols = newsTab(3).findViewById(R.id.newstab);
        assertEquals("医保动态", cols.getTitleView(0).getText().toString());
        assertEquals("通知公告", cols.getTitleView(2).getText().toString());
        // Default data has 3 columns. Swapping in 2 columns and then logging in should rebuild the
        // tabs to 2, showing that login triggers a column reload.
        data("news.json", "{\"columns\":[{\"colId\":\"101\",\"colName\":\"医保动态\",\"colCodg\":\"CMS00001\"},"
                + "{\"colId\":\"104\",\"colName\":\"办事服务\",\"colCodg\":\"CMS00001\"}],\"contents\":[]}");
        try {
            String phone = TestUtil.register("Abc12345");
            TestUtil.login(phone, "Abc12345");
            TestUtil.waitUntil("the columns again", () -> cols.getTabCount() == 2);
            assertEquals("办事服务", cols.getTitleView(1).getText().toString());
        } finally {
            data("news.json", "");
        }
    }

    @Test
    public void pagesLoadUntilAShortPageAndRetryAfterAFailure() {
        MainActivity main = newsTab(3);
        RecyclerView rv = rows(main, 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The first page holds 10 items.
        assertEquals(10, adapter.getData().size());
        // While news.json is broken, the load-more request fails and the footer shows its retry
        // text.
        data("news.json", "not json");
        try {
            TestUtil.waitUntil("the failed page", () -> "加载失败，请点我重试".equals(lastRow(rv)));
        } finally {
            data("news.json", "");
        }
        // Data is restored before the retry tap, so page two loads. It has only 2 items, and a
        // page shorter than 10 ends paging with the no-more-data footer.
        rv.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        TestUtil.waitUntil("the short second page", () -> "没有更多数据".equals(lastRow(rv)));
        // 10 + 2 = 12 items, and item 11 is the last one in the default data.
        assertEquals(12, adapter.getData().size());
        assertEquals("职工医保个人账户家庭共济使用指南发布", ((NewsBean.ListBean) adapter.getData().get(11)).getTtl());
        column(main, 0).onRefresh(); // pulled down
        // Refresh replaces the list instead of appending, so the count drops back to 10.
        TestUtil.waitUntil("the first page again", () -> adapter.getData().size() == 10);
    }

    @Test
    public void refreshEndsOnPageOneWhenANextPageIsPendingOrTheNetworkIsDown() throws Exception {
        MainActivity main = newsTab(3);
        RecyclerView rv = rows(main, 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        Object first = adapter.getData().get(0);
        // Reads BaseQuickAdapter's private load-more listener by reflection, so page two can be
        // requested without scrolling.
        BaseQuickAdapter.RequestLoadMoreListener more = ReflectionHelpers.getField(adapter, "mLoadMoreListener");
        more.onLoadMoreRequested(); // scrolled to the end
        // Sleeping lets the network answer for page two arrive and wait in the paused main looper,
        // so the refresh below runs before that answer is handled.
        Thread.sleep(1500); // its answer waits on the main looper
        column(main, 0).onRefresh(); // pulled down before it is handled
        TestUtil.settle(1500);
        // After settling, page one's 10 items remain, with the same first item, so the late
        // page-two answer was not appended.
        assertEquals(10, adapter.getData().size());
        assertEquals(((NewsBean.ListBean) first).getTtl(), ((NewsBean.ListBean) adapter.getData().get(0)).getTtl());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onRefresh is expected to turn the spinner off straight away,
        // with no looper pass in between.
        shadowOf(cm).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        column(main, 0).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void recreatedColumnKeepsItsType() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) c.get().findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        rows(c.get(), 0);
        c.recreate();
        // After recreate, the News fragment is page 3 of the main pager, and its column sits in
        // that fragment's child fragment manager. Either may be missing until restoration
        // finishes, hence the null checks inside the poll.
        Fragment news = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":3");
        TestUtil.waitUntil("the restored column's rows", () -> {
            frames();
            Fragment col = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news + ":0");
            RecyclerView rv = col == null || col.getView() == null ? null : col.getView().findViewById(R.id.rv_news_list);
            return rv != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10;
        });
    }

    @Test
    public void tapOpensLinkOrDetailOrSaysThereIsNone() {
        TestUtil.login(TestUtil.register("Abc12345"), "Abc12345");
        MainActivity main = newsTab(3);
        // Row 5 of column 0 carries a link, so tapping it opens the web screen with the stored
        // access token appended to the news address.
        tapRow(rows(main, 0), 5, R.id.container);
        WebViewActivity web = TestUtil.next(main);
        assertTrue(texts(web).toString(), texts(web).contains("甘肃医保服务平台"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/#/news/detail?id=10105&accessToken="
                + Hawk.get("HNYBACCESSTOKEN")));

        // Row 0 has body content and opens the native detail, whose HTML is loaded through
        // loadDataWithBaseURL.
        tapRow(rows(main, 0), 0, R.id.container);
        NewsDetailActivity detail = TestUtil.next(main);
        assertEquals("[详情, 全省医保电子凭证激活人数持续增长, 2025-03-28 09:30, 内容来源：甘肃省医疗保障局]", texts(detail).toString());
        assertEquals("<p>全省医保电子凭证激活人数持续增长。</p><p>详情请咨询当地医保经办机构。</p>",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        WebView article = detail.findViewById(R.id.webview);
        // With checkActivities(true), Robolectric makes startActivity fail when no activity
        // resolves. A PDF link then yields the no-app toast. The flag is turned off again so later
        // steps are unaffected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, TestUtil.STUB + "/files/guide.pdf");
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Row 1 of column 2 has neither a link nor content, so it only toasts and starts nothing.
        tapRow(rows(main, 2), 1, R.id.container);
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void emptyColumnShowsEmptyView() {
        // A single column with no contents gives one tab whose list shows the empty view and its
        // retry text.
        data("news.json", "{\"columns\":[{\"colId\":\"109\",\"colName\":\"空栏目\",\"colCodg\":\"CMS00001\"}],\"contents\":[]}");
        try {
            RecyclerView rv = rows(newsTab(1), 0);
            assertEquals("[暂无数据, 点击重试]", TestUtil.texts(rv).toString());
        } finally {
            data("news.json", "");
        }
    }

    @Test
    public void helperLoadsTheYbdtColumn() {
        AtomicReference<NewsBean> got = new AtomicReference<>();
        // The anonymous subclass captures the successful bean. On failure nothing is set, and the
        // wait below times out.
        new GetXwdtUtil() {
            @Override
            public void onGetNewsDataSuc(NewsBean bean) {
                got.set(bean);
            }

            @Override
            public void onGetNewsDataFail(String msg) {
            }
        }.getNewsType();
        TestUtil.waitUntil("the news", () -> got.get() != null);
        // The helper returns one page of 10 items, starting with the same first headline as column
        // 0.
        assertEquals(10, got.get().getList().size());
        assertEquals("全省医保电子凭证激活人数持续增长", got.get().getList().get(0).getTtl());
    }

    @Test
    public void workGuideShowsGroupsAndItems() {
        WorkGuideActivity guide = Robolectric.buildActivity(WorkGuideActivity.class).setup().get();
        ExpandableListView list = guide.findViewById(R.id.list);
        // The guide loads 4 groups. frames then lets the list lay out before its texts are read.
        TestUtil.waitUntil("the groups", () -> list.getExpandableListAdapter().getGroupCount() == 4);
        frames();
        assertTrue(texts(guide).toString(), texts(guide).containsAll(Arrays.asList("参保登记", "待遇享受", "异地就医", "关系转移")));
        View group = (View) TestUtil.findText(list, "异地就医").getParent();
        // Clicking a group header expands it, which makes its child rows exist.
        list.performItemClick(group, list.getPositionForView(group), 0);
        frames();
        TextView child = TestUtil.findText(list, "临时外出就医人员备案");
        ((View) child.getParent()).performClick();
        // Clicking the first child of the expanded group toasts with index 1.
        assertEquals("点击了1", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> texts(Activity a) {
        return TestUtil.texts(a.getWindow().getDecorView());
    }
}
