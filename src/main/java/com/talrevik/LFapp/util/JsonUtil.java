package com.talrevik.LFapp.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers on Gson.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The top-level members; a string member is its plain text, any other its JSON text.
     */
    public static Map<String, String> toStringMap(String json) {
        Map<String, String> map = new HashMap<>();
        // The input must be a JSON object; any other top-level value throws.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            // Numbers and booleans become their text too; JSON null and nested values keep their
            // JSON text: {"a":"x","b":[1]} gives a=x and b=[1].
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    /**
     * The top-level members as their JSON text: a string keeps its quotes, a list is its JSON array.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> toMap(String json) {
        Map<String, T> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            // Every value is a String whatever T is; the cast is unchecked, so read them as
            // strings.
            map.put(entry.getKey(), (T) entry.getValue().toString());
        }
        return map;
    }

    public static <T> List<T> jsonToListObject(String json, Class<T> clazz) {
        // TypeToken keeps the element type, so the list holds clazz objects rather than Gson's
        // default maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
