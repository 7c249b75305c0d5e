/*
 * Serves the home web page. gotoBookSelect copies six school and class fields from JSON into
 * SharedPreferences and then opens ChoicenessActivity. getLocalCustomerBasicsInfo hands the same
 * six keys back to JS in the same order.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页相关 js 调用方法
 *
 */
public class HomeJsScope extends BaseJsScope {
    /***
     * 教材重点选择跳转
     *
     * jo {schoolLevel areaCode schoolId gradeCode classId courses}
     */
    public static void gotoBookSelect(WebView webView, JSONObject jo) {
        try {
            // A missing key stops the sequence midway: earlier keys stay saved, later ones are
            // not, and the navigation is skipped.
            SharedPrefenceUtils.save2String("user_ems", "schoolLevel", jo.getString("schoolLevel"));
            SharedPrefenceUtils.save2String("user_ems", "areaCode", jo.getString("areaCode"));
            SharedPrefenceUtils.save2String("user_ems", "schoolId", jo.getString("schoolId"));
            SharedPrefenceUtils.save2String("user_ems", "gradeCode", jo.getString("gradeCode"));
            SharedPrefenceUtils.save2String("user_ems", "classId", jo.getString("classId"));
            SharedPrefenceUtils.save2String("user_ems", "courses", jo.getString("courses"));
            LogUtils.e("gotoBookSelect", jo.getString("schoolId"));
            Intent intent = new Intent(webView.getContext(), ChoicenessActivity.class);
            // CLEAR_TOP returns to an existing ChoicenessActivity instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) webView.getContext()).startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取客户基本信息
     * 返回参数： schoolLevel areaCode schoolId gradeCode classId courses
     */
    public static void getLocalCustomerBasicsInfo(WebView webView, JsCallback jsCallback) {

        try {
            // Keys that were never saved come back as "". The argument order matches the order
            // gotoBookSelect saves them in.
            jsCallback.apply(SharedPrefenceUtils.get8String("user_ems", "schoolLevel", ""),
                    SharedPrefenceUtils.get8String("user_ems", "areaCode", ""),
                    SharedPrefenceUtils.get8String("user_ems", "schoolId", ""),
                    SharedPrefenceUtils.get8String("user_ems", "gradeCode", ""),
                    SharedPrefenceUtils.get8String("user_ems", "classId", ""),
                    SharedPrefenceUtils.get8String("user_ems", "courses", "")
            );
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

}
