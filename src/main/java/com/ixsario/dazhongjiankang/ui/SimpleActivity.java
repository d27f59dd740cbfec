/*
 * A general web screen for the "strUrl" page: a link to that same url reloads here, and any other
 * link goes to Utils.startActivity. While the screen is alive, it listens for PAY_SECCESS_ERROR.
 * Only when the page is the dopay payment page does it report the payment outcome to the page's
 * getpaynotify function.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SimpleActivity extends BaseActivity {
    private String strUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strUrl = getIntent().getStringExtra("strUrl");
         myWebView.loadUrl(strUrl);
         initChildView();
    }

    private void initChildView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        // This is an exact string match, so the same url with an extra query parameter counts as a
        // different link and leaves this screen.
        if(strUrl.equals(url)){
            myWebView.loadUrl(url);
        }else{
            Utils.startActivity(this,url);
        }

    }
    @Subscriber(tag = "PAY_SECCESS_ERROR")
    void paySuccess(boolean isSuccess){
        // Both sides are uppercased, so the prefix match ignores case. Example: with ordersn 1001
        // and true, the page receives javascript:getpaynotify("1001",'success').
        if(strUrl.toUpperCase().contains("https://app.clinic.example/index.php?g=&m=Doctor&a=dopay&ordersn=".toUpperCase())) {
            String strJavaScript = "javascript:getpaynotify(" + JSONObject.quote(String.valueOf(MyApplication.ordersn)) + ",'" + (isSuccess ? "success" : "fail") + "')";
            myWebView.loadUrl(strJavaScript);
        }
    }
}
