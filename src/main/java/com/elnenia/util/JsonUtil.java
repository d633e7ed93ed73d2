package com.elnenia.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Reads a server answer as one JSON object; text that is not one throws.
	 */
	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}
}
