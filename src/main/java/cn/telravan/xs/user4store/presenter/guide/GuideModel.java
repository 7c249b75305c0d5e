/*
 * Declares the data requests behind the guide flow: binding and fetching a store, member and guest
 * login, finding a nearby store, cancelling requests, and detaching the presenter.
 */
package cn.telravan.xs.user4store.presenter.guide;

public interface GuideModel {

    /**
     * 绑定门店
     * @param shopID
     */
    void bindShoppingById(String shopID);

    /**
     * 获取门店信息
     */
    void getStoreInfo();

    /**
     * 登录
     */
    void doLogin();

    /**
     * 未注册-用户信息获取
     */
    void unRegUserInfo();

    /**
     * 获取周边门店
     */
    void getNearbyShopInfo();

    /**
     * 停止网路请求
     */
    void cancelNetWork();

    /**
     * 模型层与View层解绑
     */
    void destroy();
}
