/*
 * Login page in a WebView that also receives a WeChat sign-in result on the "WECHAT_LOGIN" event
 * and forwards it to the page's wx_auth_back function before closing. Province and city are read
 * from shared preferences, where MainTabActivity stores them. Destroying the activity clears
 * MyApplication.isUserCenter. Pressing back while that flag is set also tells MainTabActivity to
 * select its first tab.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.ixsario.dazhongjiankang.wxapi.WxUserInfoEntity;
import com.example.weight.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 登录注册界面
 */

public class LoginActivity extends BaseActivity {

    /**
     * 要访问的网址
     */
    private String strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        /**
         * 获取传过来的网址
         * **/
        strUrl=getIntent().getStringExtra("strUrl");
        // A null or empty extra falls back to the fixed login address.
        strUrl=StringUtils.isEmpty(strUrl)?"https://app.health-portal.example/Index/login":strUrl;
        myWebView.loadUrl(strUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.isUserCenter=false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void sdOverrideUrlLoading(WebView webView, String urls) {
        Utils.startActivity(this,urls);
    }

    /**
     * 微信请求登录或者绑定
     */
    @Subscriber(tag = "WECHAT_LOGIN")
    public void wechatLogin(WxUserInfoEntity wxUserInfoEntity) {
        try {
            String strProvince=Utils.getStringSharedPreferences(this,"strProvince");//省
            String strCity=Utils.getStringSharedPreferences(this,"strCity");//市
            myWebView.loadUrl("javascript:wx_auth_back('"+jsEscape(wxUserInfoEntity.openid)+"','"
                    +jsEscape(wxUserInfoEntity.nickname)+"','"+jsEscape(wxUserInfoEntity.headimgurl)+"','"
                    +(StringUtils.isEmpty(strProvince)?"":strProvince)+"','"
                    +(StringUtils.isEmpty(strCity)?"":strCity)+"')");
            // The activity closes right after handing the data to the page.
            finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转义后放入js单引号字符串
     */
    private static String jsEscape(String value) {
        // Null becomes the text null inside the quotes.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; example: O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(MyApplication.isUserCenter){
                MyApplication.isUserCenter=false;
                // Posting 0 makes MainTabActivity.selectTab switch to its first tab.
                EventBus.getDefault().post(0,"REFRESH_MAINTABACTIVITY");
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
