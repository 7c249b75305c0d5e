/*
 * Static handlers for a shopping-cart web page. They pass the page five stored user values, open a
 * goods detail or the order screen, and lower the global goods count. The two-argument getParams
 * keeps its callback on the hosting BaseActivity before applying it. The one-argument overload
 * applies shopId, storeId, session, userId and loginId, in that order, to whatever callback it
 * receives.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js方法
 */
public class ShippingCartJsScope extends BaseJsScope {
    /**
     * 获取参数
     */
    public static void getParams(WebView webView, JsCallback jsCallback) {
        jsCallback.setPermanent(true);
        ((BaseActivity) webView.getContext()).setJsCallback(jsCallback);
        getParams(jsCallback);
    }

    public static void getParams(JsCallback jsCallback) {
        try {
            String shopId = SharedPrefenceUtils.get8String("user_ems", "shopId", "");
            String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
            String session = SharedPrefenceUtils.get8String("user_ems", "session", "");
            String userId = SharedPrefenceUtils.get8String("user_ems", "userId", "");
            String loginId = SharedPrefenceUtils.get8String("user_ems", "loginId", "");
            jsCallback.apply(shopId, storeId, session, userId, loginId);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * 到达商品详情页面
     */
    public static void gotoGoodsDetail(WebView webView, JSONObject jo, JsCallback jsCallback) {
        // It takes the place of getParams' callback, which the activity reapplies on each return.
        jsCallback.setPermanent(true);
        ((BaseActivity) webView.getContext()).setJsCallback(jsCallback);
        // As on the search page, a missing goodsId leaves goodsId "" and flag 0, and navigation
        // still happens.
        String goodsId = "";
        int flag = 0;
        try {
            goodsId = jo.getString("goodsId");
            flag = jo.getInt("flag");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SkipActivityUtil.toGoodsDetailsActivity(goodsId, flag);
    }

    public static void gotoCreateOrder(WebView webView) {
        intentTo(webView, "order.CreateOrderActivity", 0, 1, true);
    }

    /**
     * 删除商品通知角标修改
     */
    public static void toastGoodsNum(WebView webView) {
        // The guard keeps the count from going below zero here: 3 becomes 2 and isDel is set,
        // while 0 stays 0 and isDel is left as it was.
        if (MyApplication.goodsNum != 0) {
            MyApplication.goodsNum--;
            MyApplication.isDel = true;
        }
    }
}
