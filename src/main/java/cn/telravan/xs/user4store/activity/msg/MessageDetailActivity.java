/*
 * Shows one message's details by loading the newsinfo page into a WebView wired to MessageJsScope.
 * The title is read from the messageTitle preference. The tag extra is read and only logged.
 * Whenever a started activity returns, the stored JS callback is invoked without arguments.
 */
package cn.telravan.xs.user4store.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.MessageJsScope;

/**
 * 消息列表跳转页面web
 */

public class MessageDetailActivity extends BaseActivity {
	
	private ImageView top_left;
	private TextView title;
	private WebView webView;
	private int tag;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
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
		if(getIntent()!=null){
			// Defaults to 0 when the extra is missing, and also stays 0 when there is no intent.
			tag=getIntent().getIntExtra("tag", 0);
		}
		Log.e("tag", "tag"+tag);
		// The title is empty when the preference was never saved.
		title.setText(SharedPrefenceUtils.get8String("user_ems", "messageTitle", ""));
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity",MessageJsScope.class));
		webView.loadUrl("file:///android_asset/html/newsinfo.html");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScriptAndStorage.webFinish(webView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Runs for any request and result code. A JsCallbackException is printed and
			// swallowed, so the screen stays open.
			if(getJsCallback()!=null){
				getJsCallback().apply();
			}
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
}
