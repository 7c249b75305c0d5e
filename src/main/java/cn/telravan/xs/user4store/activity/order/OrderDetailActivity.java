/*
 * Shows the local unpaid-order detail HTML page in a WebView bound to myOrderUnPaidJsScope, with
 * the same MyApplication.isCreated redirect on resume as the other order screens. The top-left
 * button and back both close the screen with a slide-right-out transition. onActivityResult checks
 * for a finishi_key of 89 first, whatever the request or result code. Request code 1 then reopens
 * the detail screen, and everything else goes to the base class.
 */
package cn.telravan.xs.user4store.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.pay.OrderPayCallBack;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.myOrderUnPaidJsScope;

public class OrderDetailActivity extends BaseActivity {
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

		// When the shared flag is set, the order list opens, the flag is cleared and this detail
		// screen closes.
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
				finish();
				// The transition is set right after finish so that it applies to this close.
				overridePendingTransition(R.anim.slide_right_out, R.anim.alpha_in);
			}
		});

		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The base class handles the back press, and the same slide-out transition as the top-left
		// button follows.
		overridePendingTransition(R.anim.slide_right_out, R.anim.alpha_in);
	}

	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}

	private void initValue() {
		title.setText(getString(R.string.orderdetail));

		ScriptAndStorage.webSet(webView);

		webView.setWebChromeClient(new CustomChromeClient("Activity",
				myOrderUnPaidJsScope.class));
		webView.loadUrl("file:///android_asset/html/myorderunpaid.html");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without finishi_key defaults to 1 and falls through to the request-code checks.
		// A key of 89 closes this screen and forwards the data even when resultCode is not OK.
		if (data != null && data.getIntExtra("finishi_key", 1) == 89) {
			this.setResult(Activity.RESULT_OK, data);

			finish();

			overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_out);

		} else if (requestCode == 1) {
			// Request code 1, with any result code, replaces this screen with a new detail screen
			// so the page is reloaded.
			SkipActivityUtil.toOrderDetailActivity();
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OrderPayCallBack.RQF_PAY:
					// A pay message opens the order list on top and leaves this detail screen
					// open.
					SkipActivityUtil.toMyOrderActivity();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
}
