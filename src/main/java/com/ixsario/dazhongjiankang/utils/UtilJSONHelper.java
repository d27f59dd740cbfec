/*
 * Parses JSON into the given class through one shared Gson instance, which is thread-safe.
 * Malformed JSON throws.
 */
package com.ixsario.dazhongjiankang.utils;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class UtilJSONHelper {

    private static final Gson gson = new Gson();

    public static <T> T getSingleBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
