/*
 * Logs the user out from a web page, signs back in as a guest, and then picks the next screen by
 * whether a store is bound. logout clears the in-memory session, both preference files and the
 * push alias, keeping only the saved mobile number, and then starts a guest request whose reply
 * arrives in UserJSCallback. That callback chains a store-info request and routes the app from its
 * result. The HttpConnect, loading dialog and WebView are static fields shared by logout, the
 * callback and youkelogin, so logout must run first. The getParams pair hands stored user and
 * store values back to the page.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.bean.StoreInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.impl.SimpleConnectImpl;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.jpush.android.api.JPushInterface;

/**
 * 用户 js与java交互类
 */
public class UserJsScope extends BaseJsScope {
	
	static HttpConnect connect;
	private static Dialog dialog =null;
	private static WebView webView =null;
	
	// 退出登录
	/**
	 * @param webview
	 */
	public static void logout(WebView webview){
		// Kept so the back-key handler can still reach a context for cancelling requests after
		// logout has returned.
		webView=webview;
		dialog = LoadingTools.showProcessDialog("");
		// Pressing back while the dialog shows abandons the logout: the dialog closes, pending
		// requests for this context are cancelled and the unbind-store screen opens. Returning
		// true consumes the key, and any other key falls through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && UserJsScope.dialog.isShowing()){
					myDismissDialog();
					HttpUtils.getClient().cancelRequests(webView.getContext(), false);
					SkipActivityUtil.toUnBindStoreActivity();
					return true;
				}
				return false;
			}
		});
		MyApplication.session = "";
		MyApplication.userInfo.userId = "";
		
		// Read before the wipe so the mobile number can survive the clearing of user_ems.
		String tel = SharedPrefenceUtils.get8String("user_ems","mobile","");
		
		boolean isUser = SharedPrefenceUtils.clear4DB("user_ems");
		boolean isApp = SharedPrefenceUtils.clear4DB("local_config");
		
		//清空别名
		JPushInterface.setAliasAndTags(
				webview.getContext(),
				"", 
				null,
				null);
		
		// The mobile number is written back only when both clears report success; otherwise it is
		// not restored.
		if(isUser&&isApp){
			SharedPrefenceUtils.save2String("user_ems", "mobile", tel);
		}
		
		// Created after the wipe; the callback uses this static instance to chain getStoreInfo
		// once the guest login succeeds.
		connect = new HttpConnect(new UserJSCallback());
		
		// 弹窗
		myShowDialog();
		youkelogin();
	}
	
	private static class UserJSCallback extends SimpleConnectImpl{
		
		@Override
		public void failure(Object... obj) {
			super.failure(obj);
			myDismissDialog();
			
			// obj[0] names the request that failed. A failed guest login opens the login screen
			// with argument 1, and a failed store lookup opens the unbind-store screen; any other
			// tag only closes the dialog.
			if(obj[0].equals("youke")){
				SkipActivityUtil.toLoginActivity(1);
			}else if(obj[0].equals("storeinfo")){
				SkipActivityUtil.toUnBindStoreActivity();
			}
		}
		
		@Override
		public void success(Object... obj) {
			super.success(obj);
			
			// The dialog stays up between the two requests and closes only when the store reply
			// arrives.
			if(obj[0].equals("youke")){
				connect.getStoreInfo();
			}else if(obj[0].equals("storeinfo")){
				// 隐藏提示dialog
				myDismissDialog();
				// 将返回的门店信息处理下
				StoreInfo info = (StoreInfo) obj[1];
				// A null store means none is bound, so skipActivity is set to 1 before the
				// unbind-store screen opens.
				if(info == null){
					// 未绑定
					MyApplication.skipActivity = 1;
					SkipActivityUtil.toUnBindStoreActivity();
				}else{
					// 保存门店信息
					SharedPrefenceUtils.save2String("user_ems","shopId", info.shopId);
					SharedPrefenceUtils.save2String("user_ems","storeId", info.storeId);
					SharedPrefenceUtils.save2String("user_ems","storeName", info.storeName);
					SharedPrefenceUtils.save2String("user_ems","area", info.area);
					SharedPrefenceUtils.save2String("user_ems","areaCode", info.area_code_city);
					SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", info.areaCodeCounty);
					// areaCodeCountyAgo is seeded with the same county code; UserSchoolInfoJsScope
					// reads that key first and falls back to areaCodeCounty.
					SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", info.areaCodeCounty);
					SharedPrefenceUtils.save2String("user_ems", "areaDescCounty", info.areaDescCounty);
					SkipActivityUtil.toMainActivity();

				}
			}
		}
	}
	
	private static void youkelogin(){
		try{
			// If the request call itself throws, the dialog closes and the login screen opens
			// instead of waiting for a callback.
			connect.unRegUserInfo();
		}catch(Exception e){
			e.printStackTrace();
			myDismissDialog();
			SkipActivityUtil.toLoginActivity(1);
		}
		
		LogUtils.e("LoadingActivity", ">>>>>>>>>>>>>>>游客登录");
	}
	
	
	// 返回主界面
	/**
	 * @param webview
	 */
	public static void gotoMain(WebView webview){
		SkipActivityUtil.backtoMainActivity();
	}
	
	// 获取插入参数
	/**
	 * @param webView
	 * @param jscallback
	 */
	public static void getParams(WebView webView, final JsCallback jscallback){
		
		// Marked permanent and registered with the hosting activity so it can be invoked again
		// later, then applied once immediately with the current values.
		jscallback.setPermanent(true);
		((BaseActivity)webView.getContext()).setJsCallback(jscallback);
		//一次参数
		getParams(jscallback);
	}
	
	//一次参数
	/**
	 * @param jscallback
	 */
	public static void getParams(final JsCallback jscallback){
		try {
			// Nine positional values, so the order must not change: shopId, storeId, storeName,
			// session, userId, loginId, mobile, a fixed literal, and loginId again. Missing keys
			// come through as empty strings.
			jscallback.apply(
					SharedPrefenceUtils.get8String("user_ems", "shopId", ""),
					SharedPrefenceUtils.get8String("user_ems", "storeId", ""),
					SharedPrefenceUtils.get8String("user_ems", "storeName", ""),
					SharedPrefenceUtils.get8String("user_ems", "session", ""),
					SharedPrefenceUtils.get8String("user_ems", "userId", ""),
					SharedPrefenceUtils.get8String("user_ems", "loginId", ""),
					SharedPrefenceUtils.get8String("user_ems", "mobile", ""),
					"jl-xs-userapp_appstore",
					SharedPrefenceUtils.get8String("user_ems", "loginId", ""));
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}
	
	
	// 弹窗
	private static void myShowDialog(){
		// Both helpers check the showing state first, so calling them when the dialog is null or
		// already in that state does nothing.
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
	}
	// 取消dialog
	private static void myDismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
