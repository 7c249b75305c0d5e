/*
 * Serves page calls about choosing and binding a store. gotoHome saves the login fields a page
 * sends, decides which store to keep, and calls bindStore. bindStore posts the bind request;
 * depending on the answer it restores the earlier store through bindFailed, fetches store details
 * through getStoreInfo, or opens the main screen. All values live in the "user_ems" preferences
 * group, and the static storeAgo array carries the pre-bind store values from gotoHome to
 * bindFailed.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByShopJsScope extends BaseJsScope {
    /** The store keys that gotoHome saves before the bind, and what they held before: put back when the bind fails. */
    private static final String[] STORE_KEYS = {"storeId", "storeName", "shopId", "schoolName", "gradeName"};
    /**
     * Indexed like STORE_KEYS. Being static, it holds whatever the latest gotoHome call read, and
     * that is what bindFailed writes back.
     */
    private static final String[] storeAgo = new String[STORE_KEYS.length];

    /**
     * Hands the two entries of MyApplication.jingwei to the page callback in index order; a
     * callback failure is only printed.
     */
    public static void getCoordinates(WebView view,JsCallback callback) {
    	try {
			callback.apply(MyApplication.jingwei[0], MyApplication.jingwei[1]);
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Answers nothing here; it only stores the callback on the hosting activity, so the WebView's
     * context must be a BaseActivity or the cast throws.
     */
    public static void getstoreName(final WebView webview,final JsCallback callBack) {
    	((BaseActivity) webview.getContext()).setJsCallback(callBack);
    }
    
    public static void gotoHome(final WebView webview,final JSONObject jo) {
		try {
			
			// Alias registration has its own catch, so a push failure cannot stop the login values
			// below from being saved.
			try {
				JPushInterface.setAliasAndTags(webview.getContext(), jo.getString("userId"), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// From here on, any missing key throws JSONException to the outer catch. The values
			// saved before it stay in place, and the rest, including the bind, is skipped.
			MyApplication.session=jo.getString("S");
			MyApplication.userInfo.userId=jo.getString("userId");

			SharedPrefenceUtils.save2String("user_ems", "userId", jo.getString("userId"));
			SharedPrefenceUtils.save2String("user_ems", "loginName", jo.getString("loginName"));
			SharedPrefenceUtils.save2String("user_ems", "userName", jo.getString("userName"));
			SharedPrefenceUtils.save2String("user_ems", "mobile", jo.getString("mobile"));
			SharedPrefenceUtils.save2String("user_ems", "pw", jo.getString("pw"));
			SharedPrefenceUtils.save2String("user_ems", "autologin", jo.getString("autologin"));
			
			// The snapshot is taken before any store key is overwritten below, because bindFailed
			// restores from it.
			String storeidAgo = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
			for (int i = 0; i < STORE_KEYS.length; i++) {
				storeAgo[i] = SharedPrefenceUtils.get8String("user_ems", STORE_KEYS[i], "");
			}
			
			// When authentication() is true, the saved storeId decides. Empty binds the page's
			// store at once; equal to the page's storeId only toasts; anything else asks first.
			// Example: saved "12" with page "12" shows the toast, while saved "12" with page "30"
			// opens the dialog.
			if (MyApplication.authentication()) {
				if ("".equals(storeidAgo)) {
					SharedPrefenceUtils.save2String("user_ems", "storeId",jo.getString("storeId"));
					SharedPrefenceUtils.save2String("user_ems", "storeName",jo.getString("storeName"));
					SharedPrefenceUtils.save2String("user_ems", "shopId", jo.getString("shopId"));
					
					bindStore(webview,jo.getString("storeId"),1);
				} else if (storeidAgo.equals(jo.getString("storeId"))) {
					ToastTools.toast8ShortTime(webview.getContext().getString(R.string.book_shipping_binded));
				} else {
					// The dialog's callbacks run after gotoHome returns, so they carry their own
					// try for missing keys. Choosing no leaves the saved store unchanged and opens
					// the main screen.
					DialogTools.bothDialogCancelable((Activity) webview.getContext(), ((Activity) webview.getContext()).getString(R.string.warm_prompt), ((Activity) webview.getContext()).getString(R.string.change_store), ((Activity) webview.getContext()).getString(R.string.yes), ((Activity) webview.getContext()).getString(R.string.no), new BothDialogOK() {

								@Override
								public void ensure() {
									try {
										SharedPrefenceUtils.save2String("user_ems", "storeId",jo.getString("storeId"));
										SharedPrefenceUtils.save2String("user_ems", "storeName",jo.getString("storeName"));
										SharedPrefenceUtils.save2String("user_ems", "shopId",jo.getString("shopId"));
										// 切换店铺，需要清除学校与年级
										SharedPrefenceUtils.save2String("user_ems", "schoolName", "");
										SharedPrefenceUtils.save2String("user_ems", "gradeName", "");
										bindStore(webview,jo.getString("storeId"),1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void cancel() {
									SkipActivityUtil.toMainActivity();
								}
							});
				}

			}else {
				// Here the store is saved and bound without asking, and school and grade are
				// cleared after the bindStore call rather than before it.
				SharedPrefenceUtils.save2String("user_ems", "storeId",jo.getString("storeId"));
				SharedPrefenceUtils.save2String("user_ems", "storeName",jo.getString("storeName"));
				SharedPrefenceUtils.save2String("user_ems", "shopId",jo.getString("shopId"));
				bindStore(webview,jo.getString("storeId"),1);
				
				SharedPrefenceUtils.save2String("user_ems", "schoolName", "");
				SharedPrefenceUtils.save2String("user_ems", "gradeName", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
    }
    
    /**
	 * 绑定店铺
	 * 
	 * @param storeid
	 * @param flag
	 *            0表示绑定后获取店铺信息，其他值表示绑定后跳转首页
	 */
	public static void bindStore(final WebView webview,final String storeid, final int flag) {
		// Posts the bind with the common parameters; a null storeid just leaves storeId out. Every
		// failure path goes through bindFailed with the same flag, so the caller's flag decides
		// whether a rollback happens.
		RequestParams params = ConnectParams.getCommonParams();
		if (storeid != null) {
			params.put("storeId", storeid);
		}
		
		params.put("sysId","15");
		
		HttpUtils.post(webview.getContext(), UrlConstans.getBaseURL("bindingShop&"),
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						bindFailed(flag, "连接服务器超时，请重试");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						bindFailed(flag, "连接服务器超时，请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A reply counts as bound when success is true or when message starts with
						// the already-bound prefix tested here, so success false with such a
						// message still moves on. Any other reply shows the server's tips text and
						// goes through bindFailed.
						if (!response.optBoolean("success") && !response.optString("message").startsWith("已经绑定")) {
							bindFailed(flag, response.optString("tips"));
						} else if (flag == 0) {
							// flag 0 refreshes store details before leaving; gotoHome passes 1,
							// which goes straight to the main screen.
							getStoreInfo(webview);
						} else {
							SkipActivityUtil.toMainActivity();
						}
					}
				});
	}

	/** A bind that failed: says so and, after gotoHome (flag not 0), puts back the store it saved over. */
	private static void bindFailed(int flag, String tips) {
		// The toast always shows. The loop condition also checks flag, so with flag 0 no key is
		// written; with flag 1 all five keys get back their earlier values, empty where none was
		// saved.
		ToastTools.toast8ShortTime(tips);
		for (int i = 0; flag != 0 && i < STORE_KEYS.length; i++) {
			SharedPrefenceUtils.save2String("user_ems", STORE_KEYS[i], storeAgo[i]);
		}
	}

	private static void getStoreInfo(final WebView webview) {
		// Uses the application's current context rather than the WebView's. On success only the
		// first entry of data is read, so the reply must hold at least one.
		HttpUtils.post(MyApplication.mCurrentContext,
				UrlConstans.getBaseURL("getStoreInfo&"),
				ConnectParams.getStoreInfoParams(), new JsonExtensionUtils() {
					@Override
					public void onSuccess(JsonHashMapUtils hashMap) {
						super.onSuccess(hashMap);
						if (hashMap.getBoolean("success")) {
							@SuppressWarnings("unchecked")
							ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) hashMap.get("data");
							SharedPrefenceUtils.save2String("user_ems","shopId", data.get(0).getString("shopId"));
							SharedPrefenceUtils
									.save2String("user_ems", "storeId", data.get(0).getString("storeId"));
							SharedPrefenceUtils.save2String("user_ems",
									"storeName",
									data.get(0).getString("storeName"));
							SharedPrefenceUtils.save2String("user_ems", "area",
									data.get(0).getString("area"));
							SharedPrefenceUtils.save2String("user_ems", "isOpen",
									data.get(0).getString("isOpen"));
							 // areaCodeCity is stored under the key areaCode, and areaCodeCounty
							 // is written twice, under areaCodeCounty and areaCodeCountyAgo.
							 SharedPrefenceUtils.save2String(
									 "user_ems", "areaCode",data.get(0).getString("areaCodeCity"));
							 SharedPrefenceUtils.save2String("user_ems",
									 "areaCodeCounty", data.get(0).getString("areaCodeCounty"));
							 
							// 记录前置选择的区域
							SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo",data.get(0).getString("areaCodeCounty"));

							SkipActivityUtil.toUserActivity();
						} else {
							// A reply with success false only toasts and stays put; a transport
							// failure instead toasts and opens the unbind-store screen.
							ToastTools.toast8ShortTime("获取数据失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastTools.toast8LongTime("连接服务器超时，请重试");
						SkipActivityUtil.toUnBindStoreActivity();
					}
				});
	}
}
