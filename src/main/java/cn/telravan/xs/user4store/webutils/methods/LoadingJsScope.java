/*
 * Runs login from the web page. login saves user data, shows a progress dialog and requests the
 * bound store's info. MyConnectCallBack routes each network reply by the tag in its first
 * argument. Replies chain further requests, such as a nearby shop, then a bind, then a store-info
 * fetch. Once store info arrives, skipActivity picks the next screen. All state is held in static
 * fields set by login, so the callbacks and dialog handlers depend on login having run first.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.ConnectCallBack;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingJsScope extends BaseJsScope {
    /**
     * Shared by login, the dialog handlers and the async callbacks, which dereference these fields
     * without null checks.
     */
    private static WebView webView = null;
    private static HttpConnect httpConnect = null;
    private static StoreInfo storeInfo = null;
    /**
     * The storeId saved before this login, or "" if none. It is compared with the fetched store to
     * detect a change, and it is used to rebind the previous store.
     */
    private static String storeIdAgo = null;
    /**
     * Taken from the launching intent's loginFlag extra. skipActivity treats 0 as going to the
     * main screen, 2 as going back and 3 as opening message details. It is reset to 0 before a
     * rebind so the next store-info reply goes straight to the main screen.
     */
    private static int flag = 0;
    private static Dialog dialog = null;

    //登录
    public static void login(WebView webView, JSONObject jo) {
        MyApplication.skipActivity = 0;
        // A new dialog is created on each login, replacing the static one.
        dialog = LoadingTools.showProcessDialog("");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the dialog is showing cancels pending requests for this context,
                // opens the unbind-store screen and consumes the key. Any other key returns false
                // for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (LoadingJsScope.dialog.isShowing()) {
                        HttpUtils.getClient().cancelRequests(webView.getContext(), false);
                        SkipActivityUtil.toUnBindStoreActivity();

                        return true;
                    }
                }
                return false;
            }
        });
        LoadingJsScope.webView = webView;
        httpConnect = new HttpConnect(new MyConnectCallBack());
        MyApplication.isGoodsnumb = true;
        try {
            // Any failure here, including a missing userId, is caught so the login continues.
            JPushInterface.setAliasAndTags(webView.getContext(), jo.getString("userId"), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read before saveStoreInfo overwrites storeId, so it still holds the previous store.
        storeIdAgo = MyApplication.mContext.getSharedPreferences("user_ems", Context.MODE_PRIVATE).getString("storeId", "");
        // With no intent or no extras the flag falls back to 0.
        if (((Activity) webView.getContext()).getIntent() != null && ((Activity) webView.getContext()).getIntent().getExtras() != null) {
            flag = ((Activity) webView.getContext()).getIntent().getExtras().getInt("loginFlag", 0);
        } else {
            flag = 0;
        }
        //将角色信息保存
        saveUserInfo(jo);
        // The dialog is shown before the request, and the storeinfo success branch dismisses it.
        myShowDialog();
        httpConnect.getStoreInfo();
    }

    //自定义展示对话框
    private static void myShowDialog() {
        // These checks make repeated show or dismiss calls harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //自定义隐藏对话框
    private static void myDismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //保存用户信息
    private static void saveUserInfo(JSONObject jo) {
        try {
            // A missing key stops the saves at that point, and the remaining fields keep their old
            // values.
            MyApplication.userInfo.userId = jo.getString("userId");
            MyApplication.session = jo.getString("S");
            SharedPrefenceUtils.save2String("user_ems", "loginId", jo.getString("loginId"));
            SharedPrefenceUtils.save2String("user_ems", "userId", MyApplication.userInfo.userId);
            SharedPrefenceUtils.save2String("user_ems", "loginName", jo.getString("loginName"));
            SharedPrefenceUtils.save2String("user_ems", "userName", jo.getString("userName"));
            SharedPrefenceUtils.save2String("user_ems", "mobile", jo.getString("mobile"));
            SharedPrefenceUtils.save2String("user_ems", "pw", jo.getString("pw"));
            SharedPrefenceUtils.save2String("user_ems", "autologin", jo.getString("autologin"));
            SharedPrefenceUtils.save2String("user_ems", "session", MyApplication.session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //保存店铺信息
    private static void saveStoreInfo() {
        // schoolName and gradeName are cleared even when storeInfo is null. With gradeName empty,
        // GoodsListJsScope sends an empty gradeCode unless a grade type has been selected.
        SharedPrefenceUtils.save2String("user_ems", "schoolName", "");
        SharedPrefenceUtils.save2String("user_ems", "gradeName", "");
        if (storeInfo != null) {
            SharedPrefenceUtils.save2String("user_ems", "shopId", storeInfo.shopId);
            SharedPrefenceUtils.save2String("user_ems", "storeId", storeInfo.storeId);
            SharedPrefenceUtils.save2String("user_ems", "storeName", storeInfo.storeName);
            SharedPrefenceUtils.save2String("user_ems", "area", storeInfo.area);
            SharedPrefenceUtils.save2String("user_ems", "areaCode", storeInfo.area_code_city);
            SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", storeInfo.areaCodeCounty);
            // Both keys receive the same county code.
            SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", storeInfo.areaCodeCounty);
            SharedPrefenceUtils.save2String("user_ems", "isOpen", storeInfo.isOpen);
            SharedPrefenceUtils.save2String("user_ems", "isDelete", storeInfo.isDelete);
        }
    }

    //店铺被停用
    private static void storeDisable() {
        // storeInfo must be set before this runs, which is why the "bs" failure path creates one.
        // The confirm button binds the nearest store and the cancel button opens the scanner.
        DialogTools.bothDialog(MyApplication.mCurrentContext, webView.getContext().getString(R.string.warm_prompt), storeInfo.storeName + "已下架！", "绑定最近商店", "去扫码", new BothDialogOK() {
            @Override
            public void ensure() {
                // With no coordinates (both zero, or the first equal to Double.MIN_VALUE), the
                // location is looked up by IP. Otherwise the nearby shop is requested directly.
                if ((MyApplication.jingwei[0] == 0 && MyApplication.jingwei[1] == 0) || MyApplication.jingwei[0] == Double.MIN_VALUE) {
                    myShowDialog();
                    getLocalIP();
                } else {
                    myShowDialog();
                    httpConnect.getNearbyShopInfo();
                }
            }

            @Override
            public void cancel() {
                MyApplication.skipActivity = 1;
                SkipActivityUtil.toCaptureActivity(0);
            }
        });
    }

    //跳转界面
    private static void skipActivity() {
        // With flag 0 the fetched store is accepted without comparison.
        if (flag == 0) {
            saveStoreInfo();
            SkipActivityUtil.toMainActivity();
        } else {
            // A change means the previous id is non-empty and differs from the fetched one. For
            // example, "A" then "B" asks the user, while "" then "B" counts as no change.
            if (!"".equals(storeIdAgo) && !storeIdAgo.equals(storeInfo.storeId)) {
                if (storeInfo.isDelete != null && storeInfo.isDelete.equals("1")) {
                    storeDisable();
                } else {
                    DialogTools.bothDialog(webView.getContext(), webView.getContext().getString(R.string.warm_prompt), webView.getContext().getString(R.string.change_store), webView.getContext().getString(R.string.yes), webView.getContext().getString(R.string.no), new BothDialogOK() {
                        @Override
                        public void ensure() {
                            // Choosing yes rebinds the previous store. Its "bs" success refetches
                            // store info, which then reaches skipActivity with flag 0.
                            flag = 0;
                            myShowDialog();
                            httpConnect.bindShoppingById(storeIdAgo);
                        }

                        @Override
                        public void cancel() {
                            // Choosing no keeps the newly fetched store.
                            saveStoreInfo();
                            SkipActivityUtil.toMainActivity();
                        }
                    });
                }
            } else {
                saveStoreInfo();
                //返回上一页面
                if (flag == 2) {
                    goBack(webView);
                    //跳转消息详情
                } else if (flag == 3) {
                    SkipActivityUtil.toMessageDetailActivity(1);
                    //跳转首页
                } else {
                    SkipActivityUtil.toMainActivity();
                }
            }
        }
    }

    //获取本地IP地址
    private static void getLocalIP() {
        // On success the first result is passed to getNearbyShopInfoIP. On failure the dialog
        // closes and the unbind-store screen opens.
        HttpConnect.getLocalIP(new ConnectCallBack() {
            @Override
            public void start(Object... start) {

            }

            @Override
            public void finish(Object... finish) {

            }

            @Override
            public void failure(Object... failure) {
                myDismissDialog();
                SkipActivityUtil.toUnBindStoreActivity();
            }

            @Override
            public void success(Object... success) {
                httpConnect.getNearbyShopInfoIP(success[0].toString());
            }
        });
    }

    /**
     * Each reply carries a tag in argument 0. For successes argument 1 holds the data, and for
     * failures it holds the message text.
     */
    static class MyConnectCallBack implements ConnectCallBack {
        @Override
        public void start(Object... start) {

        }

        @Override
        public void finish(Object... finish) {

        }

        @Override
        public void failure(Object... failure) {

            // If store info fails and a previous store exists, it is rebound with flag 0.
            // Otherwise the user is told a store must be bound.
            if (failure[0].toString().equals("storeinfo")) {
                if (storeIdAgo.length() > 0) {
                    flag = 0;
                    httpConnect.bindShoppingById(storeIdAgo);
                } else {
                    myDismissDialog();
                    DialogTools.singleDialog(webView.getContext(), webView.getContext().getString(R.string.warm_prompt), webView.getContext().getString(R.string.need_bindstore), webView.getContext().getString(R.string.sure), new SingleDialogOK() {
                        @Override
                        public void ensure() {
                            SkipActivityUtil.toUnBindStoreActivity();
                        }
                    });
                }
            } else if (failure[0].toString().equals("bs")) {
                String fail = failure[1].toString();
                // Failures are classified by the message text. Disabled, delisted or missing store
                // leads to the disable dialog, already bound leads to refetching store info, and
                // anything else shows a toast and goes to the unbind screen.
                if (fail.contains("禁用") || fail.contains("下架") || fail.contains("该商店不存在" )) {
                    if (storeInfo == null) {
                        storeInfo = new StoreInfo();
                    }
                    // The saved storeName is preferred, falling back to the current one, which is
                    // null for a freshly created StoreInfo.
                    storeInfo.storeName = SharedPrefenceUtils.get8String("user_ems", "storeName", storeInfo.storeName);
                    myDismissDialog();
                    storeDisable();
                } else if (fail.contains("已经绑定该商店")) {
                    httpConnect.getStoreInfo();
                } else {
                    myDismissDialog();
                    ToastTools.toast8ShortTime(fail);
                    SkipActivityUtil.toUnBindStoreActivity();
                }
            } else if (failure[0].toString().equals("getNearbyShopInfo") || failure[0].toString().equals("getAreaByIp")) {
                myDismissDialog();
                ToastTools.toast8ShortTime(failure[1].toString());
                SkipActivityUtil.toUnBindStoreActivity();
            }
        }

        @Override
        public void success(Object... success) {
            // On success, store info leads to navigation, and a nearby or IP-area shop is bound. A
            // successful bind refetches store info, completing the chain.
            if (success[0].toString().equals("storeinfo")) {
                myDismissDialog();
                storeInfo = (StoreInfo) success[1];
                skipActivity();
            } else if (success[0].toString().equals("getNearbyShopInfo") || success[0].toString().equals("getAreaByIp")) {
                storeInfo = (StoreInfo) success[1];
                httpConnect.bindShoppingById(storeInfo.storeId);
            } else if (success[0].toString().equals("bs")) {
                httpConnect.getStoreInfo();
            }
        }
    }
}
