/*
 * Robolectric tests that drive the splash screen, the main tab screen and the Home and Doctor tab
 * lists against a local PortalServer, which is started before each test and stopped after it. The
 * helpers build the tab screen for a given type and wait until the first labelled page of a tab
 * holds rows. They scroll a list until a row's view holder exists, and they join the visible texts
 * of a view tree so a whole header or row can be checked as one string. Tests steer the app
 * through the "membreID" preference (signIn), through tagged EventBus posts, and by stopping the
 * server to reach the failure toasts. The tall screen qualifier lets many rows be laid out at
 * once.
 */
package com.ixsario.dazhongjiankang;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weight.utils.StringUtils;
import com.ixsario.dazhongjiankang.ui.MainTabActivity;
import com.ixsario.dazhongjiankang.ui.SplashActivity;
import com.ixsario.dazhongjiankang.ui.fragment.DoctorFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

import static com.ixsario.dazhongjiankang.TestUtil.field;
import static com.ixsario.dazhongjiankang.TestUtil.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native screens and lists against the portal's stand-in (jobs 1-6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ListsTest {
    /**
     * Replaced by a fresh instance when a test restarts the server, so tearDown stops whichever
     * instance is current.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        // The bus and the static isAll flag are reset before the server starts, so every test
        // begins from the same shared state.
        TestUtil.resetBus();
        DoctorFragment.isAll = true;
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks the tree depth-first, parent before children and children in order, and appends each
     * shown TextView's text followed by '|'. Views hidden directly or through an ancestor are
     * skipped. Buttons and check boxes are TextViews, so their labels count too; for example, a
     * row with visible labels A and B yields "A|B|".
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Runs the full setup (create, start, resume, visible) with the "type" extra; in these tests 1
     * opens the Home tab first and 2 opens the Doctor tab.
     */
    static MainTabActivity tabs(int type) {
        return Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** The list of the first tab of the Home or Doctor tab, once it holds rows. */
    static RecyclerView firstList(Fragment tab) throws Exception {
        // The tab's "fragments" field holds one page per label and may still be empty when the tab
        // first shows.
        List<?> pages = (List<?>) field(tab, "fragments");
        // The checks are short-circuited in this order because rows() dereferences the page's
        // view, which is null until it is created.
        TestUtil.waitFor(() -> !pages.isEmpty() && ((Fragment) pages.get(0)).getView() != null && rows(pages.get(0)) > 0);
        return listOf(pages.get(0));
    }

    /** The list of one label's page, whose view is built. */
    static RecyclerView listOf(Object page) {
        // Requires the page's view to exist; a page whose view is not built yet or has been
        // destroyed makes getView() null.
        return ((Fragment) page).getView().findViewById(R.id.newsList);
    }

    static int rows(Object page) {
        // Counts adapter items rather than attached children, so rows scrolled off screen still
        // count.
        return listOf(page).getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // A holder exists only for positions that have been laid out, so the list is scrolled
        // there first and the wait lets layout run.
        list.scrollToPosition(position);
        try {
            TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        } catch (Exception e) {
            // Wrapped because this helper is called inside Runnable lambdas (see toastAfter),
            // which cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void toastAfter(Runnable action) throws Exception {
        // Cleared first so that a toast from an earlier step cannot satisfy the wait; callers then
        // read the latest toast's text.
        ShadowToast.reset();
        action.run();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void splashOpensTabsAfterTheAdOrAnError() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen's first launch is the permission request; the wait that follows
        // accepts either another launch or the screen finishing.
        assertTrue(started(splash).get(0).startsWith("android.content.pm.action.REQUEST_PERMISSIONS"));
        TestUtil.waitFor(() -> !started(splash).isEmpty() || splash.isFinishing());
        assertTrue(splash.isFinishing());

        // With the server down, the splash screen must still move on to the tab screen, and it
        // does so without data.
        server.stop();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        started(offline);
        List<String> next = new ArrayList<>();
        // addAll returns true only once started yields a non-empty list, so this polls until a
        // screen is launched and keeps what was yielded.
        TestUtil.waitFor(() -> next.addAll(started(offline)));
        assertEquals("[.ui.MainTabActivity null]", next.toString());

        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A result with empty arrays leaves the screen open; a location result of -1
        // (PERMISSION_DENIED) finishes it.
        refused.onRequestPermissionsResult(127, new String[0], new int[0]);
        assertFalse(refused.isFinishing());
        refused.onRequestPermissionsResult(127, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertTrue(refused.isFinishing() && offline.isFinishing());
    }

    @Test
    public void mainTabsFollowTypeEventAndTouchAndShowUnread() throws Exception {
        // Member "1" has unread messages, so the dot is expected to appear; member "2" later has
        // none and the dot hides.
        signIn("1");
        MainTabActivity a = tabs(2);
        View dot = a.findViewById(R.id.msgRead);
        TestUtil.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.mDoctor)).isChecked());
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof DoctorFragment);

        // The event maps 2 to the about-me tab, while the intent extra type 2 opened the Doctor
        // tab; the two numberings differ.
        EventBus.getDefault().post(2, "REFRESH_MAINTABACTIVITY");
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.mAboutMe)).isChecked());
        a.findViewById(R.id.mIndex).performClick();
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.mIndex)).isChecked());
        // Three tabs have been visited by now (Doctor, about-me, Home), and the manager is
        // expected to hold one fragment for each.
        TestUtil.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 3);

        signIn("2");
        a.findViewById(R.id.mDoctor).performClick();
        TestUtil.waitFor(() -> dot.getVisibility() == View.GONE);

        // The first back press keeps the screen open and only the second one finishes it.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeTabShowsLabelsAndOpensItsPages() throws Exception {
        MainTabActivity a = tabs(1);
        Fragment index = a.getSupportFragmentManager().getFragments().get(0);
        firstList(index);
        assertTrue(texts(index.getView()).startsWith("搜索|推荐|内科|外科|儿科|+|"));
        // Element 0 of the launches is something else; the second is the all-labels page opened by
        // the label strip.
        assertEquals("[.ui.SimpleActivity https://app.example/index.php/api/Appapi/allabellist]", started(a).subList(1, 2).toString());

        index.getView().findViewById(R.id.etSchoolSearch).performClick();
        assertEquals("[.ui.SearchActivity https://app.example/index/searchArti/kw]", started(a).toString());

        server.stop();
        // With the server down, the index refresh ends in the network-failure toast.
        toastAfter(() -> EventBus.getDefault().post(new Object(), "REFRESH_INDEXFRAGMENT"));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsFeedPagesRowTypesAndTaps() throws Exception {
        MainTabActivity a = tabs(1);
        RecyclerView list = firstList(a.getSupportFragmentManager().getFragments().get(0));
        assertEquals(10, list.getAdapter().getItemCount());
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 10; i++) types.append(list.getAdapter().getItemViewType(i));
        // Each digit is one row's view type: positions 0, 2, 5 and 7 are type 1, positions 1, 3, 6
        // and 8 are type 0, and positions 4 and 9 are type 2. Row 1 is the dynamic post and row 4
        // the ad, as the next checks show.
        assertEquals("1010210102", types.toString());
        assertTrue(texts(row(list, 1)).contains("医生动态2|"));
        assertTrue(texts(row(list, 4)).startsWith(" 广告 "));
        // A row that showed a picture, bound again to an article without one, shows none.
        ImageView picture = row(list, 5).findViewById(R.id.wenZanImg);
        TestUtil.waitFor(() -> picture.getDrawable() != null);
        // Row 0 has the same type as row 5, so its holder can be reused; binding item 0 must clear
        // the picture left over from row 5.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row(list, 5)), 0);
        assertNull(picture.getDrawable());

        // The refresh layout is the list's direct parent, which lets both load-more and the
        // refresh state be driven from here.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoLoadMore();
        // Loading more appends a second page of 10 to reach 20; the refresh event then resets the
        // list to the first 10.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 20);
        EventBus.getDefault().post(new Object(), "REFRESH_NEWS_LIST");
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // Drains earlier launches so that the assertion below sees only the four taps.
        started(a);
        row(list, 0).performClick();
        row(list, 1).findViewById(R.id.llDongTaiAction).performClick();
        row(list, 4).performClick();
        // No signIn ran in this test, so the follow tap opens the login page instead of following.
        row(list, 1).findViewById(R.id.guanZhuAction).performClick();
        assertEquals("[.ui.ArticleDetailActivity https://app.newsfeed.example/Mobile/Article/info/id/1, "
                + ".ui.ArticleInfoDynaActivity https://app.newsfeed.example/Article/infoDyna/id/2, "
                + "android.intent.action.VIEW https://app.example/ad/5 null, "
                + ".ui.LoginActivity https://app.example/Index/login]", started(a).toString());

        server.stop();
        // The spinner is set by hand so the test can check that the failed refresh turns it off.
        refresh.setRefreshing(true);
        toastAfter(() -> EventBus.getDefault().post(new Object(), "REFRESH_NEWS_LIST"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void postFollowAndLikeUpdateTheRow() throws Exception {
        signIn("2");
        MainTabActivity a = tabs(1);
        RecyclerView list = firstList(a.getSupportFragmentManager().getFragments().get(0));
        // Member "2" is signed in: following flips the label and shows a toast, once the server
        // has answered.
        assertEquals("关注", ((TextView) row(list, 1).findViewById(R.id.guanZhuAction)).getText());
        toastAfter(() -> row(list, 1).findViewById(R.id.guanZhuAction).performClick());
        assertEquals("已关注", ((TextView) row(list, 1).findViewById(R.id.guanZhuAction)).getText());

        toastAfter(() -> row(list, 1).findViewById(R.id.dianZanAction).performClick());
        assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.dianZanAction)).getText());
        ShadowToast.reset();
        // A second like on the same post shows no toast, and the count stays as it was.
        row(list, 1).findViewById(R.id.dianZanAction).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new Object(), "REFRESH_NEWS_LIST");
        // After a refresh the row comes back from the server still followed, so the follow was
        // stored there and not only in the view.
        TestUtil.waitFor(() -> texts(row(list, 1)).contains("已关注|"));
        toastAfter(() -> row(list, 1).findViewById(R.id.guanZhuAction).performClick());
        assertEquals("关注", ((TextView) row(list, 1).findViewById(R.id.guanZhuAction)).getText());
    }

    @Test
    public void listsKeepPagingAndRefreshingWhenTheirViewIsRebuilt() throws Exception {
        // The same steps run for the Home list and the Doctor list; the event name picks the tab
        // type.
        for (String event : new String[]{"REFRESH_NEWS_LIST", "REFRESH_DOCTOR_LIST"}) {
            Fragment top = tabs(event.contains("NEWS") ? 1 : 2).getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = firstList(top);
            ViewPager pager = top.getView().findViewById(R.id.mViewPager);
            List<?> pages = (List<?>) field(top, "fragments");
            // Jumping to page 3 makes the pager build pages 2 and 3, and both must load before the
            // test goes back.
            pager.setCurrentItem(3, false);
            TestUtil.waitFor(() -> rows(pages.get(2)) > 0 && rows(pages.get(3)) > 0);
            pager.setCurrentItem(0, false);
            // The first page's answer comes once its view is gone: the error is still told.
            server.stop();
            EventBus.getDefault().post(new Object(), event);
            pager.setCurrentItem(3, false);
            // Moving to page 3 removes page 0's view before its failed answer comes; the empty
            // action just waits for the toast that still appears.
            toastAfter(() -> { });
            pager.setCurrentItem(0, false);
            // Back again: a failed page is asked for again, and refreshes still arrive.
            SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
            toastAfter(refresh::autoLoadMore);
            // Assigned to the field so that tearDown stops the restarted server.
            server = PortalServer.start();
            refresh.autoLoadMore();
            TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 20);
            EventBus.getDefault().post(new Object(), event);
            TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 10);
        }
    }

    @Test
    public void doctorTabFiltersByCityAndFollowed() throws Exception {
        signIn("1");
        MainTabActivity a = tabs(2);
        Fragment doctors = a.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = firstList(doctors);
        assertTrue(texts(doctors.getView()).startsWith("未定位|全部|已关注|搜索|全部|内科|外科|儿科|"));
        assertEquals(10, list.getAdapter().getItemCount());

        // The city is set first; the list refresh carrying the city then narrows the 10 rows to 9,
        // and the followed filter narrows them to 2.
        EventBus.getDefault().post("Beijing,Beijing", "SET_CITY_NAME");
        EventBus.getDefault().post("Beijing", "REFRESH_DOCTOR_LIST1");
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 9);
        doctors.getView().findViewById(R.id.yiGuanZhu).performClick();
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 0)).contains("已关注|"));

        started(a);
        // The "Beijing,Beijing" value is split into province and city, and these become the query
        // of the change-city page.
        doctors.getView().findViewById(R.id.addressAction).performClick();
        row(list, 0).performClick();
        assertEquals("[.ui.SimpleActivity https://app.health.example/Doctor/changecity/parentidstr?provinceName=Beijing&cityName=Beijing, "
                + ".ui.FollDoctorActivity https://app.doctorsite.example/Doctor/index/id/101]", started(a).toString());
    }

    @Test
    public void doctorFollowUnfollowSelfAndConsult() throws Exception {
        // Member 101 is the doctor in row 0, so following that row is refused with a toast.
        signIn("101");
        MainTabActivity a = tabs(2);
        RecyclerView list = firstList(a.getSupportFragmentManager().getFragments().get(0));
        toastAfter(() -> row(list, 0).findViewById(R.id.guanZhu).performClick());
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());

        toastAfter(() -> row(list, 2).findViewById(R.id.guanZhu).performClick());
        assertEquals("已关注", ((TextView) row(list, 2).findViewById(R.id.guanZhu)).getText());
        // Row 1 starts out followed, so the tap unfollows it and the label goes back.
        toastAfter(() -> row(list, 1).findViewById(R.id.guanZhu).performClick());
        assertEquals("关注", ((TextView) row(list, 1).findViewById(R.id.guanZhu)).getText());
        // The consult action is hidden on the signed-in doctor's own row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ziXunAction).getVisibility());

        signIn("1");
        // A pending question id of 77 is stored before the refresh, and it is passed along with
        // the next consult.
        StringUtils.saveStringSharePerferences(a, "strQuestion", "77");
        EventBus.getDefault().post(new Object(), "REFRESH_DOCTOR_LIST");
        TestUtil.waitFor(() -> row(list, 0).findViewById(R.id.ziXunAction).getVisibility() == View.VISIBLE);
        started(a);
        row(list, 0).findViewById(R.id.ziXunAction).performClick();
        row(list, 2).findViewById(R.id.ziXunAction).performClick();
        // The second consult for doctor 103 no longer carries parentid=77, so the stored question
        // id is used once only.
        row(list, 2).findViewById(R.id.ziXunAction).performClick();
        assertEquals("[.ui.UpRadioActivity https://app.example/index.php?g=&m=Doctor&a=doingquestion&doctorid=101, "
                + ".ui.UpreportActivity https://app.example/Doctor/doquestion/doctorid/103&ptids=&parentid=77, "
                + ".ui.UpreportActivity https://app.example/Doctor/doquestion/doctorid/103&ptids=]", started(a).toString());
    }

    static void signIn(String id) {
        // Written to the application's preferences, so screens built afterwards and those that
        // reload see this member.
        StringUtils.saveStringSharePerferences(RuntimeEnvironment.getApplication(), "membreID", id);
    }
}
