/*
 * Registration screen: loads the registration page into a full-screen WebView with RegistJsScope
 * as its script scope and cleans the WebView up on destroy.
 */
package cn.telravan.xs.user4store.activity.login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.RegistJsScope;

/**
 * 注册界面：regist.html，页面脚本RegistJsScope
 */
public class RegistActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_webview);
		webView = (WebView) findViewById(R.id.webview);
		// Settings come before the chrome client and the load, so the first page uses them.
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", RegistJsScope.class));
		webView.loadUrl("file:///android_asset/html/regist.html");
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before the base class releases the permission helper.
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
}
