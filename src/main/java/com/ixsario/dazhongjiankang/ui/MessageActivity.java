/*
 * Shows the page from the "strUrl" extra and loads it again each time the activity restarts, so
 * returning to this screen fetches the page afresh. A link containing "/Member/index" closes this
 * screen instead of opening a new one; other links go to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;

public class MessageActivity extends BaseActivity {
    private String strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        myWebView.loadUrl(strUrl);
    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        // The match is case-sensitive, unlike the uppercased check in MemberActivity.
        if (url.contains("/Member/index")) {
            finish();
        } else {
            Utils.startActivity(this, url);
        }

    }
}
