/*
 * Adds no members to BaseJsScope beyond an explicit no-argument constructor.
 */
package cn.telravan.xs.user4store.webutils.methods;

/**
 * 绑定用户与商家的webView提供脚本
 */

public class BindDeShopJsScope extends BaseJsScope {

    public BindDeShopJsScope() {
    }
}
