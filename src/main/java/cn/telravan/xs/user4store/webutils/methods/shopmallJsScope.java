/*
 * Connects the mall home page with native navigation and search state. The page's selections land
 * in preferences and MyApplication fields through the send methods. getParams or
 * getSearchParamsCoustom later read them back into the page's callback. getParams and
 * sendIsSelectedAllOfGrade set isSelect and isTuijian to opposite values.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:商城首页跳转
 */
public class shopmallJsScope extends BaseJsScope {
	
	// 跳转商品详情页面
	/**
	 * @param jo
	 */
	public static void gotoGoodsDetail(WebView webview, JSONObject jo){
		// These defaults apply when JSON keys are missing. Without goodsId, both values stay at
		// their defaults; without flag, goodsId is kept and flag stays 1. Navigation happens in
		// every case.
		String goodsId = "";
		int flag = 1;
		try {
			goodsId = jo.getString("goodsId");
			flag = jo.getInt("flag");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SkipActivityUtil.toGoodsDetailsActivity(goodsId,flag);
	}
	
	/**
	 * @param webview
	 * @param jscallback
	 */
	public static void getParams(WebView webview, final JsCallback jscallback){
		// Resets the selection state to the recommended view before reading parameters with the
		// grade type included.
		MyApplication.isSelect = false;
		MyApplication.isTuijian=true;
		getSearchParamsCoustom(jscallback, true);
	}
	
	/**
	 * 图书信息查询参数
	 * @param jscallback
	 * @param withGradeType 是否带上所选年级类型
	 */
	public static void getSearchParamsCoustom(final JsCallback jscallback,boolean withGradeType){
		try {
			// The book flag is read and then reset to 0, so a nonzero value reaches the page on
			// one call only.
			int flag = SharedPrefenceUtils.get8Int("book_ems","flag",0);
			int flagId =SharedPrefenceUtils.get8Int("user_ems","flagId", 0);
			SharedPrefenceUtils.save2Int("book_ems", "flag", 0);
			
			String bookName = SharedPrefenceUtils.get8String("book_ems","bookName","");
			String storeId = SharedPrefenceUtils.get8String("user_ems","storeId", "");
			String shopId =SharedPrefenceUtils.get8String("user_ems","shopId","");
			String session = SharedPrefenceUtils.get8String("user_ems","session","");
			String userId = SharedPrefenceUtils.get8String("user_ems","userId","");
			String categoryId = SharedPrefenceUtils.get8String("user_ems", "categoryId", "");
			// With no category chosen and no book flag, a nonzero flagId is sent instead. For
			// example, flag 0, flagId 3 and an empty categoryId give 3, while a set categoryId
			// keeps 0.
			if(TextUtils.isEmpty(categoryId) && flag == 0){
				if(flagId !=0){
					flag = flagId;
				}
			}
			
			// With the grade type, the page gets seven arguments with the grade type fifth;
			// without it, six.
			if(withGradeType){
				jscallback.apply(flag,
						bookName,
						storeId,
						shopId,
						MyApplication.selectedGradeType,
						session,
						userId);
			}else{
				jscallback.apply(flag,
						bookName,
						storeId,
						shopId,
						session,
						userId);
			}
			
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空图书搜索
	 * @param webview
	 */
	public static void clearSearchParams(WebView webview){
		// Clears only the search text and posts message 10 to the hosting activity.
		SharedPrefenceUtils.save2String("book_ems", "bookName", "");
		((BaseActivity)webview.getContext()).sendMessage(10);
	}
	// 获取搜索参数
	/**
	 * 搜索参数
	 * @param jscallback
	 */
	public static void getSearchParams(WebView webView,final JsCallback jscallback){
		// Only registers a permanent callback; no values are applied here.
		jscallback.setPermanent(true);
		((BaseActivity)webView.getContext()).setJsCallback(jscallback);
	}
	
	// 发送是否选择某年级所有选项
	public static void sendIsSelectedAllOfGrade(WebView webview,JSONObject jo){
		try {
			// Both fields are read before anything is stored, so a missing key leaves all state
			// unchanged.
			boolean isSelectAll = jo.getBoolean("isSelectedAllOfGrade");
			String selectedGradeType = jo.getString("selectedGradeType");
			SharedPrefenceUtils.save2Boolean("user_ems", "isSelectAll",isSelectAll);
			MyApplication.selectedGradeType = selectedGradeType;
			MyApplication.isSelect=true;
			MyApplication.isTuijian=false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public static void sendSelectedCategory(WebView webview,JSONObject jo){
		try {
			// The stored category is what getSearchParamsCoustom checks before substituting
			// flagId.
			SharedPrefenceUtils.save2String("user_ems", "categoryId", jo.getString("selectedCategory"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
