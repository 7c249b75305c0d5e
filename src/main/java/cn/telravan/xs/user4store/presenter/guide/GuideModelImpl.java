/*
 * Sends each request through HttpUtils with a JsonExtensionUtils callback, then turns the parsed
 * reply into a call to presenter.success or presenter.failed. Replies are tagged with the same
 * action string that built the URL, such as "bindingShop&" or "login", so one presenter can tell
 * the calls apart. The two login calls write the returned identity to the "user_ems" shared
 * preferences and to MyApplication fields before they report. Transport errors go through
 * failed(int): binding and nearby lookups pass 2, and the others pass -1. Each callback checks
 * presenter for null, so once destroy clears it, late replies still run but report to no one.
 */
package cn.telravan.xs.user4store.presenter.guide;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuideModelImpl implements GuideModel {
    /**
     * Receives every result. It is set once by the constructor and nulled by destroy, which is why
     * each callback null-checks it.
     */
    public GuidePresenter presenter;
    public GuideModelImpl(GuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindShoppingById(String shopID) {
        // Binding is the only request sent with GET; the others use POST. The action string
        // "bindingShop&" is both the URL suffix given to getBaseURL and the tag passed back to the
        // presenter.
        HttpUtils.get(MyApplication.mCurrentContext, UrlConstans.getBaseURL("bindingShop&"), ConnectParams.bindShoppingbyId(shopID), new JsonExtensionUtils() {
            @Override
            public void onSuccess(JsonHashMapUtils jsonHashMap) {
                super.onSuccess(jsonHashMap);

                // When success is false, the server's "tips" text is forwarded, or an empty string
                // if the reply has none.
                if (jsonHashMap.getBoolean("success")) {  // 绑定门店成功
                    if(presenter != null){
                        presenter.success("bindingShop&");
                    }
                } else {
                    if(presenter != null){
                        presenter.failed("bindingShop&", jsonHashMap.getString("tips", ""));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(presenter != null){
                    // A transport failure while binding reports code 2 rather than the -1 used by
                    // the store, login and guest calls.
                    presenter.failed(2);
                }
            }
        });
    }

    @Override
    public void getStoreInfo() {
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getStoreInfo&"), ConnectParams.getStoreInfoParams(), new JsonExtensionUtils() {
            @Override
            public void onSuccess(JsonHashMapUtils jsonHashMap) {
                super.onSuccess(jsonHashMap);
                if (jsonHashMap.getBoolean("success")) {
                    // The unchecked cast assumes "data" holds an ArrayList of JsonHashMapUtils.
                    // Any other type would throw ClassCastException inside this callback, and the
                    // presenter would never be told.
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) jsonHashMap.get("data");
                    // A missing or empty data list is reported as a failure with the server's
                    // tips, the same as success=false.
                    if (hashMaps == null || hashMaps.isEmpty()) {
                        if(presenter != null){
                            presenter.failed("getStoreInfo&", jsonHashMap.getString("tips", ""));
                        }
                        return;
                    }
                    // Only the first entry of data is read, and any further stores are ignored.
                    // Reply keys map onto StoreInfo fields as named, except that "areaCodeCity"
                    // lands in area_code_city.
                    StoreInfo item = new StoreInfo();
                    item.shopId = hashMaps.get(0).getString("shopId");
                    item.storeId = hashMaps.get(0).getString("storeId");
                    item.storeName = hashMaps.get(0).getString("storeName");
                    item.area = hashMaps.get(0).getString("area");
                    item.codeNumber = hashMaps.get(0).getString("codeNumber");
                    item.area_code_city = hashMaps.get(0).getString("areaCodeCity");
                    item.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
                    item.areaDescCounty = hashMaps.get(0).getString("areaDescCounty");
                    item.isOpen = hashMaps.get(0).getString("isOpen");
                    if(presenter != null){
                        presenter.success("getStoreInfo&", item);
                    }
                } else {
                    if(presenter != null){
                        presenter.failed("getStoreInfo&", jsonHashMap.getString("tips", ""));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(presenter != null){
                    // Any HTTP or network failure is reported without the action tag, as
                    // failed(-1).
                    presenter.failed(-1);
                }
            }
        });
    }

    @Override
    public void doLogin() {
        // Login uses getLoginURL, and its action name has no trailing '&', unlike the store
        // requests.
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getLoginURL("login"), ConnectParams.getLoginParams(), new JsonExtensionUtils() {
            @Override
            public void onSuccess(JsonHashMapUtils jsonHashMap) {
                super.onSuccess(jsonHashMap);
                if (jsonHashMap.getBoolean("success")) {
                    // A success reply whose data list is null or empty falls through to
                    // failed("login", tips) below.
                    ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) jsonHashMap.get("data");
                    if (data != null && data.size() > 0) {
                        String userId = data.get(0).getString("userId");
                        // The session token is read from the key "S".
                        String session = data.get(0).getString("S");
                        String userName = data.get(0).getString("userName");
                        String loginId = data.get(0).getString("loginName");
                        // The login name is saved twice, under "loginId" and "mobile", and
                        // "autologin" is set to "1". The guest path below sets neither of these.
                        SharedPrefenceUtils.save2String("user_ems", "userId", userId);
                        SharedPrefenceUtils.save2String("user_ems", "session", session);
                        SharedPrefenceUtils.save2String("user_ems", "userName", userName);
                        SharedPrefenceUtils.save2String("user_ems", "loginId", loginId);
                        SharedPrefenceUtils.save2String("user_ems", "mobile", loginId);
                        SharedPrefenceUtils.save2String("user_ems", "autologin", "1");
                        // The session and user id are also kept in memory. MyApplication.userInfo
                        // must already be non-null, or this line throws NullPointerException
                        // before the presenter is told.
                        MyApplication.session = session;
                        MyApplication.userInfo.userId = userId;
                        if(presenter != null){
                            presenter.success("login");
                        }
                    } else {
                        if(presenter != null){
                            presenter.failed("login", jsonHashMap.getString("tips", ""));
                        }
                    }
                } else {
                    if(presenter != null){
                        presenter.failed("login", jsonHashMap.getString("tips", ""));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(presenter != null){
                    presenter.failed(-1);
                }
            }
        });
    }

    @Override
    public void unRegUserInfo() {

        // If the call throws UnsupportedEncodingException, it is reported the same way as a
        // transport error, with failed(-1).
        try {
            // Guest login goes to getPlatformURL("guestLogin") rather than the base or login URL.
            HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getPlatformURL("guestLogin"), ConnectParams.getUnRegParams(), new JsonExtensionUtils() {
                @Override
                public void onSuccess(JsonHashMapUtils jsonHashMap) {
                    super.onSuccess(jsonHashMap);
                    if (jsonHashMap.getBoolean("success")) {
                        ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) jsonHashMap.get("data");
                        if (data != null && data.size() > 0) {
                            String userId = data.get(0).getString("userId");
                            String session = data.get(0).getString("S");
                            String userName = data.get(0).getString("userName");
                            String loginId = data.get(0).getString("loginName");
                            // A guest writes the same "user_ems" keys as a member login, so it
                            // overwrites any stored member identity. It also blanks "pw".
                            SharedPrefenceUtils.save2String("user_ems", "userId", userId);
                            SharedPrefenceUtils.save2String("user_ems", "session", session);
                            SharedPrefenceUtils.save2String("user_ems", "userName", userName);
                            SharedPrefenceUtils.save2String("user_ems", "loginId", loginId);
                            SharedPrefenceUtils.save2String("user_ems", "pw", "");
                            // The guest's id and session go to guestUserID and guestSession,
                            // leaving MyApplication.session and userInfo untouched.
                            MyApplication.guestUserID = userId;
                            MyApplication.guestSession = session;
                            if(presenter != null){
                                presenter.success("guestLogin");
                            }
                        } else {
                            if(presenter != null){
                                presenter.failed("guestLogin", jsonHashMap.getString("tips", ""));
                            }
                        }
                    } else {
                        if(presenter != null){
                            presenter.failed("guestLogin", jsonHashMap.getString("tips", ""));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(presenter != null){
                        presenter.failed(-1);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            if(presenter != null){
                presenter.failed(-1);
            }
        }
    }

    @Override
    public void getNearbyShopInfo() {
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getNearbyShopInfo&"), ConnectParams.getNearbyShopInfoParams(), new JsonExtensionUtils() {
            @Override
            public void onSuccess(JsonHashMapUtils jsonHashMap) {
                super.onSuccess(jsonHashMap);
                if (jsonHashMap.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) jsonHashMap.get("data");
                    // A missing or empty data list is reported as a failure with the server's
                    // tips, the same as success=false.
                    if (hashMaps == null || hashMaps.isEmpty()) {
                        if(presenter != null){
                            presenter.failed("getNearbyShopInfo&", jsonHashMap.getString("tips", ""));
                        }
                        return;
                    }
                    // Only seven fields are copied here. Unlike getStoreInfo, areaDescCounty and
                    // isOpen are not filled and keep the values StoreInfo starts with.
                    StoreInfo item = new StoreInfo();
                    item.shopId = hashMaps.get(0).getString("shopId");
                    item.storeId = hashMaps.get(0).getString("storeId");
                    item.storeName = hashMaps.get(0).getString("storeName");
                    item.area = hashMaps.get(0).getString("area");
                    item.codeNumber = hashMaps.get(0).getString("codeNumber");
                    item.area_code_city = hashMaps.get(0).getString("areaCodeCity");
                    item.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
                    if(presenter != null){
                        presenter.success("getNearbyShopInfo&", item);
                    }
                } else {
                    if(presenter != null){
                        presenter.failed("getNearbyShopInfo&", jsonHashMap.getString("tips", ""));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(presenter != null){
                    // The same transport code 2 as the binding call.
                    presenter.failed(2);
                }
            }
        });
    }

    @Override
    public void cancelNetWork() {
        // Requests are started with MyApplication.mCurrentContext, so cancelling by that context
        // reaches them only if it has not changed since they were sent.
        HttpUtils.getClient().cancelRequests(MyApplication.mCurrentContext, false);
    }

    @Override
    public void destroy() {
        // Requests in flight are not cancelled here. Their callbacks still run, and the login
        // callbacks still write preferences and MyApplication fields; only the presenter
        // notification is skipped.
        presenter = null;
    }
}
