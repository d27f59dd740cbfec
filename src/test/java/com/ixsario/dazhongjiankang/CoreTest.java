/*
 * Robolectric tests for the app's URL routing, its WebView screens, the bridge between pages and
 * app, the push receiver, reactions to event-bus posts and the Utils helpers. Before each test the
 * bus is reset and the test instance registers itself, so each @Subscriber method below records
 * its tag as a short string in events. Assertions then compare that whole list in arrival order.
 * Most screens come from TestUtil.screen with a URL, and started(...) lists what a context
 * launched as class name and URL.
 */
package com.ixsario.dazhongjiankang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.example.weight.utils.StringUtils;
import com.ixsario.dazhongjiankang.javascript.JavaScriptClass;
import com.ixsario.dazhongjiankang.jpush.MyReceiver;
import com.ixsario.dazhongjiankang.ui.*;
import com.ixsario.dazhongjiankang.ui.fragment.UserFragment;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static com.ixsario.dazhongjiankang.TestUtil.bridge;
import static com.ixsario.dazhongjiankang.TestUtil.field;
import static com.ixsario.dazhongjiankang.TestUtil.screen;
import static com.ixsario.dazhongjiankang.TestUtil.started;
import static com.ixsario.dazhongjiankang.TestUtil.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routing, the WebView screens, the page bridge, push and Utils (jobs 2, 7-12, 20, 22). */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Filled by the subscriber methods in the order the posts arrive; only the bridge test clears
     * it partway.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A bare Activity that serves as the launching context for Utils calls.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetBus();
        // Registering after the reset means only this test's subscribers and the screens it builds
        // receive posts.
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Subscriber(tag = "REFRESH_MAINTABACTIVITY")
    void tab(int type) {
        // The int payload is kept so tab switches can be checked by index, e.g. "tab 0".
        events.add("tab " + type);
    }

    @Subscriber(tag = "ONREFRESH_CENTERFRAGMENT")
    void center(Object o) {
        events.add("center");
    }

    @Subscriber(tag = "REFRESH_DOCTOR_LIST")
    void doctors(Object o) {
        events.add("doctors");
    }

    @Subscriber(tag = "REFRESH_NEWS_LIST")
    void news(Object o) {
        events.add("news");
    }

    @Subscriber(tag = "SET_CITY_NAME")
    void city(String s) {
        // The bridge test's cityName call arrives here as the single string Beijing,Beijing.
        events.add("city " + s);
    }

    @Subscriber(tag = "AUDIO_SEND")
    void audio(boolean start) {
        // The boolean tells a start from a stop; the bridge's startRecording arrives as true.
        events.add("audio " + start);
    }

    @Subscriber(tag = "MEMBERINFOACTIVITY")
    void avatar(Object o) {
        events.add("avatar");
    }

    @Subscriber(tag = "DO_QUESTION_ACTION")
    void question(String s) {
        events.add("question " + s);
    }

    @Test
    public void routingOpensTheRegisteredScreen() {
        // Ten URLs, each aimed at one routing rule, including one that matches none.
        String[] urls = {"https://app.example/Index/login", "https://app.example/index/searchArti/kw",
                "https://app.example/member/myquestionlist/atype", "https://app.newsfeed.example/Article/infoDyna/id/2",
                "https://app.newsfeed.example/Mobile/Article/info/id/1", "https://app.doctorsite.example/Doctor/index/id/101",
                "https://app.example/index.php?g=&m=Doctor&a=doingquestion&doctorid=1", "https://app.example/INDEX/mnologin",
                "https://app.clinic.example/index.php?g=&m=Doctor&a=dopay&ordersn=9", "https://app.example/unknown"};
        for (String url : urls) Utils.startActivity(host, url);
        // The member-centre page gets a separate call because it maps to the tab activity, not a
        // page screen.
        Utils.startActivity(host, "https://app.health.example/Member/index");
        // replaceAll removes each space-plus-URL suffix up to the next comma or bracket, along
        // with any " null", leaving bare class names. For example, ".ui.LoginActivity" followed by
        // its URL becomes ".ui.LoginActivity". Both the dopay URL and the unknown one end in
        // SimpleActivity, and the member centre opens MainTabActivity.
        assertEquals("[.ui.LoginActivity, .ui.SearchActivity, .ui.MyQuestionListActivity, .ui.ArticleInfoDynaActivity, "
                + ".ui.ArticleDetailActivity, .ui.FollDoctorActivity, .ui.UpRadioActivity, .ui.MemberActivity, "
                + ".ui.SimpleActivity, .ui.SimpleActivity, .ui.MainTabActivity]", started(host).toString().replaceAll(" http[^,\\]]*| null", ""));
    }

    @Test
    public void webScreensLoadTheirUrlAndRouteLinks() throws Exception {
        Class<?>[] screens = {AboutActivity.class, AgreActivity.class, ArticleDetailActivity.class, ArticleInfoDynaActivity.class,
                BindPhoneActivity.class, CommentActivity.class, FollDoctorActivity.class, HelpActivity.class, HelpListActivity.class,
                MemberCollActivity.class, MessageDetailActivity.class, MyCoinActivity.class, MyQuestionListActivity.class,
                OpenZiXunActivity.class, ReportdetailActivity.class, SearchActivity.class, MemberActivity.class,
                SimpleActivity.class, MessageActivity.class};
        // Each of the 19 screens must load the URL it was given, expose a JavaScriptClass to its
        // page, and send a login link to LoginActivity.
        for (Class<?> c : screens) {
            BaseActivity a = screen(c.asSubclass(BaseActivity.class), "https://app.example/page");
            assertEquals(c.getName(), "https://app.example/page", TestUtil.lastUrl(web(a)));
            assertTrue(bridge(a) instanceof JavaScriptClass);
            TestUtil.clickLink(web(a), "https://app.example/Index/login");
            assertEquals(c.getName(), LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        SimpleActivity simple = screen(SimpleActivity.class, "https://app.example/page");
        TestUtil.clickLink(web(simple), "https://app.example/page");
        // A link to the page already shown starts no screen.
        assertNull(shadowOf(simple).getNextStartedActivity());
        MemberActivity member = screen(MemberActivity.class, "https://app.example/a");
        TestUtil.clickLink(web(member), "https://app.example/Index/dnologin/x");
        // In MemberActivity this link loads in place rather than starting a screen.
        assertEquals("https://app.example/Index/dnologin/x", TestUtil.lastUrl(web(member)));
        MessageActivity message = screen(MessageActivity.class, "https://app.example/Message/index");
        TestUtil.clickLink(web(message), "https://app.health.example/Member/index");
        // Following the member-centre link from the message screen closes that screen instead of
        // opening a new one.
        assertTrue(message.isFinishing());
    }

    @Test
    public void screensAnswerTheirEvents() throws Exception {
        MyCoinActivity coin = screen(MyCoinActivity.class, "https://app.example/coin");
        ArticleDetailActivity article = screen(ArticleDetailActivity.class, "https://app.example/art");
        ArticleInfoDynaActivity post = screen(ArticleInfoDynaActivity.class, "https://app.example/post");
        MyQuestionListActivity questions = screen(MyQuestionListActivity.class, "https://app.example/q");
        // Blanking the coin page first means the later URL check proves that REFRESH_HOME reloaded
        // it.
        web(coin).loadUrl("about:blank");
        EventBus.getDefault().post(new Object(), "REFRESH_HOME");
        EventBus.getDefault().post("7", "REFRESH_SHARE2");
        EventBus.getDefault().post("8", "REFRESH_SHARE3");
        EventBus.getDefault().post(new Object(), "CLOSE_MYQUESTIONLISTACTIVITY");
        assertEquals("https://app.example/coin", TestUtil.lastUrl(web(coin)));
        // Each share event reaches a different screen: REFRESH_SHARE2 the article and
        // REFRESH_SHARE3 the post. Each screen passes the payload to shareBack in double quotes.
        assertEquals("javascript:shareBack(\"7\")", TestUtil.lastUrl(web(article)));
        assertEquals("javascript:shareBack(\"8\")", TestUtil.lastUrl(web(post)));
        // CLOSE_MYQUESTIONLISTACTIVITY finishes the question-list screen.
        assertTrue(questions.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built without a URL, MainActivity loads the portal root.
        assertEquals("https://app.health-portal.example", TestUtil.lastUrl(web(home)));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the home page calls the page's appclose function instead of leaving.
        assertEquals("javascript:appclose()", TestUtil.lastUrl(web(home)));
        EventBus.getDefault().post("5", "REFRESH_SHARE");
        // Here shareBack gets its argument in single quotes, unlike the other screens.
        assertEquals("javascript:shareBack('5')", TestUtil.lastUrl(web(home)));
        EventBus.getDefault().post(new Object(), "REFRESH_HOME");
        // REFRESH_HOME also returns the home page to the root.
        assertEquals("https://app.health-portal.example", TestUtil.lastUrl(web(home)));
        EventBus.getDefault().post(new Object(), "EXIT_APP_HOME");
        // One EXIT_APP_HOME leaves the home page open. The second, sent right after, finishes it
        // together with the other open screens, as the coin screen shows.
        assertFalse(home.isFinishing());
        EventBus.getDefault().post(new Object(), "EXIT_APP_HOME");
        assertTrue(home.isFinishing() && coin.isFinishing());
    }

    @Test
    public void loginPageAndBackToTheHomeTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Built without a URL, the login screen opens the portal's login path.
        assertEquals("https://app.health-portal.example/Index/login", TestUtil.lastUrl(web(login)));
        // Marks the login as reached from the member centre, so back leads to the home tab.
        com.ixsario.dazhongjiankang.command.MyApplication.isUserCenter = true;
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // Back both finishes the login screen and posts REFRESH_MAINTABACTIVITY with 0, and no
        // other event.
        assertEquals("[tab 0]", events.toString());
    }

    @Test
    public void meTabLoadsTheCentreAndReloadsOnEvent() throws Exception {
        // type 3 opens the member tab, so the first fragment is the UserFragment.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("type", 3)).setup().get();
        // Fragments appear after setup returns, hence the wait before reading them.
        TestUtil.waitFor(() -> !tabs.getSupportFragmentManager().getFragments().isEmpty());
        UserFragment me = (UserFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        // Read through TestUtil.field because myWebView is private.
        WebView view = (WebView) field(me, "myWebView");
        assertEquals(UserFragment.CENTER_URL, TestUtil.lastUrl(view));
        // Blanking first means the next check proves the event caused the reload.
        view.loadUrl("about:blank");
        EventBus.getDefault().post(new Object(), "ONREFRESH_CENTERFRAGMENT");
        assertEquals(UserFragment.CENTER_URL, TestUtil.lastUrl(view));

        // Called once with its result dropped, so the later list holds only the two link starts.
        started(tabs);
        TestUtil.clickLink(view, "https://app.example/Index/login");
        TestUtil.clickLink(view, "https://app.example/Member/mycoin");
        // Only the login link could set the flag; the coin link opens its screen without touching
        // it.
        assertTrue(com.ixsario.dazhongjiankang.command.MyApplication.isUserCenter);
        assertEquals("[.ui.LoginActivity https://app.example/Index/login, .ui.MyCoinActivity https://app.example/Member/mycoin]", started(tabs).toString());
    }

    @Test
    public void bridgeCallsSaveStateAndPostEvents() throws Exception {
        SimpleActivity page = screen(SimpleActivity.class, "https://app.example/page");
        JavaScriptClass bridge = bridge(page);
        bridge.getMemberID("42");
        bridge.registerJpush("member42");
        // getMemberID stored the id and registerJpush set the push alias; signOut below empties
        // the id and removes the alias.
        assertEquals("42", StringUtils.getMembreId(page));
        assertEquals("member42", JPushInterface.getAlias(page));
        bridge.signOut();
        assertEquals("", StringUtils.getMembreId(page));
        assertNull(JPushInterface.getAlias(page));

        bridge.cityName("Beijing", "Beijing");
        bridge.startRecording();
        bridge.uploadAvatar(1, "avatar");
        bridge.uploadAvatar("q1");
        bridge.sendQuestion("55");
        // sendQuestion saves its argument under strQuestion.
        assertEquals("55", Utils.getStringSharedPreferences(page, "strQuestion"));
        // Every event posted by the calls so far, in order. By the end of them the page has also
        // been finished.
        assertEquals("[center, doctors, news, doctors, news, city Beijing,Beijing, audio true, avatar, question q1, tab 1]", events.toString());
        assertTrue(page.isFinishing());

        events.clear();
        // Of the two backHome calls, only the first posts a tab event.
        bridge.backHome(2);
        bridge.backHome(3);
        bridge.pdfRead("https://app.example/r.pdf");
        assertEquals("[tab 2]", events.toString());
        // Activities started from the page during this test, in order, ending with the PDF viewer
        // for pdfRead.
        assertEquals("[.ui.MainTabActivity null, .ui.MyQuestionListActivity https://app.example/member/myquestionlist/atype, "
                + ".ui.PdfActivity https://app.example/r.pdf]", started(page).toString());
    }

    @Test
    public void pushOpensTheJumpUrlOrTheHomePage() {
        MyReceiver receiver = new MyReceiver();
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // Three deliveries follow: a notification whose extra JSON holds a jumpurl, one whose
        // jumpurl is empty, and a plain message.
        extras.putString("cn.jpush.android.EXTRA", "{\"jumpurl\":\"https://app.health.example/Message/detail/mid/9001\"}");
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(extras));
        extras.putString("cn.jpush.android.EXTRA", "{\"jumpurl\":\"\"}");
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(extras));
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtras(extras));
        // getNextStartedActivity returns the most recent start first. So the home intent from the
        // second notification comes out before the detail screen from the first.
        Intent home = shadowOf(app).getNextStartedActivity();
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home page is opened as a new task that clears anything above it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertEquals(MessageDetailActivity.class.getName(), jump.getComponent().getClassName());
        // The MESSAGE_RECEIVED broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // No extra data, or none with a jump URL: the home page.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 3));
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}"));
        // Both fallbacks open MainActivity: one notification has no extra JSON and the other has
        // JSON without a jumpurl.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void utilsCalls() {
        // Dialling, QQ chat, browser and map calls are made first, and their intents are collected
        // together below.
        Utils.callPhoneWebView(host, "tel:123");
        // The uin value, 888, is taken from the link and placed into a QQ chat address.
        Utils.openQQ(host, "https://wpa.example/?a=1&uin=888&site=x");
        Utils.openLiuLanQi(host, "https://app.example/ad");
        Utils.openBaiDuMap(host, "39.9", "116.4", "天安门");
        // Baidu Maps is not installed, so a toast appears and its store page opens instead.
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        List<String> got = new ArrayList<>();
        // Inserting each intent at index 0 undoes the newest-first order, putting the list back in
        // call order.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) got.add(0, i.getAction() + " " + i.getDataString());
        assertEquals("[android.intent.action.DIAL tel:123, android.intent.action.VIEW mqqwpa://im/chat?chat_type=wpa&uin=888&version=1, "
                + "android.intent.action.VIEW https://app.example/ad, android.intent.action.VIEW market://details?id=com.baidu.BaiduMap]", got.toString());

        // The percent-encoded name parameter must be stored decoded under username.
        Utils.getUserName(host, "https://app.example/x?name=%E5%B0%8F%E5%BC%A0");
        assertEquals("小张", StringUtils.getStringSharedPreferences(host, "username"));
        // The input contains a backslash, and the result must equal a fixed 32-digit lowercase hex
        // digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.buildSign("a\\bc"));
        // Exactly 16 characters, each a lowercase letter or a digit.
        assertTrue(Utils.getRandomString(16).matches("[a-z0-9]{16}"));
        // Whole seconds, within 2 of the test's clock.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(Utils.getTimestamp()), 2);

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        assertTrue(Utils.isNetworkAvailable(host));
        for (NetworkInfo n : cm.getAllNetworkInfo())
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(Utils.isNetworkAvailable(host));
    }

    /**
     * Replaces Geocoder so any coordinates resolve to 广东省 and 广州市, making the saved names
     * predictable.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void mainTabsSaveTheLocatedCity() throws Exception {
        // Granting the permission and supplying a last known network location lets the tabs find a
        // position without a real fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.1);
        here.setLongitude(113.3);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The city is saved only some time after setup returns, hence the wait.
        TestUtil.waitFor(() -> !Utils.getStringSharedPreferences(tabs, "strCity").isEmpty());
        // The trailing 市 and 省 are removed before saving, e.g. 广州市 is stored as 广州.
        assertEquals("广州", Utils.getStringSharedPreferences(tabs, "strCity"));
        assertEquals("广东", Utils.getStringSharedPreferences(tabs, "strProvince"));
    }
}
