/*
 * Wraps each server call the store app makes in one method. The method builds its parameters
 * through ConnectParams and its URL through UrlConstans, then sends the request with HttpUtils as
 * a GET or POST and hands the reply to an anonymous JsonExtensionUtils subclass. Each handler
 * checks the reply's boolean "success" flag, casts "data" to a list of JsonHashMapUtils rows,
 * copies fields into bean objects and reports through the shared ConnectCallBack with a short
 * string tag, so one listener can tell apart replies to different requests made through the same
 * instance. Several handlers also write values into the "user_ems" preferences or static
 * MyApplication fields, and some failure handlers show a toast or open another screen instead of
 * calling back. getLocalIP and getCommerc skip the JSON handler, read the raw response bytes
 * themselves and call the tagless success or failure.
 */
package cn.telravan.xs.user4store.connect;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.AdInfo;
import cn.telravan.xs.user4store.bean.AdviceInfo;
import cn.telravan.xs.user4store.bean.BookInfo;
import cn.telravan.xs.user4store.bean.BuyOrder;
import cn.telravan.xs.user4store.bean.ChoiceInfo;
import cn.telravan.xs.user4store.bean.HelpInfo;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.bean.OrderInfo;
import cn.telravan.xs.user4store.bean.RechargeRecordInfo;
import cn.telravan.xs.user4store.bean.ShoppingInfo;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.bean.UserSchoolBasicInfo;
import cn.telravan.xs.user4store.bean.VersionInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * connect http request
 */
public class HttpConnect {

	/**
	 * The one listener for every reply produced by this instance. It is passed to each
	 * JsonExtensionUtils base constructor and is also called directly from the overrides with a
	 * tag such as "youke" or "storeinfo". Replies arrive asynchronously, so the same object may
	 * receive results of several requests in any order, and the tag is the only way it can tell
	 * them apart.
	 */
	private ConnectCallBack callBack;// callback

	/**
	 * Stores the listener that all later request methods of this instance report to. No request is
	 * sent here; each public method starts its own call.
	 */
	public HttpConnect(ConnectCallBack callBack) {
		this.callBack = callBack;
	}

