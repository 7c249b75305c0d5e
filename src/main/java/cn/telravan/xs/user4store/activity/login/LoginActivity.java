/*
 * Login screen: loads the login page into a full-screen WebView with LoginJsScope as its script
 * scope and tears the WebView down on destroy. The activity never replaces its Intent, so extras
 * passed by the caller stay readable for the whole life of the screen.
 */
package cn.telravan.xs.user4store.activity.login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.LoginJsScope;

/**
 * 登录界面：login.html，页面脚本LoginJsScope。
 * 启动时带的int extra "loginFlag"(1 登录后进首页，2 返回上一页，3 进消息详情)留在本界面的Intent里，
 * 登录成功后LoginJsScope.login从getIntent()读取
 */
public class LoginActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_webview);
		webView = (WebView) findViewById(R.id.webview);
		// Settings are applied before the chrome client and the load, so the first page uses them.
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", LoginJsScope.class));
		webView.loadUrl("file:///android_asset/html/login.html");
	}

	@Override
	protected void onDestroy() {
		// WebView cleanup runs first, then the base class releases the permission helper.
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
}
