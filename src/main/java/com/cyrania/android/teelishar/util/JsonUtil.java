/*
 * Reads typed values out of Gson JsonObjects, substituting a caller-supplied default when the
 * object is null or lacks the key. It also parses JSON text and flattens an object into a string
 * map. The default covers only a null object or an absent key; a present value is always converted
 * with Gson's getAs methods.
 */
package com.cyrania.android.teelishar.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsonUtil {

    public static Boolean isJsonObjectHasKey(JsonObject jsonObject, String key) {
        return (jsonObject != null) && (jsonObject.has(key));
    }

    /**
     * jo must be non-null; an absent key yields null.
     */
    public static JsonElement getValueByKey(JsonObject jo, String key) {
        return jo.get(key);
    }

    /**
     * has() also counts a key whose value is JSON null, so the default applies only when jo is
     * null or the key is absent.
     */
    public static String getString(JsonObject jo, String key, String defaultValue) {
        if (isJsonObjectHasKey(jo, key)) {
            return getValueByKey(jo, key).getAsString();
        }
        return defaultValue;
    }

    public static Long getLong(JsonObject jo, String key, Long defaultValue) {
        if (isJsonObjectHasKey(jo, key)) {
            return getValueByKey(jo, key).getAsLong();
        }
        return defaultValue;
    }

    public static String optString(JsonObject jo, String key, String defaultValue) {
        String value = defaultValue;
        if (jo != null) {
            if (jo.has(key)) {
                value = jo.get(key).getAsString();
                if (value == null) {
                    value = defaultValue;
                }
            }
        }
        return value;
    }

    /**
     * A null object or an absent key yields null.
     */
    public static String optString(JsonObject jo, String key) {
        return optString(jo, key, null);
    }

    public static JsonElement parseJson(String json) {
        JsonParser parser = new JsonParser();
        return parser.parse(json);
    }


    /**
     * object must be non-null; entries land in a HashMap, so the JSON key order is not kept, and
     * each value is flattened with getAsString().
     */
    public static Map<String, String> objectToMap(JsonObject object) {
        Map<String, String> resultMap = new HashMap<String, String>();
        if (object.isJsonObject()) {
            Set<Map.Entry<String, JsonElement>> set = object.entrySet();
            for (Map.Entry<String, JsonElement> entry : set) {
                JsonElement value = entry.getValue();
                if (value == null) {
                    continue;
                }
                resultMap.put(entry.getKey(), value.getAsString());
            }
        }
        return resultMap;
    }
}
