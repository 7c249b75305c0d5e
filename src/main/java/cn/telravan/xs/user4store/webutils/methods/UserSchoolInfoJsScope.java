/*
 * Passes course-selection and store values between the web page and local preferences. The two
 * getters read user_ems and apply the values to the page's callback in a fixed positional order.
 * gotoBookSelect writes the page's selected school, grade and area back into the same keys before
 * opening the selection screen. setSubmitBtn only registers a reusable callback on the activity.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取选课基本信息类
 * 
 */
public class UserSchoolInfoJsScope extends BaseJsScope {
	
	/**
	 * 获取选课基本信息，点击每个选项的时候回传差数据的时候使用
	 * @param webview
	 * @param jscallback
	 */
	public static void getLocalCustomerBasicsInfo(WebView webview,final JsCallback jscallback){
		try {
			// The county code from the last selection wins; an empty value falls back to the
			// store's county code.
			String areaCode_County = SharedPrefenceUtils.get8String("user_ems", "areaCodeCountyAgo", "");
			if(areaCode_County.equals("")){
				areaCode_County = SharedPrefenceUtils.get8String("user_ems", "areaCodeCounty", "");
			}
			
			// Seven positional values; the fifth is always the literal "0", where getParams sends
			// "1".
			jscallback.apply(
					SharedPrefenceUtils.get8String("user_ems", "schoolLevel", ""),
					SharedPrefenceUtils.get8String("user_ems", "areaCode", ""),
					SharedPrefenceUtils.get8String("user_ems", "schoolId", ""),
					SharedPrefenceUtils.get8String("user_ems", "gradeCode", ""),
					"0",
					areaCode_County,
					SharedPrefenceUtils.get8String("user_ems", "areaDescCounty", "")
					);
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
	
	public static void getParams(WebView webView, final JsCallback jscallback){
		try {
			// A stored literal string "null" is sent as an empty string. This method reads only
			// areaCodeCounty, never the Ago value.
			String areaCodeCounty = SharedPrefenceUtils.get8String("user_ems", "areaCodeCounty", "");
			// Eleven positional values; storeId comes before shopId here, the reverse of
			// UserJsScope.getParams.
			jscallback.apply(
					SharedPrefenceUtils.get8String("user_ems", "storeId", ""),
					SharedPrefenceUtils.get8String("user_ems", "shopId", ""),
					SharedPrefenceUtils.get8String("user_ems", "storeName", ""),
					SharedPrefenceUtils.get8String("user_ems", "areaCode", ""),
					"1",
					(areaCodeCounty.equals("null") ? "":areaCodeCounty),
					SharedPrefenceUtils.get8String("user_ems", "userId", ""),
					SharedPrefenceUtils.get8String("user_ems", "session", ""),
					SharedPrefenceUtils.get8String("user_ems", "loginId", ""),
					SharedPrefenceUtils.get8String("user_ems", "mobile", ""),
					SharedPrefenceUtils.get8String("user_ems", "areaDescCounty", ""));
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
	
	public static void setSubmitBtn(WebView webView,final JsCallback jscallback){
		// Registers the callback as permanent on the hosting activity without applying it now.
		jscallback.setPermanent(true);
		((BaseActivity)webView.getContext()).setJsCallback(jscallback);
	}

	
	public static void gotoBookSelect(WebView webView,JSONObject jo) {
		try {
			// Each getString throws if its key is missing. Saves made before that key stay, and
			// the navigation below is skipped.
			SharedPrefenceUtils.save2String("user_ems","areaCode",jo.getString("areaCode"));
			SharedPrefenceUtils.save2String("user_ems","schoolId",jo.getString("schoolId"));
			SharedPrefenceUtils.save2String("user_ems","gradeCode",jo.getString("gradeCode"));
			SharedPrefenceUtils.save2String("user_ems", "schoolLevel", jo.getString("schoolLevel"));
			SharedPrefenceUtils.save2String("user_ems", "schoolName", jo.getString("schoolName"));
			SharedPrefenceUtils.save2String("user_ems", "gradeName", jo.getString("gradeName"));
			// The page's county choice goes to areaCodeCountyAgo, which getLocalCustomerBasicsInfo
			// prefers over areaCodeCounty.
			SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", jo.getString("areaCodeCounty"));
			SkipActivityUtil.toChoicenessActivity(1,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
