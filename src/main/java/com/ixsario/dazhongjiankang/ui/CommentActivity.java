/*
 * Shows the "strUrl" page, loads it again each time the activity restarts, and passes links to
 * Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

/**
 * 
 * 评论回复
 *
 */

public class CommentActivity extends BaseActivity {

	private String strUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strUrl = getIntent().getStringExtra("strUrl");
		myWebView.loadUrl(strUrl);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs each time the activity returns from the stopped state, so the page is fetched again
		// rather than shown as it was.
		myWebView.loadUrl(strUrl);
	}
	
	@Override
	protected void sdOverrideUrlLoading(WebView view, String url) {
		Utils.startActivity(CommentActivity.this, url);
	}

}
