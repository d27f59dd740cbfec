package com.ixsario.dazhongjiankang.ui;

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
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        myWebView = new WebView(this);
        setContentView(myWebView);
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        myWebView.addJavascriptInterface(new JavaScriptClass(this, myWebView), "android");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                sdOverrideUrlLoading(view, url);
                return true;
            }
        });
        EventBus.getDefault().register(this);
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
        if (loadingDialog == null)
            loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
