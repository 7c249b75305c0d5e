/*
 * Sends the goods detail screen's four POST requests and turns each JSON reply into calls on the
 * GoodsDetailsPresenter given to the constructor. Each request goes through HttpUtils.post with
 * MyApplication.mCurrentContext, a URL from UrlConstans.getBaseURL and parameters from
 * ConnectParams, and an anonymous JsonExtensionUtils handler then reads the reply's success flag.
 * A true flag leads to a presenter success call and a false flag to failed with the action tag and
 * the server's tips text. A transport failure leads to failed with a numeric code. The presenter
 * is the only shared state: destroy clears it, after which late replies are dropped by the null
 * checks.
 */
package cn.telravan.xs.user4store.presenter.goodsdetails;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.GoodsInfo;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class GoodsDetailsModelImpl implements GoodsDetailsModel {
	/**
	 * Target of every callback; it is null after destroy, so each handler checks it before
	 * calling.
	 */
	private GoodsDetailsPresenter presenter;
	
	public GoodsDetailsModelImpl(GoodsDetailsPresenter presenter) {
		super();
		this.presenter = presenter;
	}

	/**
	 * Loads one book's details and builds a GoodsInfo from the first element of the data list;
	 * goodsId and position are only used to build the request parameters.
	 */
	@Override
	public void getGoodsDetails(String goodsId, int position) {
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getBookDetail&"),
				ConnectParams.getGoodsDetailsParams(goodsId, position), new JsonExtensionUtils() {
					@Override
					public void onSuccess(JsonHashMapUtils map) {
						super.onSuccess(map);
						if (map.getBoolean("success")) {
							ArrayList<JsonHashMapUtils> hashMaps = (ArrayList)map.get("data");
							GoodsInfo info = null;
							// A missing or empty data list leaves info null, and the else branch
							// still reports success with null, which the presenter handles by
							// closing the dialog.
							if (hashMaps!=null && hashMaps.size()!=0) {
								info = new GoodsInfo();
								info.author = hashMaps.get(0).getString("author");
								info.oldPrice = hashMaps.get(0).getFloat("oldPrice", 0);
								info.salePrice = hashMaps.get(0).getFloat("salePrice", 0);
								info.isReviews = hashMaps.get(0).getBoolean("isReviews");
								info.bookeasyintro = hashMaps.get(0).getString("bookeasyintro");
								info.bookDetail = hashMaps.get(0).getString("bookDetail");
								info.press = hashMaps.get(0).getString("press");
								info.stock = hashMaps.get(0).getString("stock");
								
								// Each map in rList becomes a CommentInfo appended to info.rList
								// in server order; a null or empty rList adds no comments.
								ArrayList<JsonHashMapUtils> rList = (ArrayList)hashMaps.get(0).get("rList");
								if (rList!=null && rList.size()>0) {
									for (int i = 0; i < rList.size(); i++) {
										GoodsInfo.CommentInfo commentInfo = new GoodsInfo.CommentInfo();
										commentInfo.id = rList.get(i).getString("id");
										commentInfo.createTime = rList.get(i).getString("createTime");
										commentInfo.reviews = rList.get(i).getString("reviews");
										commentInfo.customerId = rList.get(i).getString("customerId");
										commentInfo.orderCode = rList.get(i).getString("orderCode");
										commentInfo.nickName = rList.get(i).getString("nickName");
										commentInfo.shopId = rList.get(i).getString("shopId");
										commentInfo.headLogo = rList.get(i).getString("headLogo");
										commentInfo.bookId = rList.get(i).getString("bookId");
										commentInfo.storeId = rList.get(i).getString("storeId");
										commentInfo.loginName = rList.get(i).getString("loginName");
										
										info.rList.add(commentInfo);
									}
								}
								
								String corouselImg = hashMaps.get(0).getString("corouselImg");
								if (corouselImg!=null) {
									String jsonArr;
									try {
										// The image field is a bracketed, comma-separated list
										// without quotes, so quotes are put around every item to
										// make valid JSON: [a.jpg,b.jpg] becomes
										// ["a.jpg","b.jpg"]; a space after a comma stays part of
										// the next name.
										jsonArr = corouselImg.replace("[", "[\"").replace("]", "\"]").replace(",", "\",\"");
										JSONArray array = new JSONArray(jsonArr);
										for (int i = 0; i < array.length(); i++) {
											info.corouselImg.add(array.getString(i));
										}
									} catch (JSONException e) {
										// A parse failure is only printed; images added before it
										// stay in the list and the details are still reported as a
										// success.
										e.printStackTrace();
									}
								}
								
								info.bookId = hashMaps.get(0).getString("bookId");
								info.rCount = hashMaps.get(0).getString("rCount");
								info.introduction = hashMaps.get(0).getString("introduction");
								info.bookName = hashMaps.get(0).getString("bookName");
								info.discount = hashMaps.get(0).getInt("discount");
								
								if (presenter != null) {
									presenter.success(info);
								}
							}else {
								if (presenter != null) {
									presenter.success(info);
								}
							}
							
						}else {
							if (presenter != null) {
								// The action tag lets the presenter's shared failed(Object...)
								// callback tell which request failed, and tips carries the
								// server's message.
								presenter.failed("getBookDetail&",map.getString("tips"));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (presenter != null) {
							// Code 0 marks a transport failure of the detail request; add-to-cart
							// uses 1, and the cart count and stock check both use 2.
							presenter.failed(0);
						}
					}
				});
	}

	/**
	 * Adds the goods to the shopping cart; the call counts as successful only when success is true
	 * and the first data element's isSaveSuccess is also true.
	 */
	@Override
	public void addToShippingCart(String goodsId) {
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("addToShopCart&"),
				ConnectParams.addToShippingCartParams(goodsId), new JsonExtensionUtils() {
					@Override
					public void onSuccess(JsonHashMapUtils map) {
						super.onSuccess(map);
						if (map.getBoolean("success")) {
							ArrayList<JsonHashMapUtils> hashMaps = (ArrayList)map.get("data");
							if (hashMaps.get(0).getBoolean("isSaveSuccess")) {
								if (presenter != null) {
									presenter.success("addToShopCart&");
								}
							}else {
								if (presenter != null) {
									// Both refusal paths report the tips of the outer reply, not
									// of the data element.
									presenter.failed("addToShopCart&", map.getString("tips", ""));
								}
							}
						}else {
							if (presenter != null) {
								presenter.failed("addToShopCart&", map.getString("tips", ""));
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (presenter != null) {
							presenter.failed(1);
						}
					}
				});
	}

	/**
	 * Requests the cart and reports only its row count as a string, so a totalRow of 3 gives
	 * success("getShoppingCart&", "3").
	 */
	@Override
	public void getShoppingCartNum() {
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getShoppingCart&"),
				ConnectParams.getShoppingCartNum(), new JsonExtensionUtils() {
					@Override
					public void onSuccess(JsonHashMapUtils map) {
						super.onSuccess(map);
						if (map.getBoolean("success")) {
							ArrayList<JsonHashMapUtils> hashMaps = (ArrayList)map.get("data");
							int num = hashMaps.get(0).getInt("totalRow", 0);
							if (presenter != null) {
								presenter.success("getShoppingCart&",String.valueOf(num));
							}
						}else {
							if (presenter != null) {
								presenter.failed("getShoppingCart&", map.getString("tips", ""));
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (presenter != null) {
							presenter.failed(2);
						}
					}
				});
	}

	/**
	 * Checks stock for one goods item; the reply's success flag alone decides the outcome, and its
	 * data is not read.
	 */
	@Override
	public void checkGoodsStock(String goodsId) {
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("checkGoodsStock"),
				ConnectParams.getCheckGoodsStockParams(goodsId), new JsonExtensionUtils() {
					@Override
					public void onSuccess(JsonHashMapUtils map) {
						super.onSuccess(map);
						if (map.getBoolean("success")) {
							if (presenter != null) {
								presenter.success("checkGoodsStock");
							}
						}else {
							if (presenter != null) {
								presenter.failed("checkGoodsStock", map.getString("tips", ""));
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (presenter != null) {
							presenter.failed(2);
						}
					}
				});
	}
	
	/**
	 * Cancels pending requests registered under MyApplication.mCurrentContext, the same context
	 * every post in this class passes.
	 */
	@Override
	public void cancelNetWork() {
		HttpUtils.getClient().cancelRequests(MyApplication.mCurrentContext, false);
	}

	/**
	 * Drops the presenter reference; requests already in flight still complete, but their handlers
	 * then report nothing.
	 */
	@Override
	public void destroy() {
		if (presenter!=null) {
			presenter = null;
		}
	}
}
