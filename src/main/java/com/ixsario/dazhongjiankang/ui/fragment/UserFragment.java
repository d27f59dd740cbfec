/*
 * Shows the member-centre page in a WebView that opens links as separate screens instead of
 * loading them itself. Every link the page follows goes to Utils.startActivity, and a login link
 * first sets MyApplication.isUserCenter. While the view exists, the fragment is subscribed to the
 * event bus, and an ONREFRESH_CENTERFRAGMENT event reloads the centre page.
 */
package com.ixsario.dazhongjiankang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.ui.BaseActivity;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的：会员中心页面
 */
public class UserFragment extends BaseFragment {

    /**
     * Public; CoreTest compares the loaded URL against it both at creation and after a refresh
     * event.
     */
    public static final String CENTER_URL = "https://app.health.example/Member/index";
    private WebView myWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myWebView = BaseActivity.pageView(getActivity(), new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 从个人中心去登录，登录页返回时回到首页
                if (url.toUpperCase().contains("INDEX/LOGIN"))
                    MyApplication.isUserCenter = true;
                Utils.startActivity(getActivity(), url);
                // Returning true keeps the WebView on the centre page; the link is shown by the
                // screen that was started instead.
                return true;
            }
        });
        myWebView.loadUrl(CENTER_URL);
        // Registered here and unregistered in onDestroyView, so onRefresh only runs while
        // myWebView belongs to a live view.
        EventBus.getDefault().register(this);
        return myWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "ONREFRESH_CENTERFRAGMENT")
    void onRefresh(Object object) {
        // Reloads from the fixed URL whatever the event payload is, so a page the user navigated
        // to in place is replaced.
        myWebView.loadUrl(CENTER_URL);
    }
}
