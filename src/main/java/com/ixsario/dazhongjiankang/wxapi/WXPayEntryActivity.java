/*
 * Activity built on BaseActivity that receives WeChat pay results and can also show a web page
 * from the "strUrl" extra. onResp acts only on pay-type responses, posting a boolean on EventBus
 * under "PAY_SECCESS_ERROR", plus "REFRESH_DOCTOR_LIST" on success, then closing. Links tapped in
 * the page go through Utils.startActivity rather than loading here.
 */
package com.ixsario.dazhongjiankang.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixsario.dazhongjiankang.command.AppConfig;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.ui.BaseActivity;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.smtt.sdk.WebView;

import org.simple.eventbus.EventBus;

/**
 * 微信 支付返回
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        String strUrl = getIntent().getStringExtra("strUrl");
        // 其他应用也能启动本页：只打开本站的 https 地址
        if (strUrl != null && strUrl.startsWith("https://") && AppConfig.HOSTS.contains(Uri.parse(strUrl).getHost()))
            myWebView.loadUrl(strUrl);
        MyApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void sdOverrideUrlLoading(WebView webView, String url) {
        // Each navigated URL opens a separate activity chosen by tag, so this WebView never
        // follows links itself.
        Utils.startActivity(WXPayEntryActivity.this, url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() before handling the new intent, so later reads see the latest one.
        setIntent(intent);
        MyApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // Responses of other types are ignored and leave the activity open.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消支付
                        showToast("取消支付");
                        EventBus.getDefault().post(false, "PAY_SECCESS_ERROR");
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_OK:// 支付成功
                        showToast("支付成功");
                        EventBus.getDefault().post(true, "PAY_SECCESS_ERROR");
                        // The payload is a bare Object; subscribers react to the tag only.
                        EventBus.getDefault().post(new Object(), "REFRESH_DOCTOR_LIST");
                        finish();
                        break;
                    default:// 支付失败
                        showToast("支付失败");
                        EventBus.getDefault().post(false, "PAY_SECCESS_ERROR");
                        finish();
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while handling is reported as a failed payment, with the same false
            // event.
            showToast("支付失败");
            EventBus.getDefault().post(false, "PAY_SECCESS_ERROR");
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the page, so super.onKeyDown never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
