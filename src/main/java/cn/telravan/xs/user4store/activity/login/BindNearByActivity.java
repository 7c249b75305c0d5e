/*
 * Screen that shows the nearby-store page in a WebView under a native title bar and search box,
 * with NearByShopJsScope as the page's script scope. When the user presses search, the trimmed
 * text goes to the JsCallback stored on BaseActivity. The page must have registered that callback
 * first, or the key press falls through to the default handling.
 */
package cn.telravan.xs.user4store.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.NearByShopJsScope;

/**
 * 附近书店界面：bindnearby.html，页面脚本NearByShopJsScope。
 * 搜索框输入的书店名交给页面用getstoreName登记的回调
 */
public class BindNearByActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private ImageView top_left;
	private TextView title;
	private EditText key_input;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_shop);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);
		key_input = (EditText) findViewById(R.id.key_input2);
		webView = (WebView) findViewById(R.id.webview);

		title.setText(getString(R.string.switch_store));
		top_left.setOnClickListener(this);
		key_input.setOnEditorActionListener(this);

		// The WebView is configured before the chrome client is attached and the page is loaded,
		// so the settings already apply to the first load.
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", NearByShopJsScope.class));
		webView.loadUrl("file:///android_asset/html/bindnearby.html");
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow has this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled, and only after a callback is registered. Other
		// actions, or no callback, return false so the EditText keeps its default behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && getJsCallback() != null) {
			closeSoftInput(key_input);
			try {
				// An empty box sends an empty string after trim. If the callback fails, the error
				// is logged and the key press is still consumed.
				getJsCallback().apply(key_input.getText().toString().trim());
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy releases the permission helper.
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
}
