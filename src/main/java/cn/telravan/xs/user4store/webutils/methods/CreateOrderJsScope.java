/*
 * Registers the page's callback on the hosting BaseActivity, then opens MineAddressActivity for
 * result with request code 1; unlike intentFor, this does not mark the callback permanent.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.address.MineAddressActivity;
import cn.telravan.xs.user4store.webutils.JsCallback;

/**创建订单js
 * 
 *
 */
public class CreateOrderJsScope extends BaseJsScope
{

	public static void gotoReceiptAddr(WebView webView,JsCallback jsCallback)
	{
		((BaseActivity)webView.getContext()).setJsCallback(jsCallback);
		Intent intent = new Intent(webView.getContext(),MineAddressActivity.class);
		((BaseActivity)webView.getContext()).startActivityForResult(intent,1);
	}
}