    /**
     * 游客登录
     */
    public void unRegUserInfo() throws UnsupportedEncodingException {

        // Posts a guest login built by getUnRegParams to the platform URL for "guestLogin", not to
        // the base URL that the other requests use. The checked exception declared by this method
        // can only come from the calls on this line, because the handler body runs later on reply.
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getPlatformURL("guestLogin"), ConnectParams.getUnRegParams(), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                // The base handler runs before any fields are read, and every override in this
                // class follows the same order.
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    // The "data" entry is cast directly to a list of rows. Only row 0 is used, and
                    // a null or empty list counts as a failure below.
                    ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) map.get("data");
                    if (data != null && data.size() > 0) {
                        String userId = data.get(0).getString("userId");
                        String session = data.get(0).getString("S");
                        String userName = data.get(0).getString("userName");
                        String loginName = data.get(0).getString("loginName");

                        // The four values go into the "user_ems" preference store, and "pw" is
                        // overwritten with an empty string, which replaces any password saved
                        // there earlier. The login name is stored under the key "loginId", not
                        // "loginName".
                        SharedPrefenceUtils.save2String("user_ems", "userId", userId);
                        SharedPrefenceUtils.save2String("user_ems", "session", session);
                        SharedPrefenceUtils.save2String("user_ems", "userName", userName);
                        SharedPrefenceUtils.save2String("user_ems", "loginId", loginName);
                        SharedPrefenceUtils.save2String("user_ems", "pw", "");

                        // The id and session are copied into static MyApplication fields as well
                        // as into the preferences.
                        MyApplication.guestUserID = userId;
                        MyApplication.guestSession = session;

                        // Tag "youke" covers all three outcomes that reach the callback. Success
                        // carries the user id. Failure carries the tips text, both when the data
                        // list is empty and when the flag is false.
                        callBack.success("youke", userId);

                    } else {
                        callBack.failure("youke", map.getString("tips", ""));
                    }

                } else {
                    callBack.failure("youke", map.getString("tips", ""));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure with a JSON error body never reaches the callback. It opens the login
                // screen, passing 1, so the caller learns of it only through the screen change.
                SkipActivityUtil.toLoginActivity(1);
            }

        });
    }

    /**
     * 删除推送消息
     */
    public void deletePushMsg(String messageId) {
        // Sends a GET to the base URL built from an empty action name. The message id travels only
        // inside the parameters built by delectMsgParams.
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL(""), ConnectParams.delectMsgParams(messageId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    // Both branches forward the server's "tips" text under "deletePush". The
                    // caller can tell the outcomes apart only by whether success or failure was
                    // called.
                    callBack.success("deletePush", map.getString("tips", ""));
                } else {
                    callBack.failure("deletePush", map.getString("tips", ""));
                }

            }
        });
    }

    /**
     * 版本更新
     */
    public void getVersionInfo() {
        // The network check comes before any request. When offline, only a short toast is shown
        // and the callback gets nothing, so a caller waiting for "versionInfo" receives no reply.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime("网络已断开，请检查网络!");
        } else {
            // This is the only request here that goes through getBaseURL_version, with the action
            // "getAppVersionUp&".
            HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL_version("getAppVersionUp&"), ConnectParams.getVersionParams(), new JsonExtensionUtils(callBack) {

                @Override
                public void onSuccess(JsonHashMapUtils map) {
                    super.onSuccess(map);
                    if (map.getBoolean("success")) {
                        ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) map.get("data");
                        if (data != null && data.size() > 0) {
                            VersionInfo info = new VersionInfo();
                            // isUpdate is read with false as the default. The other five fields
                            // are read only when it is true, so a reply saying no update yields a
                            // VersionInfo whose only set field is isUpdate.
                            info.isUpdate = data.get(0).getBoolean("isUpdate",false);
                            if(info.isUpdate){
                                info.isCoercion = data.get(0).getBoolean("isCoercion",false);
                                info.isFormal = data.get(0).getBoolean("isFormal",false);
                                info.path = data.get(0).getString("path");
                                info.memo = data.get(0).getString("memo");
                                info.versionNum = data.get(0).getString("versionNum");
                            }
                            // Sent only when data has at least one row. A success reply with an
                            // empty or missing data list produces no callback at all.
                            callBack.success("versionInfo", info);
                        }
                    } else {
                        callBack.failure("versionInfo", map.getString("tips").toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A failure delivered as a plain response string, rather than a JSON body,
                    // opens the unbind-store screen and does not call back.
                    SkipActivityUtil.toUnBindStoreActivity();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // A failure with a JSON error body is reported under "versionInfo" with a
                    // fixed timeout message in place of server text.
                    callBack.failure("versionInfo", "连接服务器超时，请重试");

                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }
            });
        }
    }

    /**
     * 获取订单列表
     */

    public void getOrderList(String pagesize,String pn) {
        // pagesize and pn are passed through as strings to getOrderListParams. In the reply, data
        // row 0 holds a "totalRow" count and a nested "orderList" array of order rows.
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getOrderList&"), ConnectParams.getOrderListParams(pagesize,pn), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMap1 = (ArrayList<JsonHashMapUtils>) map.get("data");
                    String size = hashMap1.get(0).getString("totalRow");
                    // Row 0's "orderList" is itself a list of rows. When it is missing or empty,
                    // buyOrders stays empty, and that empty list is still reported as success.
                    ArrayList<JsonHashMapUtils> arrayList = (ArrayList<JsonHashMapUtils>) hashMap1.get(0).get("orderList");

                    ArrayList<BuyOrder> buyOrders = new ArrayList<BuyOrder>();
                    if(arrayList!=null && arrayList.size()>0){

                        for (int i = 0; i < arrayList.size(); i++) {
                            BuyOrder info = new BuyOrder();
                            info.orderId = arrayList.get(i).getString("orderId");
                            info.createTime = arrayList.get(i).getString("createTime");
                            info.orderStateState = arrayList.get(i).getString("orderStateState");
                            info.payAmount = arrayList.get(i).getString("payAmount");
                            info.orderStateCode = arrayList.get(i).getString("orderStateCode");
                            info.codeUrl = arrayList.get(i).getString("codeUrl");
                            // The server's "orderCode" is stored in the bean field codeNumber,
                            // while "codeUrl" and the state fields keep their own names.
                            info.codeNumber = arrayList.get(i).getString("orderCode");
                            buyOrders.add(info);
                        }
                    }


                    // Tag "getOrderList" carries the BuyOrder list in server order, one bean per
                    // order row.
                    callBack.success("getOrderList",buyOrders);
                } else {
                    callBack.failure("getOrderList", map.getString("tips", ""));
                }
            }
        });
    }

    /**
     * 删除订单
     */
    public void delOrder(String orderId){
        // Sends the id to the "delWholesaleOrder" action. Success reports only the tag "delete",
        // with no payload, and failure adds the tips text.
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("delWholesaleOrder&"), ConnectParams.delOrderParams(orderId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    callBack.success("delete");
                } else {
                    callBack.failure("delete", map.getString("tips", ""));
                }
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancetOrder(String orderId){
        // Follows the same shape as delOrder but uses the "orderCancelById" action, and its
        // replies carry the tag "cancel".
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("orderCancelById&"), ConnectParams.cancetOrderParams(orderId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    callBack.success("cancel");
                } else {
                    callBack.failure("cancel", map.getString("tips", ""));
                }
            }
        });
    }

    /**
     * 获取订单详情
     */
    public void getOrderGoodsList(String orderId){
        // Each data row is an order block that holds a "beanList" of goods plus its own address,
        // phone and amount.
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getWholesaleOrderDetail&"), ConnectParams.getOrderGoodsListParams(orderId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                    String address ="";
                    String phone = "";
                    String totalPrice ="";
                    ArrayList<ShoppingInfo> infos = new ArrayList<ShoppingInfo>();
                    // Goods from every row are gathered into one list, but address, phone and
                    // total are overwritten on each pass. For example, two rows give the callback
                    // the goods of both orders and the address, phone and amount of the second.
                    for (JsonHashMapUtils hashMap:hashMaps) {
                        ArrayList<JsonHashMapUtils> data1 = (ArrayList<JsonHashMapUtils>) hashMap.get("beanList");

                        for (JsonHashMapUtils map2:data1) {
                            ShoppingInfo info = new ShoppingInfo();
                            info.setGoodId(map2.getString("goodsId"));
                            info.setMagazineCoverImg(map2.getString("titleImg"));
                            info.setMagazineName(map2.getString("goodsName"));
                            info.setShopName(map2.getString("shopName"));
                            info.setItemPrice(map2.getString("buyPrice"));
                            info.setGoodsCount(map2.getString("goodsCount"));
                            String goodsSubtotal = map2.getString("goodsSubtotal");
                            info.setGoodsSubtotal(goodsSubtotal);
                            // Every parsed item starts out selected, whatever the server sent.
                            info.setSelect(true);
                            infos.add(info);
                        }

                        address = hashMap.getString("sendAddress");
                        phone = hashMap.getString("telNo");
                        totalPrice = hashMap.getString("orderAmount");
                    }

                    // A five-argument success sends the tag, the goods list, then the address,
                    // phone and order amount as strings. When the data list is empty, the three
                    // strings stay empty and the list has no items.
                    callBack.success("orderDetails",infos,address,phone,totalPrice);
                } else {
                    callBack.failure("orderDetails", map.getString("tips", ""));
                }

            }
        });
    }

    /**
     * 提交订单
     * @param buyInfos goodsList
     */
    public void submitOrder(ArrayList<ShoppingInfo> buyInfos){
        // Posts the goods chosen for the order, as built by submitOrderParams. The reply's first
        // data row becomes an OrderInfo.
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("submitWholesaleOrder&"), ConnectParams.submitOrderParams(buyInfos), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");

                    JsonHashMapUtils hashMap = hashMaps.get(0);
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.orderId = hashMap.getString("orderId");
                    // The server keys here are the lower-case "ordername" and "ordertime", which
                    // differ from the camel-case bean fields they fill.
                    orderInfo.orderName = hashMap.getString("ordername");
                    orderInfo.orderTime = hashMap.getString("ordertime");
                    orderInfo.pay = hashMap.getString("pay");
                    orderInfo.isPaied = hashMap.getBoolean("isPaied");

                    // Tag "submit" carries the OrderInfo built from row 0, including the isPaied
                    // flag read as a boolean.
                    callBack.success("submit",orderInfo);
                } else {
                    callBack.failure("submit", map.getString("tips", ""));
                }

            }
        });
    }
    /**
     * 支付宝
     */
    public void getAlipay(String totalfee, String orderId) {

        // Posts the amount and order id built by getPayParams. The first data row's trade number,
        // subject, fee and body come back in a RechargeRecordInfo under "zfb_pay".
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAliPayParam&"), ConnectParams.getPayParams(totalfee, orderId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                    JsonHashMapUtils dataMap = hashMaps.get(0);
                    RechargeRecordInfo rechargeRecordInfo = new RechargeRecordInfo();
                    // The server key "tradeNO" fills the bean field tradoNO. The other three keys
                    // match their field names.
                    rechargeRecordInfo.tradoNO = dataMap.getString("tradeNO");
                    rechargeRecordInfo.subject = dataMap.getString("subject");
                    rechargeRecordInfo.totalFee = dataMap.getString("totalFee");
                    rechargeRecordInfo.body = dataMap.getString("body");

                    callBack.success("zfb_pay", rechargeRecordInfo);
                } else {
                    callBack.failure("zfb_pay", map.getString("tips", ""));

                }

            }

        });
    }
    /**
     * 微信支付
     */
    public void getWeiXinPay(String totalfee, String orderId) {

        // Matches getAlipay except for the "getWeixinPayParam" action and the "wx_pay" tag. Both
        // build their parameters with getPayParams, so the two requests carry the same fields for
        // the same inputs.
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getWeixinPayParam&"), ConnectParams.getPayParams(totalfee, orderId), new JsonExtensionUtils(callBack) {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                    JsonHashMapUtils dataMap = hashMaps.get(0);
                    RechargeRecordInfo rechargeRecordInfo = new RechargeRecordInfo();
                    rechargeRecordInfo.tradoNO = dataMap.getString("tradeNO");
                    rechargeRecordInfo.subject = dataMap.getString("subject");
                    rechargeRecordInfo.totalFee = dataMap.getString("totalFee");
                    rechargeRecordInfo.body = dataMap.getString("body");

                    callBack.success("wx_pay", rechargeRecordInfo);
                } else {
                    callBack.failure("wx_pay", map.getString("tips", ""));

                }

            }

        });
    }
	/**
	 * 获取意见列表
	 */
	public void getAdviceList(int page, int rows, String shopId, String storeId) {
		// page and rows are passed as ints together with the shop and store ids. Each data row
		// becomes one AdviceInfo.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAdviceList&"), ConnectParams.getAdviceListParams(page, rows, shopId, storeId), new JsonExtensionUtils(callBack) {
			
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					ArrayList<AdviceInfo> adviceInfos = new ArrayList<AdviceInfo>();
					for (JsonHashMapUtils advice : hashMaps) {
						AdviceInfo info = new AdviceInfo();
						// adviceId and adviceContent fill the bean's postId and postContent, and
						// "state" fills is_solve, so the bean keeps its post naming while the
						// server uses advice naming.
						info.postId = advice.getString("adviceId");
						info.postContent = advice.getString("adviceContent");
						info.postTime = advice.getString("createTime");
						info.is_solve = advice.getString("state");
						info.appName = advice.getString("appName");
						adviceInfos.add(info);
					}

					// An empty data list still yields success with an empty list under "adlist".
					callBack.success("adlist", adviceInfos);
				} else {
					callBack.failure("adlist", map.getString("tips", ""));

				}

			}

		});
	}

	/**
	 * 获取意见详情
	 */
	public void getAdviceDetails(String adId) {
		// Unlike the list call, this reads only row 0 and adds handleResult and handleTime. It
		// does not read appName.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAdviceInfo&"), ConnectParams.getAdviceDetailsParams(adId), new JsonExtensionUtils(callBack) {
			
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					AdviceInfo info = new AdviceInfo();
					info.postId = hashMaps.get(0).getString("adviceId");
					info.postContent = hashMaps.get(0).getString("adviceContent");
					info.postTime = hashMaps.get(0).getString("createTime");
					info.is_solve = hashMaps.get(0).getString("state");
					info.handleResult = hashMaps.get(0).getString("handleResult");
					info.handleTime = hashMaps.get(0).getString("handleTime");
					callBack.success("addetail", info);
				} else {
					callBack.failure("addetail", map.getString("tips", ""));
				}

			}

		});
	}

	/**
	 * 删除意见
	 */
	public void deleteAdvice(String adId) {
		// Both outcomes carry the server's tips text under "deletead", so the text alone cannot
		// show whether the delete worked.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("deleteAdvice&"), ConnectParams.deleteAdvicsParams(adId), new JsonExtensionUtils(callBack) {
			
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					callBack.success("deletead", map.getString("tips", ""));
				} else {
					callBack.failure("deletead", map.getString("tips", ""));
				}

			}

		});
	}

	/**
	 * 提交意见
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public void submitAdvice(String adviceContent) throws UnsupportedEncodingException {
		// The declared checked exception can only come from the calls on this line, because the
		// handler body runs later. Success reports just the tag "sbad".
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("submitAdvice&"), ConnectParams.submitAdvicsParams(adviceContent), new JsonExtensionUtils(callBack) {
			
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					callBack.success("sbad");
				} else {
					callBack.failure("sbad", map.getString("tips", ""));
				}

			}

		});

	}
	
	/**
	 * 绑定店铺
	 */
	public void bindShoppingById(String shopId) {
		// Sends a GET to "bindingShop". The tips text is passed through in both branches under the
		// tag "bs".
		HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("bindingShop&"), ConnectParams.bindShoppingbyId(shopId), new JsonExtensionUtils(callBack) {
			
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					callBack.success("bs", map.getString("tips", ""));
				} else {
					callBack.failure("bs", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				// A JSON error reply shows a long toast and opens the unbind-store screen, but
				// never calls the callback.
				ToastTools.toast8LongTime("连接服务器超时，请重试");
				SkipActivityUtil.toUnBindStoreActivity();
			}

		});
	}

	/**
	 * 获取店铺信息
	 */
	public void getStoreInfo() {
		// Reads row 0 into a StoreInfo, including areaDescCounty and isDelete, and reports it
		// under "storeinfo".
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getStoreInfo&"), ConnectParams.getStoreInfoParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					StoreInfo storeInfo = new StoreInfo();
					storeInfo.shopId = hashMaps.get(0).getString("shopId");
					storeInfo.storeId = hashMaps.get(0).getString("storeId");
					storeInfo.storeName = hashMaps.get(0).getString("storeName");
					storeInfo.area = hashMaps.get(0).getString("area");
					storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
					storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");
					storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
					storeInfo.areaDescCounty = hashMaps.get(0).getString("areaDescCounty");
					storeInfo.isOpen = hashMaps.get(0).getString("isOpen");
					storeInfo.isDelete = hashMaps.get(0).getString("isDelete");

					callBack.success("storeinfo", storeInfo);

				} else {
					callBack.failure("storeinfo", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Its failure path matches bindShoppingById: a long toast and the unbind-store
				// screen, with no callback.
				ToastTools.toast8LongTime("连接服务器超时，请重试");
				SkipActivityUtil.toUnBindStoreActivity();
			}

		});
	}
	/**
	 * 获取店铺信息
	 */
	public void getStoreInfoMain() {
		// Sends the same request and uses the same "storeinfo" tag as getStoreInfo, so a shared
		// callback cannot tell which of the two produced a reply.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getStoreInfo&"), ConnectParams.getStoreInfoParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					StoreInfo storeInfo = new StoreInfo();
					storeInfo.shopId = hashMaps.get(0).getString("shopId");
					storeInfo.storeId = hashMaps.get(0).getString("storeId");
					storeInfo.storeName = hashMaps.get(0).getString("storeName");
					storeInfo.area = hashMaps.get(0).getString("area");
					storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
					storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");
					storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
					storeInfo.isOpen = hashMaps.get(0).getString("isOpen");
					// Unlike getStoreInfo, areaDescCounty is saved to the "user_ems" preferences
					// instead of the bean, and isDelete is not read.
					SharedPrefenceUtils.save2String("user_ems", "areaDescCounty", hashMaps.get(0).getString("areaDescCounty"));
					callBack.success("storeinfo", storeInfo);

				} else {
					callBack.failure("storeinfo", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The failure path only shows a toast and leaves the current screen open, unlike
				// getStoreInfo.
				ToastTools.toast8LongTime("连接服务器超时，请重试");
			}

		});
	}

	
	/**
	 * 获取推荐教辅书籍列表
	 */
	public void getRecBookList() {
		// Row 0 of the reply carries a nested "result" list, and each entry supplies a book name
		// and id, read with "" as the fallback.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getBooksByRecommend&"), ConnectParams.getRecBookListParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					ArrayList<BookInfo> list = new ArrayList<BookInfo>();
					if (hashMaps != null && hashMaps.size() > 0) {
						ArrayList<JsonHashMapUtils> hashMaps1 = (ArrayList<JsonHashMapUtils>) hashMaps.get(0).get("result");
						for (JsonHashMapUtils info : hashMaps1) {
							BookInfo bookInfo = new BookInfo();
							bookInfo.bookName = info.getString("bookName", "");
							bookInfo.bookId = info.getString("bookId", "");
							list.add(bookInfo);
						}
						// Called only when data has rows. A success reply with an empty or missing
						// data list sends nothing to the callback.
						callBack.success("recbook", list);
					}

				} else {
					callBack.failure("recbook", map.getString("tips", ""));
				}

			}

		});
	}

	/**
	 * 获取用户基本信息
	 */
	public void getCustomerInfo() {
		// Fetches the user's school and course details. Row 0 fills a UserSchoolBasicInfo, and
		// part of it is also persisted.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getCustomerBasicsInfo&"), ConnectParams.getUserSchoolInfoParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					UserSchoolBasicInfo userSchoolBasicInfo = new UserSchoolBasicInfo();
					// When there are no data rows, the bean keeps its initial field values but is
					// still reported as success.
					if (hashMaps != null && hashMaps.size() > 0) {
						userSchoolBasicInfo.courses = hashMaps.get(0).getString("courseList");
						userSchoolBasicInfo.classId = hashMaps.get(0).getString("classId");
						userSchoolBasicInfo.courseName = hashMaps.get(0).getString("courseName");
						userSchoolBasicInfo.schoolName = hashMaps.get(0).getString("schoolName");
						userSchoolBasicInfo.gradeName = hashMaps.get(0).getString("gradeName");
						userSchoolBasicInfo.schoolId = hashMaps.get(0).getString("schoolId");
						userSchoolBasicInfo.gradeCode = hashMaps.get(0).getString("gradeCode");
						userSchoolBasicInfo.areaCode = hashMaps.get(0).getString("areaCode");
						userSchoolBasicInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
						// Six values are also saved to "user_ems": class, course list, school
						// name, grade name, school id and grade code. courseName, areaCode and
						// areaCodeCounty stay only in the bean.
						SharedPrefenceUtils.save2String("user_ems", "classId", hashMaps.get(0).getString("classId"));
						SharedPrefenceUtils.save2String("user_ems", "courses", hashMaps.get(0).getString("courseList"));
						SharedPrefenceUtils.save2String("user_ems", "schoolName", hashMaps.get(0).getString("schoolName"));
						SharedPrefenceUtils.save2String("user_ems", "gradeName", hashMaps.get(0).getString("gradeName"));
						SharedPrefenceUtils.save2String("user_ems", "schoolId", hashMaps.get(0).getString("schoolId"));
						SharedPrefenceUtils.save2String("user_ems", "gradeCode", hashMaps.get(0).getString("gradeCode"));
					}
					callBack.success("basicUserInfo", userSchoolBasicInfo);
				} else {
					callBack.failure("basicUserInfo", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The failure path only shows a short toast, and the callback is never told.
				ToastTools.toast8ShortTime("连接服务器超时，请重试");

			}

		});
	}

	/*
	 * 获取购物车数量
	 */
	public void getShoppingCartNum() {
		// Requests the cart summary. Only its count is passed on.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getShoppingCart&"), ConnectParams.getShoppingCartNum(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");

					// totalRow from row 0 is read as an int with 0 given as the default and sent
					// under "cartnum".
					callBack.success("cartnum", hashMaps.get(0).getInt("totalRow", 0));
				} else {
					callBack.failure("cartnum", map.getString("tips", ""));
				}

			}

		});
	}

	/*
	 * 获取首页书籍列表
	 */
	public void getMainBooks() {
		// Row 0 holds three book lists, "rbookList", "sbookList" and "rybookList", and each is
		// parsed the same way into its own BookInfo list.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getMainBooks&"), ConnectParams.getMainbooksParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");

					if (hashMaps != null && hashMaps.size() > 0) {
						ArrayList<JsonHashMapUtils> hashMaps1 = (ArrayList<JsonHashMapUtils>) hashMaps.get(0).get("rbookList");
						ArrayList<JsonHashMapUtils> hashMaps2 = (ArrayList<JsonHashMapUtils>) hashMaps.get(0).get("sbookList");
						ArrayList<JsonHashMapUtils> hashMaps3 = (ArrayList<JsonHashMapUtils>) hashMaps.get(0).get("rybookList");
						ArrayList<BookInfo> list1 = new ArrayList<BookInfo>();
						ArrayList<BookInfo> list2 = new ArrayList<BookInfo>();
						ArrayList<BookInfo> list3 = new ArrayList<BookInfo>();
						for (JsonHashMapUtils info : hashMaps1) {
							BookInfo bookInfo = new BookInfo();
							bookInfo.bookName = info.getString("bookName", "");
							bookInfo.bookId = info.getString("bookId", "");
							bookInfo.bookUrl = info.getString("bookUrl", "");
							bookInfo.coverImg = info.getString("coverImg", "");
							bookInfo.price = info.getString("pricce", "");
							bookInfo.salePrice = info.getString("salePrice", "");
							list1.add(bookInfo);
						}
						for (JsonHashMapUtils info : hashMaps2) {
							BookInfo bookInfo = new BookInfo();
							bookInfo.bookName = info.getString("bookName", "");
							bookInfo.bookId = info.getString("bookId", "");
							bookInfo.bookUrl = info.getString("bookUrl", "");
							bookInfo.coverImg = info.getString("coverImg", "");
							bookInfo.price = info.getString("pricce", "");
							bookInfo.salePrice = info.getString("salePrice", "");
							list2.add(bookInfo);
						}
						for (JsonHashMapUtils info : hashMaps3) {
							BookInfo bookInfo = new BookInfo();
							bookInfo.bookName = info.getString("bookName", "");
							bookInfo.bookId = info.getString("bookId", "");
							bookInfo.bookUrl = info.getString("bookUrl", "");
							bookInfo.coverImg = info.getString("coverImg", "");
							bookInfo.price = info.getString("pricce", "");
							bookInfo.salePrice = info.getString("salePrice", "");
							list3.add(bookInfo);
						}

						// The three lists are passed in the same order as their keys above.
						// Nothing is sent when data is empty or missing.
						callBack.success("getMain", list1, list2, list3);
					}

				} else {
					callBack.failure("getMain", map.getString("tips", ""));
				}

			}

		});
	}
	/**
	 * 获取广告
	 */

	public void getAdList(int page, int rows, String shopId, String storeId) {

		// page and rows are passed with the shop and store ids. The ad entries sit one level down,
		// inside row 0.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAdList&"), ConnectParams.getAdListParams(page, rows, shopId, storeId), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					// "adList" is nested in row 0. When it is missing or empty, the result is an
					// empty list that is still reported under "AdList".
					ArrayList<JsonHashMapUtils> hashMaps1 = (ArrayList<JsonHashMapUtils>) hashMaps.get(0).get("adList");
					ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
					if (hashMaps1 != null && hashMaps1.size() > 0) {
						for (int i = 0; i < hashMaps1.size(); i++) {
							AdInfo info = new AdInfo();
							info.picPath = hashMaps1.get(i).getString("picPath");
							info.url = hashMaps1.get(i).getString("url");
							// Each AdInfo keeps only the picture path and the link URL of its
							// entry.
							adInfos.add(info);
						}
					}

					callBack.success("AdList", adInfos);
				} else {
					callBack.failure("AdList", map.getString("tips", ""));

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A JSON error reply reaches the callback as a failure with an empty message.
				callBack.failure("AdList", "");

			}

		});

	}

	/**
	 * 获取点评数量
	 */
	public void getCommentsNumber() {
		// Posts to "getBookReviewsList&" and reads only the count from the reply, not the list
		// itself.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getBookReviewsList&"), ConnectParams.getCommentsNumberParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					// The count is passed on as a string from row 0, with "" given as the default.
					callBack.success("getCommentsNumber", hashMaps.get(0).getString("count", ""));
				} else {
					callBack.failure("getCommentsNumber", map.getString("tips", ""));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The failure path only toasts and does not call back.
				ToastTools.toast8ShortTime("连接服务器超时，请重试");
			}

		});
	}
	/**
	 * 获取精选教辅列表
	 */
	public void getChoiceBooks() {
		// Each data row is a category with a "total" and a "list" of books. The result is a list
		// of plain JsonHashMapUtils maps, one per kept category, rather than a list of beans.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("bookClimb&"), ConnectParams.getChoiceBooksParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					ArrayList<JsonHashMapUtils> arrayList = new ArrayList<JsonHashMapUtils>();
					if(hashMaps.size()>0){
						for(int i=0;i<hashMaps.size();i++){
							ArrayList<JsonHashMapUtils> hashMaps1 = (ArrayList<JsonHashMapUtils>) hashMaps.get(i).get("list");
                            ArrayList<ChoiceInfo> choiceInfos = new ArrayList<ChoiceInfo>();
							JsonHashMapUtils jsonHashMap= new JsonHashMapUtils();
							// A category is skipped when its trimmed total is "0" or its list is
							// empty. For example, rows with totals "3", " 0" and "2", each with
							// books listed, give two maps.
							if(hashMaps.get(i).getString("total").trim().equals("0")||hashMaps1.size()==0){
								continue;
							}else{
								if(hashMaps1.size()>0){
									for(JsonHashMapUtils jsonHashMapUtils:hashMaps1){
                                        ChoiceInfo choiceInfo = new ChoiceInfo();
                                        choiceInfo.coverImage=jsonHashMapUtils.getString("cover_img");
                                        choiceInfo.price=jsonHashMapUtils.getString("book_price");
                                        choiceInfo.salesPrice=jsonHashMapUtils.getString("salePrice");
                                        choiceInfo.bookId=jsonHashMapUtils.getString("book_id");
                                        choiceInfo.bookName=jsonHashMapUtils.getString("book_name");
                                        choiceInfos.add(choiceInfo);
                                        // The same ChoiceInfo list object is put under
                                        // "choiceInfo" after each book, so the key ends up holding
                                        // the category's full list.
                                        jsonHashMap.put("choiceInfo",choiceInfos);
									}
								}
								// The category name is stored twice, under "title" and under
								// "categoryName", alongside remark, total and tags.
								jsonHashMap.put("remark",hashMaps.get(i).getString("remark"));
								jsonHashMap.put("title",hashMaps.get(i).getString("categoryName"));
								jsonHashMap.put("total",hashMaps.get(i).getString("total"));
								jsonHashMap.put("categoryTags",hashMaps.get(i).getString("categoryTags"));
								jsonHashMap.put("categoryName",hashMaps.get(i).getString("categoryName"));
								arrayList.add(jsonHashMap);
							}
						}
					}
					// Always reports success with the list, which is empty when every category was
					// skipped or data had no rows.
					callBack.success("getChoiceBooks", arrayList);
				} else {
					callBack.failure("getChoiceBooks", map.getString("tips", ""));
				}

			}

		});
	}
	
	/**
	 * 获取最近的店铺信息
	 */
	public void getNearbyShopInfo() {
		// Reads row 0 into a StoreInfo for the nearest shop. It has the same fields as
		// getStoreInfo except areaDescCounty.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getNearbyShopInfo&"), ConnectParams.getNearbyShopInfoParams(), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					StoreInfo storeInfo = new StoreInfo();
					storeInfo.shopId = hashMaps.get(0).getString("shopId");
					storeInfo.storeId = hashMaps.get(0).getString("storeId");
					storeInfo.storeName = hashMaps.get(0).getString("storeName");
					storeInfo.area = hashMaps.get(0).getString("area");
					storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
					storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");
					storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
					storeInfo.isDelete = hashMaps.get(0).getString("isDelete");
					storeInfo.isOpen = hashMaps.get(0).getString("isOpen");

					callBack.success("getNearbyShopInfo", storeInfo);

				} else {
					callBack.failure("getNearbyShopInfo", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastTools.toast8LongTime("连接服务器超时，请重试");
				// The failure path shows a long toast and opens the unbind-store screen, with no
				// callback.
				SkipActivityUtil.toUnBindStoreActivity();
			}

		});
	}

	/**
	 * 通过ip获取区域信息
	 */
	public void getNearbyShopInfoIP(String ip) {
		// Sends the ip through a one-argument overload of getNearbyShopInfoParams to the
		// "getAreaByIp" action. It parses the same StoreInfo fields as getNearbyShopInfo but
		// reports under "getAreaByIp".
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getAreaByIp&"), ConnectParams.getNearbyShopInfoParams(ip), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					StoreInfo storeInfo = new StoreInfo();
					storeInfo.shopId = hashMaps.get(0).getString("shopId");
					storeInfo.storeId = hashMaps.get(0).getString("storeId");
					storeInfo.storeName = hashMaps.get(0).getString("storeName");
					storeInfo.area = hashMaps.get(0).getString("area");
					storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
					storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");
					storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
					storeInfo.isDelete = hashMaps.get(0).getString("isDelete");
					storeInfo.isOpen = hashMaps.get(0).getString("isOpen");

					callBack.success("getAreaByIp", storeInfo);

				} else {
					callBack.failure("getAreaByIp", map.getString("tips", ""));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastTools.toast8LongTime("连接服务器超时，请重试");
				// The failure path matches getNearbyShopInfo: a long toast and the unbind-store
				// screen.
				SkipActivityUtil.toUnBindStoreActivity();
			}

		});
	}
	/**
	 * 新增、修改收货地址接口
	 */
  public void addOrUpdateShoppingAddrParamsResult(MineAddressInfo info,boolean isUpdate){
	  // isUpdate chooses both the parameters that are built and the tag used for the reply. It is
	  // read later inside the handler, which is allowed because the parameter is never reassigned.
	  HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("addOrUpdateShoppingAddr&"), ConnectParams.addOrUpdateShoppingAddrParams(info,isUpdate), new JsonExtensionUtils(callBack) {
		  @Override
		  public void onSuccess(JsonHashMapUtils map) {
			  super.onSuccess(map);
			  if (map.getBoolean("success")) {
				  ArrayList<JsonHashMapUtils> mapUtilses = (ArrayList<JsonHashMapUtils>) map.get("data");
				  // An update reports "UpdateShoppingParams" with no payload. An add reports
				  // "addShoppingParams" with the new shoppingAddressId taken from row 0.
				  if(isUpdate) {
					  callBack.success("UpdateShoppingParams");
				  } else {
					  callBack.success("addShoppingParams",mapUtilses.get(0).getString("shoppingAddressId"));
				  }

			  } else {
				  if(isUpdate) {
					  callBack.failure("UpdateShoppingParams",map.getString("tips", ""));
				  } else {
					  callBack.failure("addShoppingParams",map.getString("tips", ""));
				  }
			  }

		  }
	  });
  }
	/**
	 * 获取用户收货地址列表接口
	 */
	public void getUserShoppingAddrListResult(){
		// Each data row becomes a MineAddressInfo. isDefault, addressType, shoppingAddressId and
		// userId are read as ints, and the other fields as strings.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getUserShoppingAddrList&"), ConnectParams.getUserShoppingAddrListParams(), new JsonExtensionUtils(callBack) {
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
					ArrayList<MineAddressInfo> arrayList = new ArrayList<MineAddressInfo>();
					for (int i=0;i<hashMaps.size();i++){
						JsonHashMapUtils json=hashMaps.get(i);
						MineAddressInfo info=new MineAddressInfo();
						info.setCreateTime(json.getString("createTime"));
						info.setAreaDescProvince(json.getString("areaDescProvince"));
						info.setAreaDescCity(json.getString("areaDescCity"));
						info.setAreaDescCounty(json.getString("areaDescCounty"));
						info.setAreaCodeCounty(json.getString("areaCodeCounty"));
						info.setAreaCodeCity(json.getString("areaCodeCity"));
						info.setAreaCodeProvince(json.getString("areaCodeProvince"));
						info.setIsDefault(json.getInt("isDefault"));
						info.setAddress(json.getString("address"));
						info.setAddressType(json.getInt("addressType"));
						info.setShoppingAddressId(json.getInt("shoppingAddressId"));
						info.setUserId(json.getInt("userId"));
						info.setTelNo(json.getString("telNo"));
						info.setReceiverName(json.getString("receiverName"));
						info.setLoginName(json.getString("loginName"));
						arrayList.add(info);
					}
					// An empty data list still reports success, with an empty list.
					callBack.success("getUserShoppingAddrList", arrayList);
				} else {
					callBack.failure("getUserShoppingAddrList",map.getString("tips", ""));
				}

			}
		});
	}
	/**
	 * 删除收货地址接口
	 */
	public void deleteShoppingAddrParamsResult(String id){
		// The id is sent as a string through deleteShoppingAddrParams. Success reports the tag
		// alone, and failure adds the tips text.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("deleteShoppingAddr&"), ConnectParams.deleteShoppingAddrParams(id), new JsonExtensionUtils(callBack) {
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					callBack.success("deleteShoppingAddrParams");
				} else {
					callBack.failure("deleteShoppingAddrParams",map.getString("tips", ""));
				}

			}
		});
	}
	/**
	 * 获取本机外网IP
	 */
	public static void getLocalIP(final ConnectCallBack callBack) {
		// Static and independent of the callBack field, this uses the raw HttpUtils client with a
		// plain AsyncHttpResponseHandler. The reply arrives as bytes, and none of the
		// JsonExtensionUtils handling applies.
		HttpUtils.getClient().get(MyApplication.mCurrentContext, "http://ip.example/open?client", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] data) {
				if (status == 200) {
					// The bytes are decoded with the platform's default charset.
					String result = new String(data);
					try {
						JSONObject object = new JSONObject(result);
						// The "data" member is itself a string holding a JSON array, so it is
						// parsed a second time. The result is the "X-REAL-IP" value of the array's
						// first object.
						String res = new JSONArray(object.getString("data")).getJSONObject(0).getString("X-REAL-IP");
						if (callBack != null) {
							// Success carries only the address string, with no tag.
							callBack.success(res);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Any JSON error, including a missing key or an empty array, goes to the
						// tagless failure() and shows a short toast.
						callBack.failure();
						ToastTools.toast8ShortTime("获取数据失败，请重试");
					}
				} else {
					callBack.failure();
					// A success callback with any status other than 200 is treated the same way as
					// a parse failure.
					ToastTools.toast8ShortTime("获取数据失败，请重试");
				}

			}

			@Override
			public void onFailure(int status, Header[] arg1, byte[] data, Throwable throwable) {
				callBack.failure();
				// A transport failure calls the tagless failure() and shows a toast with a
				// different message.
				ToastTools.toast8ShortTime("网络连接异常，请重试");
			}

		});

	}

	/**
	 *删除购物车商品
	 */
	public void delShoppingCart(String shppingCartId){
		// Posts the cart entry id to "delShoppingCart". Success reports that tag with an empty
		// string as its payload.
		HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("delShoppingCart"), ConnectParams.delShoppingCart(shppingCartId), new JsonExtensionUtils(callBack) {

			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				if (map.getBoolean("success")) {
					ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");

					callBack.success("delShoppingCart","");
				} else {
					callBack.failure("delShoppingCart", map.getString("tips", ""));
				}

			}

		});
	}
	/**
	 * 获取app问答列表
	 */
	public void getHelpCallBack() {
		// When offline, the callback gets failure with the tag only, and no request is made.
		if (!DeviceUtils.isNetworkAvailable()) {
			callBack.failure("getQAList&");
		} else {
			HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getQAList&"), ConnectParams.getHelpInfoParams(), new JsonExtensionUtils(callBack) {

				@Override
				public void onSuccess(JsonHashMapUtils map) {
					super.onSuccess(map);
					if (map.getBoolean("success")) {
						// Here "data" is cast to a list of lists, where each inner list is one
						// question group.
						ArrayList<ArrayList<JsonHashMapUtils>> hashMaps = (ArrayList<ArrayList<JsonHashMapUtils>>) map.get("data");
						ArrayList<ArrayList<HelpInfo>> arrayList=new ArrayList<ArrayList<HelpInfo>>();
						JsonHashMapUtils jsonHashMap=new JsonHashMapUtils();
						if(hashMaps!=null && hashMaps.size()>0){
							for(int i=0;i<hashMaps.size();i++){
								ArrayList<HelpInfo> helpInfos=new ArrayList<HelpInfo>();
								ArrayList<JsonHashMapUtils> hashMaps1=hashMaps.get(i);
								for(int j=0;j<hashMaps1.size();j++){
									HelpInfo helpInfo=new HelpInfo();
									// Only the first entry of each group gets qaTypeName. For
									// example, a group of three yields one named item followed by
									// two without a type name.
									if(j==0){
										helpInfo.setQaTypeName(hashMaps1.get(j).getString("qaTypeName"));
									}
									helpInfo.setQaQuestion(hashMaps1.get(j).getString("qaQuestion"));
									helpInfo.setQaId(hashMaps1.get(j).getString("qaId"));
									helpInfo.setQaType(hashMaps1.get(j).getString("qaType"));
									helpInfo.setQaAnswer(hashMaps1.get(j).getString("qaAnswer"));
									helpInfos.add(helpInfo);
								}

								arrayList.add(helpInfos);

							}

						}
						// The tag keeps the trailing & of the action name, matching every failure
						// call in this method.
						callBack.success("getQAList&",arrayList);
					} else {
						callBack.failure("getQAList&");
					}

				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// A JSON error reply is reported with the same tag-only failure used for the
					// offline case and a false flag.
					callBack.failure("getQAList&");
				}

			});
		}
	}
	/**
	 * 请求指定url并返回响应内容
	 */
	public void getCommerc(String url){
		// Fetches whatever URL is given, using the raw client. The response bytes are decoded with
		// the default charset and passed to the tagless success as one string.
		HttpUtils.getClient().get(MyApplication.mCurrentContext, url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] data) {
				if (status == 200) {
					String result = new String(data);
					if (callBack != null) {
						callBack.success(result);
					}
				} else {
					// A non-200 status and a transport failure both end in the tagless failure(),
					// with no status or message passed on.
					callBack.failure();
				}

			}

			@Override
			public void onFailure(int status, Header[] arg1, byte[] data, Throwable throwable) {
				callBack.failure();

			}

		});

	}

}
