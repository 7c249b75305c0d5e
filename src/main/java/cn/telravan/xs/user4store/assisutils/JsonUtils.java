/*
 * Turns JSON text into nested JsonHashMapUtils and ArrayList values: fromJson parses the first
 * value in the text and hands it to convert, which recurses through objects and arrays.
 */
package cn.telravan.xs.user4store.assisutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 把服务器返回的JSON转成JsonHashMapUtils：对象为JsonHashMapUtils，数组为ArrayList，逐层转换，null视为没有该键
 */
public class JsonUtils {

	/** 解析JSON对象文本；不是对象或无法解析时返回空的map */
	public JsonHashMapUtils fromJson(String json) {
		try {
			Object value = convert(new JSONTokener(json).nextValue());
			// A top-level array or primitive, like a parse failure, falls through to an empty map.
			if (value instanceof JsonHashMapUtils) {
				return (JsonHashMapUtils) value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return new JsonHashMapUtils();
	}

	private Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			JsonHashMapUtils map = new JsonHashMapUtils();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object child = convert(object.get(key));
				if (child != null) {
					map.put(key, child);
				}
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes null: map entries holding it are dropped, while arrays keep a
		// null element, so {"a":null,"b":[null,1]} becomes {b=[null, 1]}.
		return value == JSONObject.NULL ? null : value;
	}
}
