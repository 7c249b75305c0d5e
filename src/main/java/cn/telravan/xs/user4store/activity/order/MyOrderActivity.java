/*
 * Shows the local order-list HTML page in a WebView bound to OrderJsScope, and uses the same
 * MyApplication.isCreated check on resume as the other order screens. The top-left button and the
 * hardware back key both start UserActivity through SkipActivityUtil.skipForActivity with request
 * code 89, then close this screen with a transition. onActivityResult forwards an OK result for
 * request 89 and closes. Any other result reopens the order list and closes this instance, so the
 * list page is loaded fresh.
 */
package cn.telravan.xs.user4store.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.pay.OrderPayCallBack;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.OrderJsScope;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity {

	private ImageView top_left;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		initValue();
		MyApplication.isCreated = false;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// The redirect opens a new order-list screen even though this screen is itself the order
		// list, which reloads the page.
		if (MyApplication.isCreated) {
			SkipActivityUtil.toMyOrderActivity();
			MyApplication.isCreated = false;
			finish();
		}
	}

	private void init() {
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);

		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 89 matches the case handled in onActivityResult.
				SkipActivityUtil.skipForActivity(UserActivity.class,
						89);

				finish();
				overridePendingTransition(R.anim.alpha_out, R.anim.slide_right_in);
			}
		});

		webView = (WebView) findViewById(R.id.webview);
	}

	private void initValue() {
		title.setText(getString(R.string.myorder));

		ScriptAndStorage.webSet(webView);

		webView.setWebChromeClient(new CustomChromeClient("Activity",
				OrderJsScope.class));
		webView.loadUrl("file:///android_asset/html/myorderlist.html");
	}

	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}


	@Override
	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OrderPayCallBack.RQF_PAY:
					// Unlike the create-order screen, this screen is not finished here, so the new
					// list opens on top of it.
					SkipActivityUtil.toMyOrderActivity();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default back handling does not run;
		// all other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SkipActivityUtil.skipForActivity(UserActivity.class,
					89);
			finish();

			overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// The return after this block skips the order-list restart at the end of the
				// method.
				case 89: {
					this.setResult(Activity.RESULT_OK, data);
					finish();
				}
				return;

				default:
					break;
			}
		}
		// Reached for any result that is not OK and for any request code other than 89.
		SkipActivityUtil.toMyOrderActivity();
		finish();
		overridePendingTransition(R.anim.alpha_out, R.anim.slide_right_in);
	}
}
