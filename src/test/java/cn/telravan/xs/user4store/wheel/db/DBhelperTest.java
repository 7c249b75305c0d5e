/*
 * Each test starts with no database file, so DBhelper has to copy a fresh one; makeDataFolder
 * records which folders it creates, and removeDataFolder deletes the file and then only those
 * folders, deepest first.
 */
package cn.telravan.xs.user4store.wheel.db;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import cn.telravan.xs.user4store.wheel.entity.Area;

/**
 * The city queries AddressPopwindow makes, answered from the shipped res/raw/citycount.
 * DBManager copies it to DBManager.DB_PATH (/data/data/cn.telravan.xs.user4store, on the host too),
 * so the test makes that folder and removes what it made afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class DBhelperTest {
	/**
	 * Topmost folder that was missing before setup; null when the whole path already existed, so
	 * teardown removes no folder.
	 */
	private File made;

	@Before
	public void makeDataFolder() {
		File dir = new File(DBManager.DB_PATH);
		// Climbs until it meets an existing folder, so made ends as the highest missing one; if
		// only /data exists, made becomes /data/data.
		for (File f = dir; f != null && !f.exists(); f = f.getParentFile())
			made = f;
		assertTrue("cannot create " + dir, dir.isDirectory() || dir.mkdirs());
		new File(dir, DBManager.DB_NAME).delete();
	}

	@After
	public void removeDataFolder() {
		File dir = new File(DBManager.DB_PATH);
		new File(dir, DBManager.DB_NAME).delete();
		// Deletes upward and stops after deleting made, or at the first folder that will not
		// delete (for example one that is not empty), so folders that existed before setup are
		// kept.
		for (File f = dir; made != null && f != null && f.delete() && !f.equals(made); f = f.getParentFile())
			;
	}

	@Test
	public void provinceCitiesCountiesAndLookupByCode() {
		DBhelper dBhelper = new DBhelper(Robolectric.buildActivity(Activity.class).get());
		assertTrue(names(dBhelper.getProvince()).contains("台湾省"));

		ArrayList<Area> cities = dBhelper.getCity("320000");
		assertEquals("[320100, 320500]", codes(cities));
		assertEquals("[南京市, 苏州市]", names(cities).toString());

		ArrayList<Area> counties = dBhelper.getCounty("320100");
		assertTrue(codes(counties).contains("320102"));
		assertTrue(names(counties).contains("鼓楼区"));
		// 710000 gives no county rows, and the result is an empty list rather than null.
		assertEquals(0, dBhelper.getCounty("710000").size());

		ArrayList<Area> city = dBhelper.getProvince2city("330100");
		assertEquals(1, city.size());
		assertEquals("330100", city.get(0).getCode());
		assertEquals("杭州市", city.get(0).getName());
	}

	private static String codes(ArrayList<Area> areas) {
		ArrayList<String> codes = new ArrayList<String>();
		for (Area a : areas)
			codes.add(a.getCode());
		return codes.toString();
	}

	private static ArrayList<String> names(ArrayList<Area> areas) {
		ArrayList<String> names = new ArrayList<String>();
		for (Area a : areas)
			names.add(a.getName());
		return names;
	}
}
