/*
 * Hosts the local create-order HTML page in a WebView, with OrderJsScope attached to the page
 * through CustomChromeClient. Launch extras pick one of two modes: paying an existing order
 * (orderId plus payAmount) or buying directly from a goods page (bookId, bookNum and the first
 * entry of bookImg). onRestart passes those values back to the page through
 * OrderJsScope.getOrderParamas with orderCallback. Child screens started with request codes 100 or
 * 101 either close this screen and forward their result, or hand a chosen address id to
 * BaseActivity's JsCallback. A pay message arriving through sendMessage opens the order list and
 * closes this screen, and MyApplication.isCreated makes onResume do the same.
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
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.OrderJsScope;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单界面
 */
public class CreateOrderActivity extends BaseActivity {

	private ImageView top_left;
	private TextView title;
	/**
	 * An empty string means "not supplied", and initValue tests orderId against "" to choose the
	 * mode.
	 */
	private String orderId = "", payAmount = "";
	private String bookId = "", bookNum = "";
	private ArrayList<String> bookImg = new ArrayList<String>();
	/**
	 * Becomes true only when the launch extras carry no orderId but do carry a bookId.
	 */
	private boolean isGoodsDetails = false;
	private WebView webView;
	/** The page's order callback (permanent); the address callbacks take BaseActivity's slot. */
	public JsCallback orderCallback;
	/**
	 * Both request codes are handled identically in onActivityResult.
	 */
	public static final int CREATE_ORDER_CODE_NEW = 100;
	public static final int CREATE_ORDER_CODE_SEC = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		initValue();
		// onResume runs right after onCreate, so clearing the shared flag here keeps a value left
		// by an earlier screen from redirecting this screen as soon as it opens.
		MyApplication.isCreated = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the flag was set while this screen was in the background, it opens the order list,
		// clears the flag so other screens don't redirect again, and closes this screen.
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
			}
		});

		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down through ScriptAndStorage before the base class finishes
		// destroying the activity.
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}

	private void initValue() {
		title.setText(getString(R.string.createorder));

		// An orderId selects order mode and reads payAmount; otherwise a bookId selects goods
		// mode. For example, extras {bookId:"7", bookNum:"2"} leave orderId "" and set
		// isGoodsDetails true.
		if (null != getIntent() && null != getIntent().getExtras()) {
			orderId = getIntent().getExtras().getString("orderId", "");
			if (orderId.equals("")) {
				bookId = getIntent().getExtras().getString("bookId", "");
				if (bookId.equals("")) {
					isGoodsDetails = false;
				} else {
					isGoodsDetails = true;
					bookNum = getIntent().getExtras().getString("bookNum", "");
					bookImg = getIntent().getExtras().getStringArrayList(
							"bookImg");
				}
			} else {
				payAmount = getIntent().getExtras()
						.getString("payAmount", "");
			}
		}

		// The WebView is configured before the chrome client is attached and the page is loaded.
		ScriptAndStorage.webSet(webView);

		webView.setWebChromeClient(new CustomChromeClient("Activity",
				OrderJsScope.class));
		webView.loadUrl("file:///android_asset/html/createorder.html");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onRestart runs each time the user returns to this stopped screen, so the page receives
		// the order parameters again: three values in goods mode, two in order mode.
		if (this.isGoodsDetails()) {
			OrderJsScope.getOrderParamas(this.getBookId(), this.getBookNum(),
					this.getBookImg(), orderCallback);

		} else {
			OrderJsScope.getOrderParamas(this.getOrderId(),
					this.getPayAmount(), orderCallback);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CREATE_ORDER_CODE_NEW:
				case CREATE_ORDER_CODE_SEC:
					if (data != null) {

						// finishi_key 为 89 时关闭本页面并回传结果
						if (data.getIntExtra("finishi_key", 1) == 89) {
							this.setResult(Activity.RESULT_OK, data);
							finish();

						} else {
							try {
								// The chosen address id defaults to 0 when absent, and a failing
								// callback is only logged.
								if (this.getJsCallback() != null) {
									this.getJsCallback().apply(
											data.getIntExtra("chooseAddrId", 0));
								}
							} catch (JsCallback.JsCallbackException e) {
								e.printStackTrace();
							}
						}
					}

					break;
			}
		}
	}

	@Override
	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookNum() {
		return bookNum;
	}

	public String getBookImg() {
		// Only the first image is passed on, and an empty list yields "".
		return (bookImg.size() > 0) ? bookImg.get(0) : "";
	}

	public boolean isGoodsDetails() {
		return isGoodsDetails;
	}

	/**
	 * Returns a JSON string of the goods fields with an empty shopcartId. For example, bookId "7",
	 * bookNum "2" and no image give {"bookId":"7","bookNum":"2","bookImg":"","shopcartId":""}, or
	 * "" if a JSONException occurs.
	 */
	public String getJsonGood() {
		JSONObject jsonObject = new JSONObject();
		String retString = "";

		try {
			jsonObject.put("bookId", this.getBookId());
			jsonObject.put("bookNum", this.getBookNum());
			jsonObject.put("bookImg", this.getBookImg());
			jsonObject.put("shopcartId", "");
			retString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retString;

	}

	/**
	 * The handler is created with the activity, so its messages are handled on the thread that
	 * built it, where finish and starting screens are done. Codes other than RQF_PAY are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OrderPayCallBack.RQF_PAY:
					SkipActivityUtil.toMyOrderActivity();
					finish();
					break;

				default:
					break;
			}
		}
	};
}
