package com.zenvitor.files;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for the web-service replies, and the app's key-value store (the default
 * SharedPreferences, the same one MainActivity reads).
 */
public class GeneralFunction {

    /**
     * Null when the text is not a JSON array.
     */
    public JSONArray getJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The array under key in a JSON object, or null when there is none.
     */
    public JSONArray getJsonArray(String key, String json) {
        try {
            return new JSONObject(json).getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJsonObject(JSONArray arr, int position) {
        try {
            return arr.getJSONObject(position);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value under key as text; "" when the key is absent or null, or the text is no JSON
     * object.
     */
    public String getJsonValue(String key, String json) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void storeData(String key, String data, Context mContext) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, data).commit();
    }

    /**
     * "" when nothing is stored under key.
     */
    public String retrieveValue(String key, Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, "");
    }

    public void removeValue(String key, Context mContext) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(key).commit();
    }

    public int parseIntegerValue(int defaultValue, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
