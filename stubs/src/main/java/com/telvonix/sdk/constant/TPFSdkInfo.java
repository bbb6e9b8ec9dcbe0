package com.telvonix.sdk.constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TPF host framework's TPFSdkInfo: the parameters of a host call, a map backed by
 * a JSON object. Text that is no JSON object gives an empty info; a missing key reads as null
 * (false for getBoolean).
 */
public class TPFSdkInfo {
    private final JSONObject json;

    public TPFSdkInfo() {
        json = new JSONObject();
    }

    public TPFSdkInfo(String text) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(text);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public String getString(String key) {
        Object value = json.opt(key);
        return value == null ? null : String.valueOf(value);
    }

    public Integer getInt(String key) {
        try {
            return json.has(key) ? json.getInt(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public Float getFloat(String key) {
        try {
            return json.has(key) ? (float) json.getDouble(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key, false);
    }

    public JSONObject getJson(String key) {
        return json.optJSONObject(key);
    }

    public JSONObject toJson() {
        return json;
    }
}
