package cn.telravan.xs.user4store.wheel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telravan.xs.user4store.wheel.entity.Area;

import java.util.ArrayList;

/**
 * Reads the areas of the citycount database that DBManager opens. One table,
 * area(code, name, pcode): pcode is the code of the province or city above, "0" for a province.
 */
public class DBhelper {
	private static final String PROVINCE_PCODE = "0";
	private Context context;

	public DBhelper(Context context) {
		this.context = context;
	}

	public ArrayList<Area> getProvince() {
		return query("pcode = ?", PROVINCE_PCODE);
	}

	public ArrayList<Area> getCity(String provinceCode) {
		return query("pcode = ?", provinceCode);
	}

	public ArrayList<Area> getCounty(String cityCode) {
		return query("pcode = ?", cityCode);
	}

	/**
	 * The area whose code is code, alone in the list; null when there is none.
	 */
	public ArrayList<Area> getProvince2city(String code) {
		ArrayList<Area> areas = query("code = ?", code);
		return areas.size() == 0 ? null : areas;
	}

	private ArrayList<Area> query(String where, String value) {
		ArrayList<Area> areas = new ArrayList<Area>();
		if (value == null)
			return areas;
		DBManager manager = new DBManager(context);
		manager.openDatabase();
		SQLiteDatabase db = manager.getDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery("select code, name from area where "
					+ where + " order by code", new String[] { value });
			while (cursor.moveToNext()) {
				areas.add(new Area(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
		}
		manager.closeDatabase();
		return areas;
	}
}
