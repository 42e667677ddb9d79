/*
 * Wraps a JSONObject so callers get a default for absent keys; a present key of the wrong type
 * still throws JSONException.
 */
package com.brirobex.lib.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {

	private JSONObject json;

	public JsonReader(JSONObject json) {
		this.json = json;
	}

	public int getInt(String key, int def) throws JSONException {
		return json.has(key) ? json.getInt(key) : def;
	}

	public JSONArray getJsonArray(String key, JSONArray def) throws JSONException {
		return json.has(key) ? json.getJSONArray(key) : def;
	}
}
