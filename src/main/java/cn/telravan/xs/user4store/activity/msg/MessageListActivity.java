/*
 * Shows the message list page newslist.html in a WebView wired to MessageJsScope. Coming back to
 * the screen re-registers the current JS callback with MessageJsScope. A returning activity result
 * triggers that callback with no arguments. The WebView is released through ScriptAndStorage
 * before the activity is destroyed.
 */
package cn.telravan.xs.user4store.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.MessageJsScope;

public class MessageListActivity extends BaseActivity {
	private ImageView top_left;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		initValue();
	}
	
	private void init() {
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView=(WebView) findViewById(R.id.webview);
	}
	
	private void initValue() {
		title.setText(getString(R.string.messagelist));
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity",MessageJsScope.class));
		webView.loadUrl("file:///android_asset/html/newslist.html");
	}
	@Override
    protected void onRestart() {
    	super.onRestart();
    	// The value returned by getJsCallback is passed as is and may be null.
    	MessageJsScope.registerCallback(getJsCallback());
    }
	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any request or result code triggers the callback. A JsCallbackException is printed,
			// not rethrown.
			if(getJsCallback()!=null){
				getJsCallback().apply();
			}
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
}
