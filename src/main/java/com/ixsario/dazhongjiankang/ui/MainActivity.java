/*
 * Home screen: loads the site's home page, starts a location request, and hands the back key to
 * the page's appclose function instead of closing. The app exits only through the "EXIT_APP_HOME"
 * event, and only when two such events come within two seconds. "REFRESH_HOME" reloads the home
 * page and "REFRESH_SHARE" passes an id to the page's shareBack function.
 */
package com.ixsario.dazhongjiankang.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.ixsario.dazhongjiankang.baidumap.BaiDuMapUtils;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.Subscriber;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements BaiDuMapUtils.LoactionEnd {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainView();
    }
    /**
     * 刷新页面
     */
    @Subscriber(tag = "REFRESH_HOME")
    void refreshData(Object e){
        myWebView.loadUrl("https://app.health-portal.example");
    }
    /**
     * 分享页面回调
     */
    @Subscriber(tag = "REFRESH_SHARE")
    void refreshShare(String id){
        myWebView.loadUrl("javascript:shareBack('"+id+"')");
    }
    @Subscriber(tag = "EXIT_APP_HOME")
    void exit(Object e){
        exitApp();
    }
    /**
     * 初始化主界面
     */
    private void initMainView(){
        myWebView.loadUrl("https://app.health-portal.example");

        // baiDuMap is inherited; this activity is its callback, and onReceiveLocation here does
        // nothing with the result.
        baiDuMap=new BaiDuMapUtils(this,this);
        baiDuMap.startLocation();
    }

    @Override
    protected void sdOverrideUrlLoading(WebView webView, String urls) {
            Utils.startActivity(this,urls);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under request code 1 restarts location.
        if (1==requestCode&& grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            baiDuMap.startLocation();
        }

    }
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

    }
    private long exitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 点击返回键，交给页面处理
            myWebView.loadUrl("javascript:appclose()");
            // Returning true stops the default back handling, so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void exitApp() {
        // exitTime starts at 0, so the first call always shows the toast; a second call within
        // 2000 ms exits. Example: calls at 10.0 s and 11.5 s exit, while calls 3 s apart only show
        // the toast again.
        long exit = System.currentTimeMillis() - exitTime;
        if (exit > 2000) {
            showToast("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
            exitTime = System.currentTimeMillis();
        } else {
            MyApplication.AppExit();
            finish();
        }
    }

}
