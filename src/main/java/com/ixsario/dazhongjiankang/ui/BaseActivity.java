/*
 * Base activity for full-screen web pages. onCreate registers the activity for AppExit, builds a
 * JavaScript-enabled WebView through pageView, sends every link click to sdOverrideUrlLoading, and
 * registers with EventBus until onDestroy. Subclasses change link handling by overriding
 * sdOverrideUrlLoading. They also share one lazily created loading dialog and a toast helper,
 * while the static imgFilePath list carries picked image paths between screens.
 */
package com.ixsario.dazhongjiankang.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.weight.loadimage.LoadingDialog;
import com.ixsario.dazhongjiankang.baidumap.BaiDuMapUtils;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.javascript.JavaScriptClass;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页界面基类：整页 WebView，页面通过 JavaScriptClass（名称 android）调用 app
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 选择的图片（SelectPictureActivity 填入）
     */
    public static List<String> imgFilePath = new ArrayList<>();

    protected WebView myWebView;
    protected int alertPosition;
    protected BaiDuMapUtils baiDuMap;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        // Returning true means the WebView never navigates on its own: every link goes through
        // sdOverrideUrlLoading, whose default loads the URL in the same view.
        myWebView = pageView(this, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                sdOverrideUrlLoading(view, url);
                return true;
            }
        });
        setContentView(myWebView);
        // Registered only after the view is built; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * 页面 WebView：开启 JavaScript，加上 JavaScriptClass（名称 android）
     */
    public static WebView pageView(Activity activity, WebViewClient client) {
        // Static, so any activity can build the same kind of page view; DOM storage turns on the
        // page's localStorage and sessionStorage.
        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge object gets both the activity and this view, and page scripts reach it as
        // window.android.
        webView.addJavascriptInterface(new JavaScriptClass(activity, webView), "android");
        webView.setWebViewClient(client);
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 页面内链接的处理
     */
    protected void sdOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Created on first use and reused on later calls.
        if (loadingDialog == null)
            loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
