/*
 * Declares the network operations the app's screens can trigger, covering login, guest
 * registration, orders, payment, advice, cart, addresses and nearby shops. Every method returns
 * void, and only getLocalIP takes a ConnectCallBack, so the other calls deliver their results some
 * other way. Several argument lists line up with builders in ConnectParams, e.g.
 * getOrderList(pageSize, pageNum) with getOrderListParams.
 */
package cn.telravan.xs.user4store.connect;

import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.bean.ShoppingInfo;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;

import java.util.ArrayList;

public interface HttpConnectListener {

	/**
	 * 用户登录请求接口
	 */
	void doLogin();

	/**
	 * Guest registration takes no arguments, so any guest details must come from stored state.
	 */
	void unRegUserInfo();

	/**
	 * 获取版本信息请求接口
	 */
	void getVersionInfo();

	/**
	 * 获取用户信息接口
	 */
	void getCustomerInfo();

	/**
	 * 获取店铺信息接口
	 */
	void getStoreInfoMain();

	/**
	 * 获取店铺信息接口
	 */
	void getStoreInfo();

	/**
	 * 删除推送消息接口
	 */
	void deletePushMsg(String messageId);

	/**
	 * 订单列表的请求接口
	 * 
	 * @param pageSize
	 * @param pageNum
	 */
	void getOrderList(String pageSize, String pageNum);

	/**
	 * 删除订单的请求接口
	 * 
	 * @param orderId
	 */
	void delOrder(String orderId);

	/**
	 * 取消订单的请求接口
	 * 
	 * @param orderId
	 */
	void cancetOrder(String orderId);

	/**
	 * 得到订单商品详情的接口
	 * 
	 * @param orderId
	 */
	void getOrderGoodsList(String orderId);

	/**
	 * 支付宝的请求接口
	 * 
	 * @param totalFee
	 * @param orderId
	 */
	void getAlipay(String totalFee, String orderId);

	/**
	 * 意见列表接口
	 */
	void getAdviceList(int page, int rows, String shopId, String storeId);

	/**
	 * This takes the same paging and shop/store arguments as getAdviceList.
	 */
	void getAdList(int page, int rows, String shopId, String storeId);

	/**
	 * 获取意见详情接口
	 */
	void getAdviceDetails(String adId);

	/**
	 * 删除意见接口
	 */
	void deleteAdvice(String adId);

	/**
	 * 提交意见接口
	 */
	void submitAdvice(String advic);

	/**
	 * 绑定店铺监听接口
	 */
	void bindShoppingStoreID(String storeCode);

	/**
	 * 获取推荐书籍列表接口
	 */
	void getRecBookList();

	/**
	 * 获取购物车数量接口
	 */
	void getShoppingCartNum();

	void getMainBooks();

	/**
	 * 获取评论总数及评论列表接口
	 */
	void getCommentsNumber();

	void getChoiceBooks();

	/**
	 * 获取本地ip
	 */
	void getLocalIP(ConnectCallBack callBack);

	/**
	 * 获取用户收货地址列表接口
	 */
	void getUserShoppingAddrListResult();

	/**
	 * 删除用户收货地址接口
	 */
	void deleteShoppingAddrParamsResult(String shoppingAddressId);

	/**
	 * 添加更新地址列表接口
	 */
	void addOrUpdateShoppingAddrParamsResult(MineAddressInfo info,
			boolean isAdd);

	void getHelpCallBack();

	void delShoppingCart(String shppingCartId);

	/**
	 * 根据ip获取附近店铺信息
	 */
	void getNearbyShopInfoIP(String ip);

	/**
	 * 微信支付的请求接口
	 */
	void getWeiXinPay(String totalFee, String orderId);

	/**
	 * This takes the list of cart items to order, the same type that
	 * ConnectParams.submitOrderParams expands into per-item values.
	 */
	void submitOrder(ArrayList<ShoppingInfo> mShoppingInfo);

	/**
	 * This is the argument-free form of the nearby-shop lookup; getNearbyShopInfoIP takes an ip
	 * instead.
	 */
	void getNearbyShopInfo();

}
