/*
 * Finishes the hosting activity; a non-Activity context throws ClassCastException.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.webkit.WebView;

public class ExpressCommentJsScope extends BaseJsScope
{
	public static void gotoGoodsDetails(WebView webView)
	{
		((Activity) webView.getContext()).finish();
	}
}
