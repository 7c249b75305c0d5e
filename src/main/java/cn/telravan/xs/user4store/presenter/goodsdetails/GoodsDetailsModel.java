/*
 * Network operations for the goods detail screen, plus cancelling requests and releasing the
 * result target; no method returns its result.
 */
package cn.telravan.xs.user4store.presenter.goodsdetails;

public interface GoodsDetailsModel {
	void cancelNetWork();
	
	void destroy();

	void getGoodsDetails(String goodsId, int position);

	void addToShippingCart(String goodsId);

	void getShoppingCartNum();

	void checkGoodsStock(String goodsId);
}
