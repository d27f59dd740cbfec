/*
 * Shows the page from the "strUrl" extra and passes every followed link to Utils.startActivity. It
 * closes itself when a CLOSE_MYQUESTIONLISTACTIVITY event is posted. It registers with EventBus in
 * onCreate and unregisters in onDestroy, so the close event reaches it only during that span.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyQuestionListActivity extends BaseActivity {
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
    protected void sdOverrideUrlLoading(WebView view, String url) {
        Utils.startActivity(this, url);
    }

    @Subscriber(tag = "CLOSE_MYQUESTIONLISTACTIVITY")
    void closeActivity(Object object) {
        finish();
    }
}
