/*
 * Hands the stored userId and session from "user_ems" to the page's callback, in that order; a
 * callback exception is only printed.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

public class BindStoreJsScope extends BaseJsScope
{

	/**
	 * @param webView
	 * @param jsCallback
	 */
	public static void getParams(WebView webView,JsCallback jsCallback)
	{
		try
		{
			jsCallback.apply(SharedPrefenceUtils.get8String("user_ems", "userId", ""),SharedPrefenceUtils.get8String("user_ems", "session", ""));
		}
		catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		}
	}

}
