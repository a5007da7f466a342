package com.solrinix.wanlinewretail.utils;

import com.google.gson.Gson;

/**
 * JSON parsing of server answers and front-end messages.
 */
public class ParseUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
