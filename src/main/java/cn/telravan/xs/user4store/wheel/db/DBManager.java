/*
 * Provides an SQLite database copied from a bundled raw resource on first use, whose handle
 * getDatabase returns and closeDatabase closes; getDatabase returns null until openDatabase has
 * run.
 */
package cn.telravan.xs.user4store.wheel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.telravan.xs.user4store.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	public static final String DB_NAME = "citycount.db";
	public static final String PACKAGE_NAME = "cn.telravan.xs.user4store";
	/**
	 * The path joins the literal prefix, the platform data directory and the package name;
	 * openDatabase appends DB_NAME.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private final int BUFFER_SIZE = 1024;
	private File file = null;
	private SQLiteDatabase database;
	private Context context;

	DBManager(Context context) {
		this.context = context;
	}

	/*
	 * 打开数据库
	 */
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME); // 数据库路径
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			file = new File(dbfile);
			// An existing file is opened as it is, so a copy from an earlier run is kept and not
			// overwritten.
			if (!file.exists()) {
				InputStream inputStream = this.context.getResources()
						.openRawResource(R.raw.citycount);// 数据库源文件
				FileOutputStream fos = new FileOutputStream(dbfile);
				int count = 0;
				byte[] buff = new byte[BUFFER_SIZE];
				while ((count = inputStream.read(buff)) > 0) {
					fos.write(buff, 0, count);
					fos.flush();
				}
				fos.close();
				inputStream.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		// Any exception ends here, so the public openDatabase stores null and getDatabase then
		// returns null.
		return null;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
