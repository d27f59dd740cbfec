package com.ixsario.dazhongjiankang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixsario.dazhongjiankang.javascript.JavaScriptClass;

import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests. */
public final class TestUtil {

    /** Robolectric keeps static state between tests: drop the subscribers that earlier tests left. */
    public static void resetBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("subscribers");
        f.setAccessible(true);
        ((List<?>) f.get(EventBus.getDefault())).clear();
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive from xUtils' threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }

    public static String lastUrl(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    /** A link tapped in the page. */
    public static void clickLink(WebView webView, String url) {
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** A private field, looked up through the superclasses too. */
    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    /** A WebView screen opened on this URL, as Utils.startActivity opens it. */
    public static <T extends Activity> T screen(Class<T> c, String url) {
        return Robolectric.buildActivity(c, new Intent().putExtra("strUrl", url)).setup().get();
    }

    public static WebView web(Object screen) throws Exception {
        return (WebView) field(screen, "myWebView");
    }

    /** The page bridge that the screen added to its WebView. */
    public static JavaScriptClass bridge(Object screen) throws Exception {
        return (JavaScriptClass) shadowOf((android.webkit.WebView) web(screen).getView()).getJavascriptInterface("android");
    }

    /** Every screen the activity has started since the last call, oldest first. */
    public static List<String> started(Activity a) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            out.add(0, (i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getShortClassName()) + " " + i.getStringExtra("strUrl"));
        return out;
    }
}
