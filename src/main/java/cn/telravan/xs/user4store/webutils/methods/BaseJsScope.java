/*
 * Static handlers that each take the calling WebView first and act through its context. They start
 * activities by class name, read and write the "user_ems" preference file, show toasts and
 * dialogs, and post form data. Results go back through JsCallback objects, which are applied at
 * once, applied later on the UI thread, or registered on the hosting BaseActivity through
 * setJsCallback. Several methods cast the context to Activity or BaseActivity, so they expect the
 * WebView to live inside one. The page-specific scope classes extend this one and add their own
 * handlers.
 */
package cn.telravan.xs.user4store.webutils.methods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.assisutils.JsonUtils;
import cn.telravan.xs.user4store.assisutils.LogUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.SingleDialogOK;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.TaskExecutor;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsScope
{
	/**
	 * 发送广播
	 * 
	 * @param broadcastName
	 *            广播名称
	 */
	public static void sendBroadcast(WebView view, String broadcastName)
	{
		// Sends a broadcast with only the action set, so receivers registered for broadcastName
		// get it with no extras.
		Intent intent = new Intent();
		intent.setAction(broadcastName);
		view.getContext().sendBroadcast(intent);
	}

	/**
	 * 跳转到指定页面
	 * 
	 * @param view
	 * @param className
	 *            activity包下的类名
	 * @param isFinish
	 *            1：跳转前关闭当前页面
	 * @param intentFlag
	 *            1、2、3 对应不同的启动标志
	 */
	public static void intentWith(WebView view, String className,
			int isFinish, int intentFlag)
	{
		try
		{
			// A null className, a name with no matching class, or a context that is not an
			// Activity all end without starting anything; lookup errors are only printed.
			if (className != null)
			{

				// The name is trimmed and prefixed with the activity package, so "
				// book.ChoiceResultActivity " resolves to
				// cn.telravan.xs.user4store.activity.book.ChoiceResultActivity; classes in
				// subpackages need the dotted part.
				Class<?> activityClass = Class
						.forName("cn.telravan.xs.user4store.activity."
								+ className.trim());
				if (view.getContext() instanceof Activity)
				{
					// With isFinish 1, finish() is requested on the current activity before the
					// intent is built and started; any other value keeps it.
					if (isFinish == 1)
					{
						goBack(view);
					}
					// Whatever the flags, the launch always uses startActivityForResult with
					// request code 200.
					Intent intent = new Intent(view.getContext(), activityClass);
					// Flag choice: 1 clears activities above an existing instance of the target, 2
					// empties the task and starts the target as its new root, 3 brings an existing
					// instance to the front; any other value adds no flag.
					if (intentFlag == 1)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					else if (intentFlag == 2)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else if (intentFlag == 3)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					((Activity) view.getContext()).startActivityForResult(
							intent, 200);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**跳转到需要回调方法的Activity
	 * @param view
	 * @param className
	 * @param intentFlag
	 * @param startCode
	 * @param jsCallback
	 */
	public static void intentFor(WebView view, String className,
			int intentFlag,  int startCode, JsCallback jsCallback)
	{
		// Marks the callback permanent and registers it on the hosting BaseActivity before
		// delegating to the four-argument overload; the cast sits outside any try, so a context
		// that is not a BaseActivity throws ClassCastException to the caller.
		jsCallback.setPermanent(true);
		((BaseActivity)view.getContext()).setJsCallback(jsCallback);
		intentFor(view, className, intentFlag, startCode);
	}
	
	/**
	 * 跳转到指定页面并等待指定页面的返回结果
	 * 
	 * @param view
	 * @param className
	 *            activity包下的类名
	 * @param intentFlag
	 * @param startCode
	 */
	public static void intentFor(WebView view, String className,
			int intentFlag,  int startCode)
	{
		try
		{
			// Same lookup and flag mapping as intentWith, but nothing is finished and the caller
			// picks the request code.
			if (className != null)
			{

				Class<?> activityClass = Class
						.forName("cn.telravan.xs.user4store.activity."
								+ className.trim());
				if (view.getContext() instanceof Activity)
				{
					Intent intent = new Intent(view.getContext(), activityClass);
					if (intentFlag == 1)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					else if (intentFlag == 2)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else if (intentFlag == 3)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					((Activity) view.getContext()).startActivityForResult(
							intent, startCode);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到指定页面，需要登录时未登录则跳转到登录页面
	 * 
	 * @param view
	 * @param className
	 *            activity包下的类名
	 * @param intentFlag
	 * @param startCode
	 * @param mustAuthentication
	 */
	public static void intentTo(WebView view, String className,
			int intentFlag, int startCode, boolean mustAuthentication)
	{
		// When authentication is required and MyApplication.authentication() is false, the login
		// screen is opened with argument 2 and the target is not started at all.
		if (mustAuthentication)
		{
			if (!MyApplication.authentication())
			{
				SkipActivityUtil.toLoginActivity(2);
				return;
			}			
		}
		if (className != null)
		{
			try
			{
				Class<?> activityClass = Class
						.forName("cn.telravan.xs.user4store.activity."
								+ className.trim());
				if (view.getContext() instanceof Activity)
				{
					Intent intent = new Intent(view.getContext(), activityClass);
					if (intentFlag == 1)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					else if (intentFlag == 2)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else if (intentFlag == 3)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					// Every launch from here carries the int extra "DINGDAN" set to 0.
					Bundle bundle = new Bundle();
					bundle.putInt("DINGDAN", 0);
					intent.putExtras(bundle);
					((Activity) view.getContext()).startActivityForResult(
							intent, startCode);
				}
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转到MyActivity的指定界面
	 * 
	 * @param view
	 * @param id
	 * @param isFinish
	 */
	public static void intentFragment(WebView view, int id, int isFinish)
	{
		// MyActivity is opened with CLEAR_TOP and the given id as the int extra "id".
		if (view.getContext() instanceof Activity)
		{
			Intent intent = new Intent(view.getContext(), MyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", id);
			((Activity) view.getContext()).startActivity(intent);
		}
		// The finish step runs after the launch and regardless of the context check above; goBack
		// itself ignores non-Activity contexts.
		if (isFinish == 1)
		{
			goBack(view);
		}

	}

	/**
	 * 保存信息到SharePreference
	 * 
	 * @param name
	 *            键
	 * @param value
	 *            键值
	 */
	public static void save2SSP(WebView view, String name, String value)
	{
		// Strings go to the "user_ems" file, the same file getSharePreferences reads from.
		SharedPrefenceUtils.save2String("user_ems", name, value);
	}

	/**
	 * 从SharePreference中获取值
	 * 
	 * @return
	 */
	public static String getSharePreferences(WebView view, String name,
			String value)
	{
		// The page supplies the third get8String argument itself; the other scopes pass an empty
		// string there.
		return SharedPrefenceUtils.get8String("user_ems", name,
				value);
	}

	/**
	 * 保存boolean值到SharePreference
	 * 
	 * @param view
	 * @param name
	 * @param value
	 */
	public static void save2BSP(WebView view, String name, boolean value)
	{
		SharedPrefenceUtils.save2Boolean("user_ems", name, value);
	}

	/**
	 * 打印信息到控制台
	 * 
	 * @param TAG
	 * @param info
	 *            要打印的信息
	 */
	public static void showLog(WebView view, String TAG, String info)
	{
		LogUtils.i(TAG, info);
	}

	/**
	 * 提示信息
	 * 
	 * @param view
	 * @param toastString
	 *            要提示的字符串 默认为短提示
	 */
	public static void toast(WebView view, String toastString)
	{
		Toast.makeText(view.getContext(), toastString,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打印信息到控制台
	 * 
	 * @param TAG
	 *            标记
	 * @param logInfo
	 *            要打印的信息
	 */
	public static void log(WebView view, String TAG, String logInfo)
	{
		// Same as showLog: both write through LogUtils.i with the page's tag.
		LogUtils.i(TAG, logInfo);
	}

	/**
	 * 提示信息
	 * 
	 * @param view
	 * @param toastString
	 *            要提示的字符串
	 * @param isShowLong
	 *            是否长提示 1：长提示 0：短提示
	 */
	public static void toast(WebView view, String toastString, int isShowLong)
	{
		// isShowLong is passed straight through as the Toast duration; Toast.LENGTH_SHORT is 0 and
		// LENGTH_LONG is 1, which matches the 0/1 values.
		Toast.makeText(view.getContext(), toastString, isShowLong)
				.show();
	}

	/**
	 * 以对话框显示从指定时间戳到现在经过的毫秒数
	 */
	public static void testLossTime(WebView view, long last)
	{
		// Shows elapsed milliseconds as text, so last set 1500 ms before now shows "1500"; last
		// must be in the System.currentTimeMillis() time base.
		alert(view, String.valueOf(System.currentTimeMillis() - last));
	}

	/**
	 * 以对话框形式显示信息
	 * 
	 * @param view
	 * @param message
	 *            提示信息
	 */
	public static void alert(WebView view, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(view.getContext()
				.getString(R.string.system_msg));
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		// Back presses and outside touches do not close the dialog, so only the OK button
		// dismisses it.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * The int and boolean overloads convert with String.valueOf, so true shows "true".
	 */
	public static void alert(WebView view, int message)
	{
		alert(view, String.valueOf(message));
	}

	public static void alert(WebView view, boolean message)
	{
		alert(view, String.valueOf(message));
	}

	/**
	 * 获得当前移动网络环境SIM卡的唯一标识
	 * 
	 * @param view
	 * @return
	 */
	public static String getIMSI(WebView view)
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) view.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}

	/**
	 * 获得当前的操作系统SDK等级
	 * 
	 * @param view
	 * @return
	 */
	public static int getOsSdk(WebView view)
	{
		return Build.VERSION.SDK_INT; // 操作系统SDK等级
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public static void goBack(WebView view)
	{
		// Does nothing when the WebView's context is not an Activity, which is why intentFragment
		// can call it unconditionally.
		if (view.getContext() instanceof Activity)
		{
			((Activity) view.getContext()).finish();
		}
	}



	/**
	 * @param view
	 * @param jo
	 * @return
	 * jsonobject 传参
	 */
	public static String passJson2Java(WebView view, JSONObject jo)
	{
		// Only the first key returned by keys() is used and is formatted as "key: value", so
		// {"a":"x"} gives "a: x"; an empty object, or a failure reading that value, returns null.
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jo.keys();
		String res = null;
		if (iterator.hasNext())
		{
			try
			{
				String key = iterator.next();
				String val = jo.getString(key);
				res = key + ": " + val;
			}
			catch (JSONException e)
			{
				
			}
		}
		return res;
	}
	
	/**
	 * @param view
	 * @param jo
	 * @return
	 * jsonobject 返回
	 */
	public static JSONObject retBackPassJson(WebView view, JSONObject jo)
	{
		return jo;
	}
	
	/**
	 * @param view
	 * @param value
	 * @return
	 * 重载 方法 -- int
	 */
	public static int overloadMethod(WebView view, int value)
	{
		// Both overloads echo their argument, so the page gets back the exact int or String it
		// sent.
		return  value;
	}
	
	/**
	 * @param view
	 * @param value
	 * @return
	 * 重载 方法 -- String
	 */
	public static String overloadMethod(WebView view, String value)
	{
		return  value;
	}

	public static List<RetJavaObj> retJavaObject(WebView view)
	{
		// Builds one RetJavaObj with the fixed values 1, "mine str" and true and returns it as a
		// single-element list.
		RetJavaObj obj = new RetJavaObj();
		obj.intField = 1;
		obj.strField = "mine str";
		obj.boolField = true;
		List<RetJavaObj> res = new ArrayList<RetJavaObj>();
		res.add(obj);
		return res;
	}

	/**
	 * 延迟time秒后在UI线程回调js
	 */
	public static void delayJsCallBack(WebView view, int time,final String backMsg, final JsCallback jsCallback)
	{
		// time is in seconds and is converted with int arithmetic, so 3 becomes 3000 ms; time must
		// stay at or below 2147483 for the product to fit. The callback then receives backMsg on
		// the UI thread, and a JsCallbackException is only printed.
		TaskExecutor.scheduleTaskOnUiThread(time*1000, new Runnable()  
		{  
		    @Override  
		    public void run()  
		    {  
		    	try
				{
					jsCallback.apply(backMsg);
				}
				catch (JsCallback.JsCallbackException je)
				{
					je.printStackTrace();
				} 
		    }  
		});  
	}
	
	/**
	 * @param view
	 * @param param
	 * @return
	 */
	public static long passLongType(WebView view, long param)
	{
		return param;
	}
	
	/**
	 * @param webView
	 * 退出程序
	 */
	public static void exitPrograms(WebView webView)
	{
		// Result code 1 and an ACTION_MAIN intent with the extra "backfrom" set to 1 are set
		// before finish(), because the result must be set before finishing for the caller to
		// receive it.
		Intent back= new Intent(Intent.ACTION_MAIN);
		back.putExtra("backfrom", 1);
		((Activity)webView.getContext()).setResult(1, back);
		((Activity)webView.getContext()).finish();
	}
	
	/**
	 * @param view
	 * 展示 Dialog
	 */
	public static void showProgress(WebView view)
	{
		// Shows the shared loading dialog with an empty message; dismissProgress closes it, and
		// doPost uses the two as a pair when dialogFlg is true.
		LoadingTools.showProcessDialog("");
	}
	
	/**
	 * @param view
	 * 取消 Dialog
	 */
	public static void dismissProgress(WebView view)
	{
		LoadingTools.dismiss();
		
	}
	
	/**
	 * @param view
	 * @param jsCallback
	 * 提供网络状态参数 0：可用 1：不可用
	 */
	public static void getNetState(WebView view,JsCallback jsCallback)
	{
		
		// The codes are inverted from the boolean: 0 means a network is available and 1 means
		// none; the initial 0 is always overwritten.
		int status = 0;
		if(DeviceUtils.isNetworkAvailable())
		{
			status = 0;
		}
		else
		{
			status =1;	
		}
		try
		{
			jsCallback.apply(status);
		}
		catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		}
	}
	/**show a dialog on some message
	 * @param view
	 * @param message
	 */
	public static void showMessageDialog(WebView view,String message)
	{
		// The title and button label are literal strings, and the OK handler is empty.
		DialogTools.singleDialog(view.getContext(), "提示",message , "确定", 
				new SingleDialogOK() {
						@Override
						public void ensure() 
						{		
						}
				});
	}
	/**show a choice dialog on some message
	 * @param view
	 * @param message
	 * @param okCallback
	 * @param cancelCallback
	 */
	public static void showHintDialog(WebView view,String message,final JsCallback okCallback,final JsCallback cancelCallback)
	{
		// Needs an Activity context for the casts. ensure applies okCallback and cancel applies
		// cancelCallback, each with no arguments, and a JsCallbackException from either is only
		// printed.
		DialogTools.bothDialog((Activity) view.getContext(), 
								((Activity)view.getContext()).getString(R.string.notice),
								message,
								((Activity)view.getContext()).getString(R.string.sure),
								((Activity)view.getContext()).getString(R.string.cancle),
								new BothDialogOK()
								{
									@Override
									public void ensure()
									{
										try
										{
											okCallback.apply();
										}
										catch (JsCallback.JsCallbackException e)
										{
											e.printStackTrace();
										}
									}
									
									@Override
									public void cancel()
									{
										try
										{
											cancelCallback.apply();
										}
										catch (JsCallback.JsCallbackException e)
										{
											e.printStackTrace();
										}
									}
								});
				
	}
	
	/**
	 * @param view
	 * @param message
	 * @param okCallback
	 */
	public static void showHintDialogs(WebView view, String message,final JsCallback okCallback)
	{
		// Single-button version: ensure applies okCallback with no arguments, and the title and
		// label come from R.string.notice and R.string.sure.
		DialogTools.singleDialog((Activity) view.getContext(), ((Activity)view.getContext()).getString(R.string.notice),
				message, ((Activity)view.getContext()).getString(R.string.sure), new SingleDialogOK() {
					@Override
					public void ensure() {
						try
						{
							okCallback.apply();
						}
						catch (JsCallback.JsCallbackException e)
						{
							e.printStackTrace();
						}
					}
				});
		
	}
	
	/**
	 * @param view
	 * @param jsCallback
	 */
	public static void registerCallback(WebView view,JsCallback jsCallback)
	{
		((BaseActivity) view.getContext()).setJsCallback(jsCallback);
	}
	
	/**
	 * @param webView
	 * @param dialogFlg
	 * @param url
	 * @param jo
	 * @param jsCallback
	 */
	public static void doPost(final WebView webView,final boolean dialogFlg, String url,JSONObject jo, final JsCallback jsCallback)
	{
		// Without a network only a toast is shown and the callback never runs; with one, the
		// loading dialog appears only when dialogFlg is true.
		if(DeviceUtils.isNetworkAvailable())
		{
			if(dialogFlg)
				showProgress(webView);
			
			// Starts from the common request parameters and adds every top-level key of jo as a
			// string value; a key whose value cannot be read is skipped without notice.
			RequestParams params = ConnectParams.getCommonParams();
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jo.keys();
			while(iterator.hasNext())
			{
				try
				{
					String key = iterator.next();
					String val = jo.getString(key);
					params.put(key,val);
				}
				catch (JSONException e)
				{}				
			}
			HttpUtils.post(webView.getContext(), url, params, new JsonHttpResponseHandler()
			{
			
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response)
				{
				
					// Each response path closes the dialog when dialogFlg opened it, so showing
					// and dismissing stay paired.
					super.onSuccess(statusCode, headers, response);
					if(dialogFlg)
						dismissProgress(webView);
					// The response text is parsed into a JsonHashMapUtils map to test "success".
					// When that is true, the same text is parsed again into a fresh JSONObject for
					// the callback; otherwise the server's "message" is toasted and the callback
					// is not called.
					JsonUtils jsonUtils = new JsonUtils();
					String result = response.toString();
					JsonHashMapUtils map = jsonUtils.fromJson(result);
					if(map.getBoolean("success"))
					{
						try
						{
							jsCallback.apply(new JSONObject(result));
						}
						catch (JsCallback.JsCallbackException e)
						{
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						Toast.makeText(webView.getContext(), map.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String       responseString, Throwable throwable)
				{
					// Both failure overloads dismiss the dialog and show the same timeout toast,
					// and neither applies the callback.
					super.onFailure(statusCode, headers, responseString, throwable);
					if(dialogFlg)
						dismissProgress(webView);
					Toast.makeText(webView.getContext(), "连接服务器超时！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(dialogFlg)
						dismissProgress(webView);
					Toast.makeText(webView.getContext(), "连接服务器超时！", Toast.LENGTH_SHORT).show();
				}
				});
		}
		else
		{
			Toast.makeText(webView.getContext(), "网络已断开，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @param view
	 * @param freshFlg
	 */
	public static void toLogin(WebView view,int freshFlg)
	{
		// freshFlg is forwarded unchanged to toLoginActivity; intentTo uses 2 for the same call.
		SkipActivityUtil.toLoginActivity(freshFlg);
	}
	
	/**
	 * Holder with public fields that retJavaObject fills and returns.
	 */
	public static class RetJavaObj
	{
		public int intField;
		public String strField;
		public boolean boolField;
	}


}
