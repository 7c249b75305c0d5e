/*
 * Shows the shopping cart as a local HTML page in a WebView and adds a native clear-cart button.
 * When the global goods count is not zero, a tap on that button asks for confirmation and sends a
 * delete request through HttpConnect. The result arrives in callBack, which resets the count and
 * refreshes the page in one of two ways: by calling its getParamss script, or by passing the
 * stored JS callback to ShippingCartJsScope.getParams.
 */
package cn.telravan.xs.user4store.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ShippingCartJsScope;

public class ShippingCartActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_left;
	private TextView title,tv_shipping_clear;
	private WebView webView;
	/**
	 * Built in initValue around callBack. Field initializers run before onCreate, so callBack is
	 * already set when HttpConnect receives it.
	 */
	private HttpConnect connect;
	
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
		webView=(WebView) findViewById(R.id.webview);
		tv_shipping_clear=(TextView) findViewById(R.id.tv_shipping_clear);
		
		top_left.setOnClickListener(this);
		tv_shipping_clear.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the clear button is visible again whatever state
		// it was left in.
		tv_shipping_clear.setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void initValue() {
		connect=new HttpConnect(callBack);
		title.setText(getString(R.string.shippingcart));
		ScriptAndStorage.webSet(webView);
		// The chrome client is set before loadUrl so it is in place when the page starts loading.
		webView.setWebChromeClient(new CustomChromeClient("Activity",ShippingCartJsScope.class));
		webView.loadUrl("file:///android_asset/html/shopcart.html");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the screen is shown again, the current JS callback (if the page has given one yet) is
		// handed back to ShippingCartJsScope.getParams.
		if (getJsCallback() != null) {
			ShippingCartJsScope.getParams(getJsCallback());
		}
	}
	@Override
	protected void onDestroy() {
		ScriptAndStorage.webFinish(webView);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.tv_shipping_clear://清空购物车
			// With a count of zero only a toast is shown: no dialog opens and no request is sent.
			if(MyApplication.goodsNum==0){
				ToastTools.toast8ShortTime("购物车已经空啦");
			}else{
				DialogTools.bothDialog(ShippingCartActivity.this, "提示", "是否清空购物车中所有商品？", "是", "否", new BothDialogOK() {
					@Override
					public void ensure() {
						// Runs only on the dialog's confirm button, and the outcome comes back
						// through callBack.
						connect.delShoppingCart("");
					}
					@Override
					public void cancel() {}});
			}
			
			break;
		default:
			break;
		}
	}
	ConnectCallBack callBack=new ConnectCallBack() {
		@Override
		public void start(Object... params) {}
		@Override
		public void finish(Object... params) {}
		@Override
		public void failure(Object... params) {
			// Shows params[1] as the message, so a failure report must carry at least two values.
			ToastTools.toast8ShortTime(params[1].toString());
		}
		@Override
		public void success(Object... params) {
				// Every successful request zeroes the count, which StoreActivity reads to hide its
				// badge.
				MyApplication.goodsNum=0;
			// isDel is consumed once. It is cleared here so the next success takes the else
			// branch.
			if(MyApplication.isDel){
				MyApplication.isDel=false;
				// Injects a call with five quoted arguments in this order: shopId, storeId,
				// session, userId, loginId. Each is read from user_ems and is an empty string when
				// missing.
				webView.loadUrl("javascript:getParamss(\""+SharedPrefenceUtils.get8String("user_ems", "shopId", "")+"\",\""+SharedPrefenceUtils.get8String("user_ems", "storeId", "")+"\",\""+SharedPrefenceUtils.get8String("user_ems", "session", "")+"\",\""+SharedPrefenceUtils.get8String("user_ems", "userId", "")+"\",\""+SharedPrefenceUtils.get8String("user_ems", "loginId", "")+"\")");
			}else if(getJsCallback()!=null){
				ShippingCartJsScope.getParams(getJsCallback());
			}

		}
	};
}
