/*
 * Shows the answer content page, answerContent.html from the app assets, in a WebView under a
 * scrolling title taken from the stored "dirName" preference. onCreate runs init for the title and
 * back button, then initValue applies the shared WebView settings, binds BaseJsScope through
 * CustomChromeClient and loads the page. Unlike the directory screen, leaving sets no application
 * flag. onDestroy only releases the WebView and leaves the stored name in place.
 */
package cn.telravan.xs.user4store.activity.resources;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;

/**
 * 问答
 */
public class AnswerDetailsActivity extends BaseActivity {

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
		title.requestFocus();
		title.setMaxEms(10);
		title.setFocusableInTouchMode(true);
	    title.setFocusable(true);
	    // Marquee ellipsizing on a focusable single line makes long names scroll; a repeat limit
	    // of -1 keeps the scroll going indefinitely.
	    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    title.setSingleLine(true);
	    title.setMarqueeRepeatLimit(-1);
	    title.setHorizontallyScrolling(true);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
        // Empty when no "dirName" has been stored; this class reads the key but never clears it.
        title.setText(SharedPrefenceUtils.get8String("book_ems", "dirName", ""));
       title.setVisibility(View.VISIBLE);
	}

	@JavascriptInterface
	private void initValue() {

		ScriptAndStorage.webSet(webView);

		webView.setWebChromeClient(new CustomChromeClient(
				"Activity", BaseJsScope.class));

		webView.loadUrl("file:///android_asset/html/answerContent.html");
	}



	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// The back key is consumed and only finishes; all other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}



}
