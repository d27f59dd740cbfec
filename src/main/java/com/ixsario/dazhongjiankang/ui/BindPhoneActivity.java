/*
 * Shows the web page named by the "strUrl" intent extra and passes each link that
 * sdOverrideUrlLoading receives to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

/**
 * 
 * 绑定手机
 *
 */
public class BindPhoneActivity extends BaseActivity {

	private String strUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strUrl = getIntent().getStringExtra("strUrl");
		myWebView.loadUrl(strUrl);
	}
	
	@Override
	protected void sdOverrideUrlLoading(WebView view, String url) {
		Utils.startActivity(BindPhoneActivity.this, url);
	}
}
