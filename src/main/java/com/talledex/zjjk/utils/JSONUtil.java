package com.talledex.zjjk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取json的值，对象为空、没有该键或类型不对时返回默认值
 */
public class JSONUtil {

	public static String getString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNull(key))
			return defaultValue;
		return json.optString(key, defaultValue);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		return json == null ? defaultValue : json.optInt(key, defaultValue);
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		return json == null ? defaultValue : json.optLong(key, defaultValue);
	}

	public static double getDouble(JSONObject json, String key, double defaultValue) {
		return json == null ? defaultValue : json.optDouble(key, defaultValue);
	}

	public static JSONObject getJsonObj(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}
}
