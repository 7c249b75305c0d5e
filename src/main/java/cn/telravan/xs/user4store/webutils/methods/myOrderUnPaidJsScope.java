/*
 * Handles unpaid-order actions requested by the web page: starting payment, opening the comment
 * screen, opening a book's detail page and supplying order parameters. Both payment entry points
 * build a fresh HttpConnect whose OrderPayCallBack is bound to the hosting activity, so the
 * WebView's context must be a BaseActivity.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.goods.ExpressCommentActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.pay.OrderPayCallBack;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付订单 js与java交互类
 */
public class myOrderUnPaidJsScope extends BaseJsScope {
	
	// 支付
	/**
	 * @param webview
	 * @param payWay 0 支付宝，1 微信
	 * @param orderId
	 * @param amount
	 */
	public static void pay(WebView webview, String payWay,String orderId,String amount){
		// payWay is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException out of this method. Values other than 0 and 1 send no request.
		HttpConnect connect = new HttpConnect(new OrderPayCallBack((BaseActivity)webview.getContext()));
		
		if(Integer.valueOf(payWay) == 0){
			//支付宝支付
			connect.getAlipay(amount, orderId);

		}else if(Integer.valueOf(payWay) ==1){
			//微信支付
			connect.getWeiXinPay(amount,orderId);
		}
	}
	/**
	 * Same routing as pay, 0 for Alipay and 1 for WeChat, and each call gets its own connection.
	 */
	public static void dopay(WebView webview, String payWay,String orderId,String amount){
		HttpConnect connect = new HttpConnect(new OrderPayCallBack((BaseActivity)webview.getContext()));
		
		if(Integer.valueOf(payWay) == 0){
			//支付宝支付
			connect.getAlipay(amount, orderId);

		}else if(Integer.valueOf(payWay) ==1){
			//微信支付
			connect.getWeiXinPay(amount,orderId);
		}
	}
	/**
	 * 
	 * @param webView
	 * 跳转到评价的activity
	 */
	public static void gotoExpressComment(WebView webView){
		// Started for a result with request code 1, so the result comes back through the hosting
		// activity.
		Intent intent = new Intent(webView.getContext(),ExpressCommentActivity.class);
		((BaseActivity)webView.getContext()).startActivityForResult(intent,1);
	}
	/**
	 * 
	 * @param webview
	 * @param jo 点击列表中一项时的回调，直接跳转到商品详情
	 */
	public static void gotoBookDetail(WebView webview,JSONObject jo){
		try {
			// All three keys must be present, or nothing happens beyond the logged exception.
			// Details open only when both storeId and shopId equal the stored ones; a match on
			// only one of them still shows the toast.
			String bookId = jo.getString("bookId");
			String storeId = jo.getString("storeId");
			String shopId = jo.getString("shopId");
			// 非本门店商品，不能查看详情
			if(storeId.equals(SharedPrefenceUtils.get8String("user_ems", "storeId", "")) &&
					shopId.equals(SharedPrefenceUtils.get8String("user_ems", "shopId", ""))){
				SkipActivityUtil.toGoodsDetailsActivity(bookId,1);
			}else{
				ToastTools.toast8ShortTime("非本店商品，不能查看详情！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param webview
	 * @param jscallback
	 */
	public static void getParams(WebView webview, final JsCallback jscallback){
		try {
			// Five positional values, including the stored orderId; missing keys come through as
			// empty strings.
			jscallback.apply(
					SharedPrefenceUtils.get8String("user_ems", "session", ""),
					SharedPrefenceUtils.get8String("user_ems", "userId", ""),
					SharedPrefenceUtils.get8String("user_ems", "orderId", ""),
					SharedPrefenceUtils.get8String("user_ems", "storeId", ""),
					SharedPrefenceUtils.get8String("user_ems", "shopId", "")
					);
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
	
	
}
