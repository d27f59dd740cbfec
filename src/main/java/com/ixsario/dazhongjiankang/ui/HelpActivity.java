/*
 * Shows a help detail page: loads the address from the "strUrl" intent extra into the inherited
 * WebView and hands each URL given to sdOverrideUrlLoading to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

/**
 *
 * 帮助详情
 */

public class HelpActivity extends BaseActivity {
    /**
     * 要访问的网址
     */
    private String strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 获取传过来的网址
         * **/
        strUrl=getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
    }
    @Override
    protected void sdOverrideUrlLoading(WebView webView, String urls) {
        Utils.startActivity(this,urls);
    }

}
