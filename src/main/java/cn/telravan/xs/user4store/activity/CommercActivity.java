/*
 * Shows a page fetched over HTTP inside a WebView. onCreate resets isFailed, initView wires the
 * back arrow and the WebView, and initData configures the WebView, creates the connection with a
 * MyCommerc callback, shows a loading dialog and calls request. request shows the dialog and asks
 * the connection for the URL. On success the returned HTML is rendered; on failure a bundled
 * fallback page is shown. The dialog, connection and URL sit in static fields so that request
 * works without an instance, and onDestroy clears them.
 */
package cn.telravan.xs.user4store.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.CommercJsScope;

/**
 * 请求 intent 中 "url" 指定的页面并显示在 WebView 中
 */
public class CommercActivity extends BaseActivity {
	private ImageView top_left;
	private TextView title;
	private WebView webView;
	/**
	 * Static so the static request() can reach them; onDestroy nulls them, after which request()
	 * does nothing and a late reply dismisses no dialog.
	 */
	private static Dialog dialog;
	private static HttpConnect connect;
	private static String urlString;
	public static boolean isFailed=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFailed=false;
		setContentView(R.layout.activity_webview);
		initView();
		initData();
	}

	private void initView() {
		top_left=(ImageView)findViewById(R.id.iv_top_left);
		title=(TextView) findViewById(R.id.title);
		title.setText(R.string.commerc_title);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView=(WebView)findViewById(R.id.webview);
		webView.setWebChromeClient(new CustomChromeClient("Activity",	CommercJsScope.class));
	}
	
	@JavascriptInterface private void initData() {
		ScriptAndStorage.webSet(webView);
		webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		connect=new HttpConnect(new MyCommerc());
		dialog=LoadingTools.showProcessDialog();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consumed=false;
				// Back while loading closes both the dialog and the activity and consumes the key;
				// any other key goes on to the dialog's default handling.
				if(keyCode==KeyEvent.KEYCODE_BACK&&CommercActivity.dialog.isShowing()){
					CommercActivity.dialog.dismiss();
					finish();
					consumed=true;
				}
				return consumed;
			}
		});
		// The starting intent must carry extras with a "url" string; it becomes both the request
		// target and the base URL of the rendered page.
		urlString=getIntent().getExtras().getString("url");
		request();
	}

	public static void request(){
		if(dialog!=null){
			dialog.show();
		}
		if(connect!=null){
			connect.getCommerc(urlString);
		}
	}
	
	/**
	 * An inner class, so its callbacks reach this activity's webView; only success and failure do
	 * anything.
	 */
	class MyCommerc implements ConnectCallBack{
		@Override
		public void start(Object... start)  {
		}

		@Override
		public void failure(Object... failure) {
			if(dialog!=null){
				dialog.dismiss();
			}
			// Loads the fallback page only on the first failure; later failures just close the
			// dialog until onCreate or onDestroy resets the flag.
			if(!isFailed){
				isFailed=true;
				webView.loadUrl("file:///android_asset/html/noInfo.html");
			}
		}

		@Override
		public void finish(Object... finish) {
		}

		@Override
		public void success(Object... success) {
			if(dialog!=null){
				dialog.dismiss();
			}
			// Renders the HTML in success[0] with urlString as base, so relative links and
			// resources resolve against the requested page.
			webView.loadDataWithBaseURL(urlString,success[0].toString(), "text/html", "utf-8","");
		}
	};
	
	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		isFailed=false;
		dialog=null;
		connect=null;
		LoadingTools.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with a "finishi_key" extra to the caller and finishes, then still
		// passes the key to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.putExtra("finishi_key", 89);
			setResult(RESULT_OK, intent);
			finish();	
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
