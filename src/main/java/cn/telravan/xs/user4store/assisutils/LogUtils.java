/*
 * Thin wrappers over android.util.Log gated on BuildConfig.DEBUG; i and e take the caller's tag,
 * while d always logs under the fixed TAG.
 */
package cn.telravan.xs.user4store.assisutils;

import android.util.Log;

import cn.telravan.xs.user4store.BuildConfig;

/**
 * 日志工具：只在调试版输出，消息为null时输出"null"
 */
public class LogUtils {

	private static final String TAG = "user4store";

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
