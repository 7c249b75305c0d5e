/*
 * Typed getters over a map built from parsed JSON, each converting whatever value type is stored
 * instead of failing on a mismatch. A missing key gives null or the supplied default.
 */
package cn.telravan.xs.user4store.assisutils;

import java.util.HashMap;

/**
 * JSON对象解析后的Map，值为String、数字、Boolean、JsonHashMapUtils或ArrayList
 */
public class JsonHashMapUtils extends HashMap<String, Object> {

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : String.valueOf(value);
	}

	public String getString(String key, String def) {
		String value = getString(key);
		return value == null ? def : value;
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// A value that is not a Boolean counts as true only when its text equals "true" ignoring
		// case, so "TRUE" is true but the number 1 is false.
		return value == null ? def : "true".equalsIgnoreCase(String.valueOf(value));
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Text is parsed as a double and then truncated, so "12.7" gives 12; text that cannot
			// be parsed gives def.
			return value == null ? def : (int) Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public float getFloat(String key, float def) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		try {
			return value == null ? def : Float.parseFloat(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
