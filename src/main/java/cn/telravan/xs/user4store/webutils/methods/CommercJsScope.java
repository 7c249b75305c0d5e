/*
 * Lets the page trigger CommercActivity's static request() again; the WebView argument is not
 * used.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.CommercActivity;

/**重新加载方法
 * 
 *
 */
public class CommercJsScope extends BaseJsScope
{

	/**
	 * 重新加载信息
	 * @param webView
	 */
	public static void reLoadInfo(WebView webView)
	{
		CommercActivity.request();
	}  
}
