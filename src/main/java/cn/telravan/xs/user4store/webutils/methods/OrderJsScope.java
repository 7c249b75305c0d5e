/*
 * Serves order-screen page calls. Address pickers hand the page callback to the hosting activity
 * and start it for a result, payments are launched by a numeric type, and order parameters are
 * sent back to the page. getOrderParamas picks one of its two overloads by asking
 * CreateOrderActivity whether it came from a goods page. goMyorderDetail saves the orderId that
 * getParams later reads back.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.address.EditAddressActivity;
import cn.telravan.xs.user4store.activity.address.MineAddressActivity;
import cn.telravan.xs.user4store.activity.goods.ExpressCommentActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.pay.OrderPayCallBack;
import cn.telravan.xs.user4store.webutils.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsScope extends BaseJsScope {
	
    /**
     * Registers the callback on the host, then passes the page's area fields to
     * MineAddressActivity with DINGDAN 1 and request code CREATE_ORDER_CODE_SEC. A missing key
     * stops filling at that field, but the partly filled address is still sent.
     */
    public static void gotoReceiptAddr(WebView view,JSONObject jo,JsCallback callback) {
    	((BaseActivity)view.getContext()).setJsCallback(callback);
    	Intent intent = new Intent(view.getContext(),
				MineAddressActivity.class);
		Bundle bundle = new Bundle();
		MineAddressInfo address = new MineAddressInfo();
		try {
			address.setAreaDescProvince(jo.getString("areaDescProvince"));
			address.setAreaDescCity(jo.getString("areaDescCity"));
			address.setAreaDescCounty(jo.getString("areaDescCounty"));
			address.setAreaCodeProvince(jo.getString("areaCodeProvince"));
			address.setAreaCodeCity(jo.getString("areaCodeCity"));
			address.setAreaCodeCounty(jo.getString("areaCodeCounty"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putSerializable("address_key", address);
		bundle.putInt("DINGDAN", 1);
		intent.putExtras(bundle);
		((BaseActivity)view.getContext()).startActivityForResult(intent, CreateOrderActivity.CREATE_ORDER_CODE_SEC);

	}
	
    /**
     * Same steps as gotoReceiptAddr, but it opens EditAddressActivity with DINGDAN 2 and request
     * code CREATE_ORDER_CODE_NEW; only these values differ.
     */
    public static void gotoNewAddr(WebView view,JSONObject jo,JsCallback callback) {
    	((BaseActivity)view.getContext()).setJsCallback(callback);
    	Intent intent = new Intent(view.getContext(),EditAddressActivity.class);
		Bundle bundle = new Bundle();
		MineAddressInfo address = new MineAddressInfo();
		try {
			address.setAreaDescProvince(jo.getString("areaDescProvince"));
			address.setAreaDescCity(jo.getString("areaDescCity"));
			address.setAreaDescCounty(jo.getString("areaDescCounty"));
			address.setAreaCodeProvince(jo.getString("areaCodeProvince"));
			address.setAreaCodeCity(jo.getString("areaCodeCity"));
			address.setAreaCodeCounty(jo.getString("areaCodeCounty"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putSerializable("address_key", address);
		bundle.putInt("DINGDAN", 2);
		intent.putExtras(bundle);
		((BaseActivity)view.getContext()).startActivityForResult(intent, CreateOrderActivity.CREATE_ORDER_CODE_NEW);

	}
    
    /**
     * paytype must parse as an integer, or Integer.valueOf throws NumberFormatException. 0 starts
     * getAlipay, 1 starts getWeiXinPay, and any other number, such as 2, does nothing. Both calls
     * take the price first and the order code second.
     */
    public static void dopay(WebView view,String paytype,String macordercode,String price) {
		
		HttpConnect httpConnect = new HttpConnect(new OrderPayCallBack((BaseActivity)view.getContext()));
		if (Integer.valueOf(paytype) == 0) {
			httpConnect.getAlipay(price, macordercode);
		} else if (Integer.valueOf(paytype) == 1) {
			httpConnect.getWeiXinPay(price,macordercode);
		}
	}
	
    
    /**
     * Same dispatch as dopay, step for step.
     */
    public static void pay(WebView view,String paytype,String macordercode,String price) {
		
		HttpConnect httpConnect = new HttpConnect(new OrderPayCallBack((BaseActivity)view.getContext()));
		if (Integer.valueOf(paytype) == 0) {
			httpConnect.getAlipay(price, macordercode);
		} else if (Integer.valueOf(paytype) == 1) {
			httpConnect.getWeiXinPay(price,macordercode);
		}
	}
	
    public static void getOrderParamas(WebView view,JsCallback callback) {
    	 // The callback is marked permanent and also stored in orderCallback on the host, which
    	 // must be a CreateOrderActivity for these casts to hold.
    	 callback.setPermanent(true);
 	 	 ((CreateOrderActivity)view.getContext()).orderCallback = callback;
 	 	 // An order from a goods page sends book fields; otherwise the existing order code and
 	 	 // amount are sent.
 	 	 if(((CreateOrderActivity)view.getContext()).isGoodsDetails()){
	      	 String bookid = ((CreateOrderActivity)view.getContext()).getBookId();
	      	 String bookNum = ((CreateOrderActivity)view.getContext()).getBookNum();
	      	 String bookImg = ((CreateOrderActivity)view.getContext()).getBookImg();
	      	 getOrderParamas(bookid,bookNum,bookImg,callback);
	       }else{
	    	   String ordercode = ((CreateOrderActivity)view.getContext()).getOrderId();
	      	   String payAmount = ((CreateOrderActivity)view.getContext()).getPayAmount();
	      	   getOrderParamas(ordercode,payAmount,callback);
	       }
    }
    
	/**
	 * Both overloads answer with the same eight slots in the same order: order code, pay amount,
	 * saved shopId, saved storeId, book id, book count, book image and a final empty string. Slots
	 * that don't apply are empty strings, and a null callback sends nothing.
	 */
	public static void getOrderParamas(String ordercode,String payAmount,JsCallback callback) {
		
		if (callback != null) {
			try {
				callback.apply(
						ordercode, payAmount,SharedPrefenceUtils.get8String("user_ems", "shopId",""),
						SharedPrefenceUtils.get8String("user_ems", "storeId", ""),
						"","","","");
			} catch (JsCallback.JsCallbackException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Chosen over the two-string overload by argument count. It fills slots five to seven, leaves
	 * the order slots empty, and catches every Exception rather than only JsCallbackException.
	 */
	public static void getOrderParamas(String bookid,String bookNum,String bookImg,JsCallback callback)  {
	
		if (callback != null) {
			try {
				callback.apply(
						"","",SharedPrefenceUtils.get8String("user_ems", "shopId",""),
						SharedPrefenceUtils.get8String("user_ems", "storeId", ""),
						bookid,bookNum,bookImg,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void gotoExpressComment(WebView view) {
		
		Intent intent = new Intent(view.getContext(), ExpressCommentActivity.class);
		((BaseActivity)view.getContext()).startActivityForResult(intent, 1);
		
	}
	
	
    public static void gotoBookDetail(WebView view,JSONObject jo) {
		
		try {
			String bookid = jo.getString("bookId");
			String storeid = jo.getString("storeId");
			String shopid = jo.getString("shopId");

			// Details open only when both the page's storeId and shopId equal the saved ones. A
			// mismatch in either, or nothing saved, shows the toast, and a missing key in jo ends
			// in the catch with neither.
			if (storeid.equals(SharedPrefenceUtils.get8String("user_ems",
					"storeId", ""))
					&& shopid.equals(SharedPrefenceUtils.get8String(
							"user_ems", "shopId", ""))) {
					SkipActivityUtil.toGoodsDetailsActivity(bookid,1);
			} else {
				ToastTools.toast8ShortTime("非本店商品，不能查看详情！");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void getParams(WebView view,JsCallback callback) {
		
		try {
			// Returns the orderId last saved by goMyorderDetail, or an empty string if none was
			// ever saved.
			callback.apply(SharedPrefenceUtils.get8String("user_ems",
					"orderId", ""));
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void goMyorderDetail(WebView view,JSONObject jo) {
		
		try {
			// Only saves; no screen opens here, and in this code the value reaches a page only
			// through getParams.
			SharedPrefenceUtils.save2String("user_ems", "orderId",jo.getString("orderId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void alertLowStocks(WebView view,String message){
    	 ToastTools.toast8ShortTime(message);
    }
}
