/*
 * Loads the page from the "strUrl" extra and reloads it whenever a REFRESH_HOME event is
 * delivered. Every link followed inside it goes to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.Subscriber;

public class MyCoinActivity extends BaseActivity {
    private String strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
    }

    /**
     * The payload is ignored; any REFRESH_HOME post reloads the original strUrl, not the page
     * currently shown.
     */
    @Subscriber(tag = "REFRESH_HOME")
    void onRefresh(Object object){
        myWebView.loadUrl(strUrl);

    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
       Utils.startActivity(this,url);
    }
}
