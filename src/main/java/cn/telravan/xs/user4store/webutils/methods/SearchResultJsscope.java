/*
 * Static handlers for a search-results web page. They give the page its query parameters, read
 * from the book_ems and user_ems preference groups, open goods details or the choiceness list, and
 * clear the search. getSearchParams must run before getSearchParamsCoustom, because it keeps on
 * the hosting BaseActivity the callback that the latter applies again.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面的JS
 */
public class SearchResultJsscope extends BaseJsScope {

    /**
     * 到达商品详情页面
     */
    public static void gotoGoodsDetail(WebView webView, JSONObject jo) {
        LogUtils.i("zw_test", "gotoGoodsDetail" + jo.toString());
        String goodsId = "";
        int flag = 0;
        // If goodsId is missing, the exception also skips the flag read, so navigation still runs
        // with goodsId "" and flag 0; if only flag is missing, goodsId keeps its value and flag
        // stays 0.
        try {
            goodsId = jo.getString("goodsId");
            flag = jo.getInt("flag");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SkipActivityUtil.toGoodsDetailsActivity(goodsId, flag);
    }

    /**
     * 获取查询参数
     */
    public static void getSearchParams(WebView webView, JsCallback callback) {
        try {
            // The callback is marked permanent before its first apply and is then kept on the
            // activity, where getSearchParamsCoustom finds it.
            callback.setPermanent(true);
            int flag = SharedPrefenceUtils.get8Int("book_ems", "flag", 0);
            String bookName = SharedPrefenceUtils.get8String("book_ems", "bookName", "");

            String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
            String shopId = SharedPrefenceUtils.get8String("user_ems", "shopId", "");
            // Resetting flag and bookName right after reading makes them one-shot: a stored flag 2
            // and bookName reach the page once, and the next call sends 0 and "".
            SharedPrefenceUtils.save2Int("book_ems", "flag", 0);
            SharedPrefenceUtils.save2String("book_ems", "bookName", "");

            String categoryTags = SharedPrefenceUtils.get8String("user_ems", "categoryTags", "");

            String selectCourse = SharedPrefenceUtils.get8String("user_ems", "selectCourse", "");
            String selectCourseRank = SharedPrefenceUtils.get8String("user_ems", "selectCourseRank", "");
            String selectRequiredC = SharedPrefenceUtils.get8String("user_ems", "selectRequiredC", "");
            String selectFun = SharedPrefenceUtils.get8String("user_ems", "selectFun", "");
            // getSearchParamsCoustom sends the same nine values in the same order, so a change to
            // one list must be made in both.
            callback.apply(flag, bookName, storeId, shopId, categoryTags, selectCourse, selectCourseRank, selectRequiredC, selectFun);
            ((BaseActivity) webView.getContext()).setJsCallback(callback);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends fresh values through the callback stored by getSearchParams. Only flag is reset here,
     * so bookName keeps whatever was last saved.
     */
    public static void getSearchParamsCoustom(BaseActivity activity) {
        try {
            int flag = SharedPrefenceUtils.get8Int("book_ems", "flag", 0);
            String bookName = SharedPrefenceUtils.get8String("book_ems", "bookName", "");

            String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
            String shopId = SharedPrefenceUtils.get8String("user_ems", "shopId", "");
            SharedPrefenceUtils.save2Int("book_ems", "flag", 0);

            String categoryTags = SharedPrefenceUtils.get8String("user_ems", "categoryTags", "");

            String selectCourse = SharedPrefenceUtils.get8String("user_ems", "selectCourse", "");
            String selectCourseRank = SharedPrefenceUtils.get8String("user_ems", "selectCourseRank", "");
            String selectRequiredC = SharedPrefenceUtils.get8String("user_ems", "selectRequiredC", "");
            String selectFun = SharedPrefenceUtils.get8String("user_ems", "selectFun", "");
            activity.getJsCallback().apply(flag, bookName, storeId, shopId, categoryTags, selectCourse, selectCourseRank, selectRequiredC, selectFun);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击精选书单
     */
    public static void gotoChoiceness(WebView webView) {
        LogUtils.i("zw_test", "gotoChoiceness");
        Intent intent = new Intent(webView.getContext(), ChoicenessActivity.class);
        intent.putExtra("flag", 1);
        // With CLEAR_TOP, activities above an existing ChoicenessActivity in the task are finished
        // instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        webView.getContext().startActivity(intent);
    }

    /**
     *  关闭搜索页面并清空搜索参数
     */
    public static void clearSearchParams(WebView webView) {
        LogUtils.i("zw_test", "clearSearchParams");
        // Only bookName is cleared and the book_ems flag is left as it is; the activity is then
        // sent message code 10.
        SharedPrefenceUtils.save2String("book_ems", "bookName", "");
        ((BaseActivity) webView.getContext()).sendMessage(10);
    }
}
