/*
 * Shows the question-and-answer directory page, answerdirectory.html from the app assets, in a
 * WebView under a scrolling title read from stored preferences. onCreate runs init to set up the
 * title and back button, then initValue applies the shared WebView settings, binds AnswerJsScope
 * through CustomChromeClient and loads the page. Both exits, the top-left button and the back key,
 * set MyApplication.isBookDetails before finishing. onDestroy clears the stored directory name and
 * releases the WebView.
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

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.AnswerJsScope;

/**
 * 问答
 */
public class AnswerActivity extends BaseActivity {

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
	    // Single-line MARQUEE ellipsizing on a focusable view lets a long directory name scroll
	    // instead of being cut off; a repeat limit of -1 keeps it scrolling without end.
	    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    title.setSingleLine(true);
	    title.setMarqueeRepeatLimit(-1);
	    title.setHorizontallyScrolling(true);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set on this exit and in onKeyDown alike, so the flag has the same value however
				// the page is left.
				MyApplication.isBookDetails = true;
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);

		 // Falls back to an empty title when no name is stored; onDestroy resets this key, so the
		 // name does not carry over once this screen is destroyed.
		 title.setText(SharedPrefenceUtils.get8String("book_ems", "selectDirName", ""));
       title.setVisibility(View.VISIBLE);
	}

	@JavascriptInterface
	private void initValue() {

		// Settings are applied before loadUrl so they are in effect for the page being loaded.
		ScriptAndStorage.webSet(webView);

		webView.setWebChromeClient(new CustomChromeClient(
				"Activity", AnswerJsScope.class));

		webView.loadUrl("file:///android_asset/html/answerdirectory.html");
	}


	@Override
	protected void onDestroy() {
		SharedPrefenceUtils.save2String("book_ems", "selectDirName", "");
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// The back key is always consumed here and closes the page; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.isBookDetails = true;
			finish();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
