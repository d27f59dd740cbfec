/*
 * Shows the "strUrl" page and stays registered on EventBus from onCreate until onDestroy. While
 * registered, a "REFRESH_SHARE2" event carrying an id calls the page's shareBack with that id;
 * links go to Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.ui;

import android.os.Bundle;

import com.ixsario.dazhongjiankang.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 
 * 文章详情
 *
 */
public class ArticleDetailActivity extends BaseActivity {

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
	
	@Subscriber(tag="REFRESH_SHARE2")
	void refreshShare(String id) {
		// quote escapes the id, so an id of 42 loads javascript:shareBack("42").
		myWebView.loadUrl("javascript:shareBack("+JSONObject.quote(id)+")");
	}
	
	@Override
	protected void sdOverrideUrlLoading(WebView view, String url) {
		Utils.startActivity(ArticleDetailActivity.this, url);
	}
}
