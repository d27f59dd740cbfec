package com.ixsario.dazhongjiankang;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
}
