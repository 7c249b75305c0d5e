/*
 * Reads and writes typed values in private preference files opened through MyApplication.mContext,
 * so that context has to be set before any call.
 */
package cn.telravan.xs.user4store.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telravan.xs.user4store.MyApplication;

/**
 * SharedPreferences读写，table为SharedPreferences的文件名
 */
public class SharedPrefenceUtils {

	private static SharedPreferences get(String table) {
		return MyApplication.mContext.getSharedPreferences(table, Context.MODE_PRIVATE);
	}

	/** 取字符串；没有或不是字符串时返回默认值 */
	public static String get8String(String table, String key, String def) {
		// getString throws ClassCastException when the key holds another type, such as an int, and
		// this catch turns that into def.
		try {
			return get(table).getString(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	/**
	 * commit writes synchronously on the calling thread; its result is ignored here, while
	 * clear4DB returns it.
	 */
	public static void save2String(String table, String key, String value) {
		get(table).edit().putString(key, value).commit();
	}

	public static boolean get8Boolean(String table, String key, boolean def) {
		try {
			return get(table).getBoolean(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static void save2Boolean(String table, String key, boolean value) {
		get(table).edit().putBoolean(key, value).commit();
	}

	public static int get8Int(String table, String key, int def) {
		try {
			return get(table).getInt(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static void save2Int(String table, String key, int value) {
		get(table).edit().putInt(key, value).commit();
	}

	/** 清空整个表 */
	public static boolean clear4DB(String table) {
		return get(table).edit().clear().commit();
	}
}
