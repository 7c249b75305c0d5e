/*
 * getParams hands thirteen values stored in "user_ems" (store, shop, area, school, grade and
 * selection data) to the page's callback. gotoBookSelect writes the page's chosen function, course
 * and rank back into "user_ems" and then opens ChoiceResultActivity with the extra flag set to 1.
 * The selection keys written by gotoBookSelect (selectCourse, selectCourseRank, selectRequiredC,
 * selectFun) are the same ones getParams reads, so the page gets the last choice back on a later
 * call.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.book.ChoiceResultActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**精选导购js
 * 
 *
 */
public class ChoicenessJsScope extends BaseJsScope
{
	public static void getParams(WebView view, JsCallback jsCallback)
	{
		try
		{
			String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
			String shopId = SharedPrefenceUtils.get8String("user_ems", "shopId", "");
			String storeName = SharedPrefenceUtils.get8String("user_ems", "storeName", "");
			String areaCode = SharedPrefenceUtils.get8String("user_ems", "areaCode", "");
			String schoolId = SharedPrefenceUtils.get8String("user_ems", "schoolId", "");
			String gradeCode = SharedPrefenceUtils.get8String("user_ems", "gradeCode", "");
			String schoolLevel=SharedPrefenceUtils.get8String("user_ems", "schoolLevel", "");
			
			String schoolName = SharedPrefenceUtils.get8String("user_ems", "schoolName", "");
			String gradeName = SharedPrefenceUtils.get8String("user_ems", "gradeName", "");
			
			String selectCourse=SharedPrefenceUtils.get8String("user_ems", "selectCourse", "");
			String selectCourseRank=SharedPrefenceUtils.get8String("user_ems", "selectCourseRank", "");
			String selectRequiredC=SharedPrefenceUtils.get8String("user_ems", "selectRequiredC", "");

			String selectFun=SharedPrefenceUtils.get8String("user_ems", "selectFun", "");
			// The callback arguments are positional, so the page must read them in exactly this
			// order, and reordering them here breaks it.
			jsCallback.apply(storeId,shopId,storeName,areaCode,schoolId,gradeCode,schoolLevel,schoolName,gradeName,selectCourse,selectCourseRank,selectRequiredC,selectFun);
		}
		catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 跳转到书目检索界面
	 * @param view
	 * @param jsonObject
	 */
	public static void gotoBookSelect(WebView view, JSONObject jsonObject)
	{
		try
		{
			String category = jsonObject.getString("selectFunName");
			
			// Maps the function name to a category1 code: "基础" gives 01, "提优" 02, "考试" 03 and
			// "工具书" 04; any other name leaves the previously stored category1 untouched.
			if (category.equals("基础"))
			{
				SharedPrefenceUtils.save2String("user_ems", "category1", "01");
			}
			else if (category.equals("提优"))
			{
				SharedPrefenceUtils.save2String("user_ems", "category1", "02");
			}
			else if (category.equals("考试"))
			{
				SharedPrefenceUtils.save2String("user_ems", "category1", "03");
			}
			else if(category.equals("工具书"))
			{
				SharedPrefenceUtils.save2String("user_ems", "category1", "04");
			}
			SharedPrefenceUtils.save2String("user_ems", "courses", jsonObject.getString("selectCourseName"));
			String selectRequiredC=jsonObject.getString("selectRequiredC");
			// tags is the course rank alone, or the rank and the required course joined by a
			// comma, so rank "R" with required "C" gives "R,C".
			if(selectRequiredC==null||selectRequiredC.length()==0)
			{
				SharedPrefenceUtils.save2String("user_ems", "tags", jsonObject.getString("selectCourseRank") );
				
			}
			else
			{
				SharedPrefenceUtils.save2String("user_ems", "tags", jsonObject.getString("selectCourseRank") +","+selectRequiredC);
				
			}			
			SharedPrefenceUtils.save2String("user_ems", "category", jsonObject.getString("selectFunName"));
			SharedPrefenceUtils.save2String("user_ems", "CourseRankName", jsonObject.getString("selectCourseRankName"));
			SharedPrefenceUtils.save2String("user_ems", "selectCourse", jsonObject.getString("selectCourse"));
			SharedPrefenceUtils.save2String("user_ems", "selectCourseRank", jsonObject.getString("selectCourseRank"));
			SharedPrefenceUtils.save2String("user_ems", "selectRequiredC", jsonObject.getString("selectRequiredC"));
			SharedPrefenceUtils.save2String("user_ems", "selectFun", jsonObject.getString("selectFun"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// This runs after the try, so the result screen opens even when a missing key stopped the
		// saves part way, leaving earlier saves in place and skipping later ones.
		Intent intent=new Intent(view.getContext(),ChoiceResultActivity.class);
		intent.putExtra("flag", 1);
		view.getContext().startActivity(intent);
	}
}
