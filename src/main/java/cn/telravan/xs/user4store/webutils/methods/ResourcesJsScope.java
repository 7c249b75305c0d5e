/*
 * Hands a page the saved store, session and user values plus the book name, and saves a chosen
 * directory before opening the answer screen. getParams must run first, because getParams2 answers
 * through the callback that getParams registers on the host.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesJsScope extends BaseJsScope {
	
	public static void getParams(WebView view,JsCallback callback) {
		 
		 // The callback is kept permanent and answered at once with resid 0.
		 callback.setPermanent(true);
		 ((BaseActivity)view.getContext()).setJsCallback(callback);
		 getParams2(view, 0);
		 
	}
	
    public static void sendIsSelectedAllOfGrade(WebView view,JSONObject jo) {
		
		
	}

	public static void getParams2(WebView view,int resid) {
		
		try {
			
			// Each value falls back to an empty string when unsaved; the book name comes from the
			// separate "book_ems" group.
			String storeid = SharedPrefenceUtils.get8String("user_ems",
					"storeId", "");
			String shopid = SharedPrefenceUtils.get8String("user_ems",
					"shopId", "");
			String session = SharedPrefenceUtils.get8String("user_ems",
					"session", "");
			String userid = SharedPrefenceUtils.get8String("user_ems",
					"userId", "");
			String bookname= SharedPrefenceUtils.get8String("book_ems",
					"bookName", "");
			
			 ((BaseActivity)view.getContext()).getJsCallback().apply(storeid, shopid,session,userid,bookname,resid);
			 
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 向app发送被选中的分类信息
	 */
	public static void sendSelectedCategory(WebView view ,JSONObject jo) {
		
	}

	/**
	 * 教辅详情的跳转
	 */
	public static void gotoAnswerList(WebView view,JSONObject jo) {
		
		if (jo != null) {
			try {
				
				// Both keys are read before anything is saved, so a missing one saves nothing and
				// skips the navigation; a null jo also does nothing.
				String selectdirname = jo.getString("selectDirName");
				String selectdirid = jo.getString("selectDirId");
				
				SharedPrefenceUtils.save2String("book_ems",
						"selectDirId", selectdirid);
				SharedPrefenceUtils.save2String("book_ems",
						"selectDirName", selectdirname);
				
				SkipActivityUtil.toAnswerActivity();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}


	

}
