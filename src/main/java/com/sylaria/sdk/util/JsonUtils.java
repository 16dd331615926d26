package com.sylaria.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Gson access and null-safe string helpers shared by the SDK.
 */
public class JsonUtils {

    private static Gson gson;

    /**
     * The SDK's one Gson instance, created on first use.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Null becomes an empty string; any other value is returned as it is.
     */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads a stored value: a JSON string literal such as "\"abc\"" gives its content (abc); any
     * other text, including plain unquoted values, is returned as it is. Null gives "".
     */
    public static String decode(String value) {
        String text = normalize(value);
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            try {
                return new JsonParser().parse(text).getAsString();
            } catch (JsonParseException | IllegalStateException e) {
                return text;
            }
        }
        return text;
    }

    /**
     * Parses JSON into an object of the given class with getGson. Null or empty JSON gives null;
     * malformed JSON throws Gson's JsonSyntaxException.
     */
    public static <T> T decode(String json, Class<T> type) {
        return getGson().fromJson(normalize(json), type);
    }
}
