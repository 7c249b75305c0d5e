/*
 * Bridges the book-list web page to native code. It opens product details and the featured-books
 * screen, records grade and category choices, and answers JS requests for search parameters. Those
 * parameters come from SharedPreferences and static MyApplication fields. getSearchParams stores a
 * callback on the BaseActivity, and getSearchParamsCoustom reuses that stored callback when it is
 * called with null. sendIsSelectedAllOfGrade sets MyApplication.selectedGradeType, which
 * getSearchParamsCoustom then prefers over the stored gradeCode.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍列表js调用方法
 */
public class GoodsListJsScope extends BaseJsScope {

    /***
     * 跳转到商品详情
     */
    public static void gotoGoodsDetail(WebView webView, JSONObject jo) {
        // These defaults are used if the keys are missing, and navigation still happens. If
        // goodsId is absent, the exception skips the flag read, so flag stays 0.
        String goodsId = "";
        int flag = 0;
        try {
            goodsId = jo.getString("goodsId");
            flag = jo.getInt("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SkipActivityUtil.toGoodsDetailsActivity(goodsId, flag);
    }

    public static void getParams(WebView webView, JsCallback jsCallback) {
        // Clears both selection flags before the parameters are sent.
        MyApplication.isSelect = false;
        MyApplication.isTuijian = false;
        getSearchParamsCoustom(webView, jsCallback);

    }

    /**
     * 向js回调返回检索参数
     */
    public static void getSearchParamsCoustom(WebView webView, JsCallback jsCallback) {

        try {
            // A null callback falls back to the one stored on the activity by getSearchParams.
            if (jsCallback == null) {
                BaseActivity activity = (BaseActivity) webView.getContext();
                jsCallback = activity.getJsCallback();
            }
            // The flag is read and then reset to 0, so a stored value is delivered only once and
            // later calls send 0.
            int flag = SharedPrefenceUtils.get8Int("book_ems", "flag", 0);
            SharedPrefenceUtils.save2Int("book_ems", "flag", 0);
            String bookName = SharedPrefenceUtils.get8String("book_ems", "bookName", "");
            String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");

            String shopId = SharedPrefenceUtils.get8String("user_ems", "shopId", "");

            String session = SharedPrefenceUtils.get8String("user_ems", "session", "");

            String userId = SharedPrefenceUtils.get8String("user_ems", "userId", "");

            // gradeCode comes from selectedGradeType when that is non-empty. Otherwise it comes
            // from the stored gradeCode, but only when a gradeName is stored. With gradeName "" it
            // stays "".
            String gradeCode = "";
            if (TextUtils.isEmpty(MyApplication.selectedGradeType)){
                String gradeName = SharedPrefenceUtils.get8String("user_ems", "gradeName", "");
                if (!TextUtils.isEmpty(gradeName)){
                    gradeCode = SharedPrefenceUtils.get8String("user_ems", "gradeCode", "");
                }
            }else {
                gradeCode = MyApplication.selectedGradeType;
            }
            // The JS side receives the arguments in this order.
            jsCallback.apply(flag, bookName, storeId, shopId, gradeCode, session, userId);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /***
     * 去精选图书
     */
    public static void gotoChoiceness(WebView webView) {
        Intent intent = new Intent(webView.getContext(), ChoicenessActivity.class);
        // CLEAR_TOP reuses an existing ChoicenessActivity in the task by finishing the activities
        // above it, and it gets flag 1.
        intent.putExtra("flag", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        webView.getContext().startActivity(intent);
    }

    /***
     * 检索：保存常驻的js回调
     */
    public static void getSearchParams(WebView webView, JsCallback jsCallback) {
        // Stored on the activity so getSearchParamsCoustom can answer through it later when it is
        // given no callback.
        jsCallback.setPermanent(true);
        BaseActivity activity = (BaseActivity) webView.getContext();
        activity.setJsCallback(jsCallback);

    }

    public static void sendIsSelectedAllOfGrade(WebView webView, JSONObject jsonObject){
        try {
            // The values are read in order. If selectedGradeType is missing, isSelectAll is
            // already saved but selectedGradeType and isSelect stay unchanged.
            SharedPrefenceUtils.save2Boolean("user_ems","isSelectAll",jsonObject.getBoolean("isSelectedAllOfGrade"));
            MyApplication.selectedGradeType = jsonObject.getString("selectedGradeType");
            MyApplication.isSelect = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSelectedCategory(WebView webView, JSONObject jsonObject){
        try {
            SharedPrefenceUtils.save2String("user_ems","categoryId",jsonObject.getString("selectedCategory"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
