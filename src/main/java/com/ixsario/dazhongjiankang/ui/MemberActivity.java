/*
 * Shows the page named by the "strUrl" extra. Only MNOLOGIN and DNOLOGIN index links stay in this
 * web view; every other link is handed to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

public class MemberActivity extends BaseActivity {
    private String strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        // The url is uppercased first, so the match ignores case: for example,
        // ".../index/mnologin?x=1" still stays here.
        if(url.toUpperCase().contains("/INDEX/MNOLOGIN")||url.toUpperCase().contains("/INDEX/DNOLOGIN")){
            myWebView.loadUrl(url);
        }else{
            Utils.startActivity(this,url);
        }
    }
}
