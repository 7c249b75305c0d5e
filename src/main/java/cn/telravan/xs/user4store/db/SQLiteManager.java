/*
 * SQLiteOpenHelper that creates the two tables the first time the database file given by name is
 * opened.
 */
package cn.telravan.xs.user4store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：推送消息表tab_msg与会话用户表tab_user
 */
public class SQLiteManager extends SQLiteOpenHelper {

	public SQLiteManager(Context context, String name) {
		super(context, name, null, SQLiteConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// status：0未读，1已读，2服务器端标记
		db.execSQL("CREATE TABLE " + SQLiteConstants.TAB_MSG + " (messageId TEXT, pushTime TEXT, title TEXT,"
				+ " status INTEGER, type TEXT, goodsPushType TEXT, userId TEXT)");
		db.execSQL("CREATE TABLE " + SQLiteConstants.TAB_USER + " (userId TEXT, phoneNum TEXT, password TEXT)");
	}

	/**
	 * It is left empty, so raising DB_VERSION keeps the existing tables and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
