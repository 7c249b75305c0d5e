/*
 * Shows toasts on MyApplication.mCurrentContext, so callers need no Context of their own.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.widget.Toast;

import cn.telravan.xs.user4store.MyApplication;

/**
 * Toast工具类
 *  需要一个Activity的上下文来进行操作
 */
public class ToastTools {
	/**
	 * toast提示,指定时间
	 * @param msg
	 */
	public static void toast8Time(String msg,int time){
		// time is passed straight to Toast.makeText as the duration, which expects
		// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(MyApplication.mCurrentContext, msg, time).show();
	}

	/**
	 * toast提示,默认时间长
	 * @param msg
	 */
	public static void toast8LongTime(String msg){
		Toast.makeText(MyApplication.mCurrentContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * toast提示,默认时间短
	 * @param msg
	 */
	public static void toast8ShortTime(String msg){
		Toast.makeText(MyApplication.mCurrentContext, msg,Toast.LENGTH_SHORT).show();
	}


}
