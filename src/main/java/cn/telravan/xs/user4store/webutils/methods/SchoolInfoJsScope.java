/*
 * Saves the school and grade a page picked into "user_ems", then closes the hosting activity.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.webkit.WebView;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoJsScope extends BaseJsScope {

	public static void refreshHomeInfo(WebView webview,JSONObject jo) {
		
		try {
			// Keys are read one at a time, so a missing key keeps the saves before it and skips
			// the rest. areaCodeCounty is stored only under areaCodeCountyAgo, and finish sits
			// outside the try, so the activity closes either way.
			SharedPrefenceUtils.save2String("user_ems",
					"schoolLevel", jo.getString("schoolLevel"));
			SharedPrefenceUtils.save2String("user_ems", "areaCode",
					jo.getString("areaCode"));
			SharedPrefenceUtils.save2String("user_ems",
					"schoolId", jo.getString("schoolId"));
			SharedPrefenceUtils.save2String("user_ems", "gradeCode",
					jo.getString("gradeCode"));
			SharedPrefenceUtils.save2String("user_ems", "schoolName",
					jo.getString("schoolName"));
			SharedPrefenceUtils.save2String("user_ems", "gradeName",
					jo.getString("gradeName"));
			// 记录前置选择的区域
			 SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo",jo.getString("areaCodeCounty"));
			 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		((Activity)webview.getContext()).finish();
	}
   
}
