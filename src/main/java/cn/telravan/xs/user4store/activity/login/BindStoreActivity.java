/*
 * Bind-store screen: loads the bind-store page into a full-screen WebView with BindStoreJsScope as
 * its script scope and tears the WebView down on destroy. The page and its script scope do the
 * actual work.
 */
package cn.telravan.xs.user4store.activity.login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.BindStoreJsScope;

/**
 * 绑定书店界面：bindstore.html，页面脚本BindStoreJsScope
 */
public class BindStoreActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_webview);
		webView = (WebView) findViewById(R.id.webview);
		// Settings are applied before the chrome client and the load, so the first page gets them.
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", BindStoreJsScope.class));
		webView.loadUrl("file:///android_asset/html/bindstore.html");
	}

	@Override
	protected void onDestroy() {
		// The WebView is cleaned up while the activity is still alive, before the base class
		// releases its helper.
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
}
