/*
 * Handlers for the answer pages: one hands the selected directory, store and shop ids to the
 * page's callback, the other stores a tapped directory and opens the details screen.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**答疑js
 * 
 *
 */
public class AnswerJsScope extends BaseJsScope
{
	/**获得网络请求常用参数
	 * @param view
	 * @param jsCallback
	 */
	public static void getSearchParams(WebView view,JsCallback jsCallback)
	{
		try
		{
			// The book id comes from selectDirId in "book_ems", while the store and shop ids come
			// from "user_ems"; the callback gets them in that order.
			String bookId = SharedPrefenceUtils.get8String("book_ems", "selectDirId", "");
			String storeId=SharedPrefenceUtils.get8String("user_ems", "storeId", "");
			String shopId=SharedPrefenceUtils.get8String("user_ems", "shopId", "");
			jsCallback.apply(bookId, storeId,shopId);
		}
		catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		}
	}
	
	/**跳转到相应的答疑内容页面
	 * @param view
	 * @param jsonObject
	 */
	public static void gotoContent(WebView view,JSONObject jsonObject)
	{
		try
		{
			// Both keys are read before anything is saved, so a missing one throws JSONException
			// and nothing is saved or opened.
			String dirName=jsonObject.getString("dirName");
			String dirId=jsonObject.getString("dirId");
			SharedPrefenceUtils.save2String("user_ems", "dirId", dirId);
			SharedPrefenceUtils.save2String("book_ems", "dirName", dirName);
			SkipActivityUtil.toAnswerDetailsActivity();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
