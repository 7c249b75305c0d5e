/*
 * Static entry points that page script calls with its hosting WebView to move between the address
 * and order screens. Each one casts the WebView's context to BaseActivity, so that context must be
 * a BaseActivity. They then start the target screen for a result with request code 1, or close the
 * current screen. Only gotoNewAddr first stores the JsCallback on the activity, so the activity
 * holds it when the new-address screen returns.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.address.EditAddressActivity;
import cn.telravan.xs.user4store.activity.address.MineAddressActivity;
import cn.telravan.xs.user4store.activity.address.ReceiptAddrEditActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.webutils.JsCallback;

/**
 * 收货地址相关js提供脚本
 */

public class AddressJsScope extends BaseJsScope {
    /**
     * 前往新建收货地址页
     *
     * @param webView    webView
     * @param jsCallback js回调
     */
    public static void gotoNewAddr(WebView webView, JsCallback jsCallback) {
        ((BaseActivity) webView.getContext()).setJsCallback(jsCallback);
        Intent intent = new Intent(webView.getContext(), EditAddressActivity.class);
        // Passes 0 under MineAddressActivity's key, the same extra and value that toAddrList
        // sends.
        intent.putExtra(MineAddressActivity.MINEADDRESS_DD_KEY, 0);
        ((BaseActivity) webView.getContext()).startActivityForResult(intent, 1);
    }

    /**
     * 前往创建订单页，或关闭当前页
     *
     * @param webView webView
     * @param isUse   是否直接使用 1 使用 0 不使用
     */
    public static void toCreateOrder(WebView webView, String isUse) {
        // Only the exact strings "1" and "0" act. Any other value, including null, does nothing,
        // because equals is called on the literal.
        if ("1".equals(isUse)) {
            Intent intent = new Intent(webView.getContext(), CreateOrderActivity.class);

            // With CLEAR_TOP, if CreateOrderActivity is already in the task, the screens above it
            // are closed instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((BaseActivity) webView.getContext()).startActivityForResult(intent, 1);
        } else if ("0".equals(isUse)) {
            ((BaseActivity) webView.getContext()).finish();
        }
    }

    /**
     * 前往编辑收货地址页
     *
     * @param webView webView
     */
    public static void gotoAddrEdit(WebView webView) {
        Intent intent = new Intent(webView.getContext(), ReceiptAddrEditActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((BaseActivity) webView.getContext()).startActivityForResult(intent, 1);
    }

    /**
     * 到收货地址列表
     *
     * @param webView webView
     */
    public static void toAddrList(WebView webView) {
        Intent intent = new Intent(webView.getContext(), MineAddressActivity.class);
        intent.putExtra(MineAddressActivity.MINEADDRESS_DD_KEY, 0);
        // Here too, an existing address-list screen in the task is brought back, and the screens
        // above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((BaseActivity) webView.getContext()).startActivityForResult(intent, 1);
    }

}
