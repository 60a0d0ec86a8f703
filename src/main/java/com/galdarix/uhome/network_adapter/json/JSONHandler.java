package com.galdarix.uhome.network_adapter.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between request maps and JSON text, and JSON arrays of objects into lists of maps
 * (nested arrays become lists, nested objects maps).
 */
public class JSONHandler {

	/** Nested maps and lists are written as JSON objects and arrays, null values as null. */
	public static String mapToJsonStr(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<Map<String, Object>> getList(String jsonArray) throws JSONException {
		// The same list is returned under the interface types, without a copy.
		return (List) parserToArray(jsonArray);
	}

	public static ArrayList<HashMap<String, Object>> parserToArray(String jsonArray) throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must be an object: getJSONObject throws a JSONException for an array
			// like [1, {}].
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Key order is lost, since the result is a HashMap.
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// This recurses, so nested arrays become nested lists: [[1,2]] gives a list
				// holding one list of two values.
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// JSON null becomes Java null, so the key is present in the map but get returns null.
		return value == JSONObject.NULL ? null : value;
	}
}
