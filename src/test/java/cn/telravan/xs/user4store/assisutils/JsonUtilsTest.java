/*
 * Checks two helpers. JsonUtils.fromJson turns a server reply into JsonHashMapUtils, with nested
 * objects as maps and arrays as ArrayLists at any depth. StringUtils.isVersionUpdate compares
 * dotted version strings.
 */
package cn.telravan.xs.user4store.assisutils;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void nestedServerReplyBecomesMapsAndArrayLists() {
		JsonHashMapUtils map = new JsonUtils().fromJson("{\"success\":true,\"tips\":null,\"data\":[{\"storeId\":12,"
				+ "\"price\":\"8.5\",\"orderList\":[{\"orderId\":\"A1\"}]}],\"qa\":[[{\"q\":\"x\"}]]}");
		assertTrue(map.getBoolean("success"));
		// A JSON null reads as null; the default is used only when one is passed.
		assertNull(map.getString("tips"));
		assertEquals("", map.getString("tips", ""));
		JsonHashMapUtils first = ((ArrayList<JsonHashMapUtils>) map.get("data")).get(0);
		// A numeric field reads back as a string, and the string "8.5" is parsed by getFloat.
		assertEquals("12", first.getString("storeId"));
		assertEquals(8.5f, first.getFloat("price", 0), 0.001);
		assertEquals("A1", ((ArrayList<JsonHashMapUtils>) first.get("orderList")).get(0).getString("orderId"));
		assertEquals("x", ((ArrayList<ArrayList<JsonHashMapUtils>>) map.get("qa")).get(0).get(0).getString("q"));
		// Input that is not JSON gives a map in which success reads false, rather than throwing.
		assertFalse(new JsonUtils().fromJson("not json").getBoolean("success"));
	}

	@Test
	public void versionUpdateComparesDottedParts() {
		assertTrue(StringUtils.isVersionUpdate(true, "3.2.1", "3.2"));
		assertFalse(StringUtils.isVersionUpdate(false, "3.2.1", "3.2"));
		// Parts are compared as numbers, so 10 beats 9.
		assertTrue(StringUtils.isVersionUpdate(false, "3.10", "3.9"));
		// A trailing ".0" is not newer.
		assertFalse(StringUtils.isVersionUpdate(true, "3.2", "3.2.0"));
		assertFalse(StringUtils.isVersionUpdate(false, "3.1.9", "3.2"));
	}
}
