/*
 * Binds the user to a store from a web page through two entry paths that share static state:
 * gotoUnBindScan sets isCaptuer true and bingNearShop sets it false. Both keep the WebView and a
 * loading dialog, then chain network calls: a guest login when no session is saved, then either a
 * store lookup by code, or an IP-area or nearby-shop lookup that fills storeInfo and posts
 * BIND_STORE. bindStore saves storeInfo to user_ems and, depending on isCaptuer, moves on to the
 * activity's checkPermission or to the main activity. Steps hand off through myHandler messages,
 * and failures close the dialog and show a toast.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.activity.login.UnBindStoreActivity;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;
import cn.telravan.xs.user4store.webutils.JsCallback;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class UnBindStoreJsScope extends BaseJsScope {
    /**
     * Message codes for myHandler: BIND_IP carries the IP string in obj, while BIND_STORE and
     * BIND_JINGWEI carry nothing.
     */
    private static final int BIND_IP = 1;
    private static final int BIND_STORE = 2;
    private static final int BIND_JINGWEI = 3;
    private static final int QUERY_STORE = 4;
    /**
     * Each entry point sets this, and callbacks read it later. It decides where guest login
     * continues and where a successful bind leads, so a second entry call before the first chain
     * ends changes both.
     */
    private static boolean isCaptuer = false;

    /**
     * webView supplies the context for requests and for the UnBindStoreActivity casts; the dialog
     * is built once and reused.
     */
    private static WebView webView;
    private static Dialog dialog;

    /**
     * getStoreInfo replaces this object, while findStore overwrites fields of the current one.
     * Fields that findStore doesn't set, such as isOpen, therefore keep their earlier values.
     */
    private static StoreInfo storeInfo = new StoreInfo();
    /**
     * Built with no Looper argument, this Handler uses the looper of the thread that first
     * initializes this class, and handleMessage runs there.
     */
    private static Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIND_IP:
                    // msg.obj is the first value that getQueryIp's success callback received.
                    findStore(msg.obj.toString(), true);
                    break;
                case BIND_STORE:
                    bindStore();
                    break;
                case BIND_JINGWEI:
                    // The empty ip is ignored, since findStore reads ip only when byIp is true.
                    findStore("", false);
                    break;
                case QUERY_STORE:
                    break;
            }
        }
    };

    /**
     * Writes eight keys. areaCodeCounty is stored under both areaCodeCounty and areaCodeCountyAgo,
     * and codeNumber, isDelete and isOpen are not saved.
     */
    private static void saveStoreInfo() {
        SharedPrefenceUtils.save2String("user_ems", "shopId", storeInfo.shopId);
        SharedPrefenceUtils.save2String("user_ems", "storeId", storeInfo.storeId);
        SharedPrefenceUtils.save2String("user_ems", "storeName", storeInfo.storeName);
        SharedPrefenceUtils.save2String("user_ems", "area", storeInfo.area);
        SharedPrefenceUtils.save2String("user_ems", "areaCode", storeInfo.area_code_city);
        SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", storeInfo.areaCodeCounty);
        SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", storeInfo.areaCodeCounty);
        SharedPrefenceUtils.save2String("user_ems", "areaDescCounty", storeInfo.areaDescCounty);
    }

    /**
     * Binds storeInfo.storeId, which must already be filled by findStore or getStoreInfo. A reply
     * whose message starts with "已经绑定" is saved too, but it always goes to the main activity,
     * whatever isCaptuer is.
     */
    private static void bindStore() {
        RequestParams params = ConnectParams.getCommonParams();
        params.put("storeId", storeInfo.storeId);
        params.put("sysId", "15");
        HttpUtils.post(webView.getContext(), UrlConstans.getBaseURL("bindingShop&"), params, new JsonExtensionUtils() {
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                // The dialog is closed on every reply, before the outcome is checked.
                myDismissDialog();
                if (map.getBoolean("success")) {
                    saveStoreInfo();
                    if (isCaptuer) {
                        ((UnBindStoreActivity) webView.getContext()).checkPermission();
                    } else {
                        SkipActivityUtil.toMainActivity();
                    }
                } else if (map.getString("message").startsWith("已经绑定")) {
                    saveStoreInfo();
                    SkipActivityUtil.toMainActivity();
                } else {
                    ToastTools.toast8ShortTime(map.getString("tips", ""));
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                myDismissDialog();
                ToastTools.toast8ShortTime("连接服务器超时，请重试");
            }
        });
    }

    /**
     * With byIp true, the area is looked up by IP. With false, the nearby shop is fetched;
     * bingNearShop uses this path when jingwei holds a position.
     */
    private static void findStore(String ip, boolean byIp) {
        RequestParams params;
        String url;
        if (byIp) {
            params = ConnectParams.getCommonParams();
            params.put("ip", ip);
            url = UrlConstans.getBaseURL("getAreaByIp&");
        } else {
            // ConnectParams supplies the parameters on this path, so the ip argument is not sent.
            params = ConnectParams.getNearbyShopInfoParams();
            url = UrlConstans.getBaseURL("getNearbyShopInfo&");
        }
        HttpUtils.post(webView.getContext(), url, params, new JsonExtensionUtils() {
            @Override
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                // Only the first entry is read; an empty or missing data list is reported as no store found.
                ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                if (map.getBoolean("success") && hashMaps != null && hashMaps.size() > 0) {
                    storeInfo.shopId = hashMaps.get(0).getString("shopId");
                    storeInfo.storeId = hashMaps.get(0).getString("storeId");
                    storeInfo.storeName = hashMaps.get(0).getString("storeName");
                    storeInfo.area = hashMaps.get(0).getString("area");
                    storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
                    storeInfo.isDelete = hashMaps.get(0).getString("isDelete");
                    storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");	// 城市编码
                    storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");	// 区县编码
                    storeInfo.areaDescCounty = hashMaps.get(0).getString("areaDescCounty");
                    // The dialog is left open on this path. bindStore dismisses it when the bind
                    // request ends.
                    if (myHandler != null) {
                        myHandler.obtainMessage(BIND_STORE).sendToTarget();
                    }
                } else {
                    myDismissDialog();
                    ToastTools.toast8ShortTime("未获取到附近商店信息！" + map.getString("tips", ""));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                myDismissDialog();
                ToastTools.toast8ShortTime("连接服务器超时，请重试！");
            }
        });
    }

    // 无注册登录
    private static void gestLogin() {
        // Because myShowDialog skips a dialog that is already showing, this call changes nothing
        // when the caller has shown it first.
        myShowDialog();
        try {
            HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getPlatformURL("guestLogin"), ConnectParams.getUnRegParams(), new JsonExtensionUtils() {
                public void onSuccess(JsonHashMapUtils map) {
                    super.onSuccess(map);
                    if (map.getBoolean("success")) {
                        ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                        if (hashMaps != null && hashMaps.size() > 0) {
                            String userId = hashMaps.get(0).getString("userId");
                            // The session comes from the S field of the first data entry. It and
                            // the user fields go to user_ems and to MyApplication's guest fields,
                            // loginId takes the userName, and pw is cleared.
                            String session = hashMaps.get(0).getString("S");
                            String userName = hashMaps.get(0).getString("userName");
                            SharedPrefenceUtils.save2String("user_ems", "userId", userId);
                            SharedPrefenceUtils.save2String("user_ems", "session", session);
                            SharedPrefenceUtils.save2String("user_ems", "userName", userName);
                            SharedPrefenceUtils.save2String("user_ems", "loginId", userName);
                            SharedPrefenceUtils.save2String("user_ems", "pw", "");
                            MyApplication.guestUserID = userId;
                            MyApplication.guestSession = session;
                            // The scan path fetches the store by code, and the nearby path starts
                            // the IP lookup.
                            if (isCaptuer) {
                                getStoreInfo();
                            } else {
                                getQueryIp();
                            }
                        } else {
                            ToastTools.toast8ShortTime("没有最近商店");
                        }
                    } else {
                        ToastTools.toast8ShortTime(map.getString("tips", ""));
                    }
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    myDismissDialog();

                    ToastTools.toast8LongTime("连接服务器超时，请重试");
                }

                // Closes the dialog once the request ends, whichever callback ran, even when the
                // chain goes on into getStoreInfo or getQueryIp.
                public void onFinish() {
                    super.onFinish();
                    myDismissDialog();
                }
            }, 15000);
        } catch (Exception e) {
            // This catches exceptions thrown while starting the request; errors that arrive later
            // go to the callbacks above.
            myDismissDialog();

            ToastTools.toast8LongTime("连接服务器发生异常，请重试");
        }
    }

    /**
     * 二维码获取店铺信息
     */
    public static void getStoreInfo() {
        // Replaces storeInfo with a fresh object. Unlike findStore, it reads isOpen and skips
        // isDelete. If the code yields no store, it falls back to the IP lookup with isCaptuer
        // still true.
        HttpUtils.post(MyApplication.mCurrentContext, UrlConstans.getBaseURL("getStoreInfo&"), ConnectParams.getStoreInfoParams(), new JsonExtensionUtils() {
            public void onSuccess(JsonHashMapUtils map) {
                super.onSuccess(map);
                if (map.getBoolean("success")) {
                    ArrayList<JsonHashMapUtils> hashMaps = (ArrayList<JsonHashMapUtils>) map.get("data");
                    storeInfo = new StoreInfo();
                    storeInfo.shopId = hashMaps.get(0).getString("shopId");
                    storeInfo.storeId = hashMaps.get(0).getString("storeId");
                    storeInfo.storeName = hashMaps.get(0).getString("storeName");
                    storeInfo.area = hashMaps.get(0).getString("area");
                    storeInfo.codeNumber = hashMaps.get(0).getString("codeNumber");
                    storeInfo.area_code_city = hashMaps.get(0).getString("areaCodeCity");
                    storeInfo.areaCodeCounty = hashMaps.get(0).getString("areaCodeCounty");
                    storeInfo.areaDescCounty = hashMaps.get(0).getString("areaDescCounty");
                    storeInfo.isOpen = hashMaps.get(0).getString("isOpen");
                    saveStoreAndCheckPermission();
                } else {
                    getQueryIp();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                myDismissDialog();
                ToastTools.toast8LongTime("连接服务器超时，请重试");
            }
        });
    }

    /**
     * Needs webView's context to be an UnBindStoreActivity, as set by gotoUnBindScan. The dialog
     * is closed and the store saved before the permission check.
     */
    private static void saveStoreAndCheckPermission() {
        myDismissDialog();
        saveStoreInfo();
        ((UnBindStoreActivity) webView.getContext()).checkPermission();
    }

    public static void getQueryIp() {
        HttpConnect.getLocalIP(new ConnectCallBack() {
            public void start(Object... params) {
            }

            public void failure(Object... params) {
                // A failure ends the chain: the dialog is closed and nothing is posted to
                // myHandler.
                myDismissDialog();
                ToastTools.toast8ShortTime("连接服务器超时，请重试");
            }

            public void finish(Object... params) {
            }

            public void success(Object... params) {
                // The IP is handed to myHandler as BIND_IP, so findStore runs on the handler's
                // thread instead of the callback's.
                Message msg = Message.obtain();
                msg.what = BIND_IP;
                msg.obj = params[0];
                myHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Both dialog helpers skip a null dialog, act only when the showing state needs to change, and
     * catch any Throwable, logging only its message, so a failed show or dismiss never reaches the
     * caller.
     */
    private static void myShowDialog() {
        try {
            if ((dialog != null) && (!dialog.isShowing())) {
                dialog.show();
            }
        } catch (Throwable e) {
            LogUtils.e("zw_bind", e.getMessage());
        }
    }

    private static void myDismissDialog() {
        try {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            LogUtils.e("zw_bind", e.getMessage());
        }
    }

    public static void getParams(WebView webView, JsCallback callback) {
        try {
            // This callback is neither marked permanent nor stored on the activity, and webView is
            // unused; only session and userId are sent, in that order.
            String session = SharedPrefenceUtils.get8String("user_ems", "session", "");
            String userId = SharedPrefenceUtils.get8String("user_ems", "userId", "");
            callback.apply(session, userId);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }


    // 扫码
    public static void gotoUnBindScan(WebView webView) {
        // Set first, so every callback in this chain takes the scan branch.
        isCaptuer = true;
        UnBindStoreJsScope.webView = webView;
        // The dialog is built only on the first call from either entry point and is reused after
        // that.
        if (dialog == null) {
            dialog = LoadingTools.showProcessDialog();
        }

        String session = SharedPrefenceUtils.get8String("user_ems", "session", "");
        // With a session and a saved storeId, the flow goes straight to checkPermission. With a
        // session but no storeId, the user's store is fetched first, as after a guest login.
        if (!session.equals("")) {
            String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
            if (!storeId.equals("")) {
                ((UnBindStoreActivity) webView.getContext()).checkPermission();
            } else {
                myShowDialog();
                getStoreInfo();
            }

        } else {
            // The network check guards only the guest-login branch; with a saved session and no
            // storeId, getStoreInfo runs without it.
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastTools.toast8ShortTime("请检查网络是否连接");
                return;
            }
            myShowDialog();
            // myShowDialog has already run, so gestLogin's own call has no effect.
            gestLogin();
        }

    }

    // 绑定附近
    public static void bingNearShop(WebView webView) {
        isCaptuer = false;
        UnBindStoreJsScope.webView = webView;
        if (dialog == null) {
            dialog = LoadingTools.showProcessDialog();
        }

        // Unlike gotoUnBindScan, this check runs before the session test, so both branches need a
        // network.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime("请检查您的手机是否联网！");
            return;
        }
        String session = SharedPrefenceUtils.get8String("user_ems", "session", "");
        if (session.equals("")) {
            // On this branch, gestLogin shows the dialog itself.
            gestLogin();
        } else {
            myShowDialog();
            // && binds tighter than ||, so the IP path runs when both coordinates are 0, e.g. {0,
            // 0}, or when jingwei[0] equals Double.MIN_VALUE, the smallest positive double; {0,
            // 31.2} or {121.4, 31.2} take the position path.
            if (MyApplication.jingwei[0] == 0 && MyApplication.jingwei[1] == 0 || MyApplication.jingwei[0] == Double.MIN_VALUE) {
                getQueryIp();
            } else {
                // The nearby lookup is posted as BIND_JINGWEI instead of being called directly, so
                // findStore runs on myHandler's thread, as on the IP path.
                Message msg = Message.obtain();
                msg.what = BIND_JINGWEI;
                myHandler.sendMessage(msg);
            }
        }
    }
}
