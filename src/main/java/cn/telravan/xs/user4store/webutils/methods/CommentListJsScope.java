/*
 * Passes three stored ids to the page's callback; a callback exception is only printed.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

/**书评js
 * 
 *
 */
public class CommentListJsScope extends BaseJsScope
{
	public static void getSearchParams(WebView view,JsCallback jsCallback)
	{
		String bookId="";
		try
		{
			// Unlike AnswerJsScope, the book id here comes from the bookId key of "user_ems"; the
			// callback gets the book, store and shop ids in that order.
			bookId = SharedPrefenceUtils.get8String("user_ems", "bookId", "");
			String storeId=SharedPrefenceUtils.get8String("user_ems", "storeId", "");
			String shopId=SharedPrefenceUtils.get8String("user_ems", "shopId", "");
			jsCallback.apply(bookId,storeId,shopId);
		}
		catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		}
	}
}
