/*
 * Shares one Gson instance and turns a flat JSON object into a String-to-String map.
 */
package com.evrolix.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 全局共用的 Gson
 */
public class AwGsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    /** JSON 对象转为 HashMap<String, String> */
    public static HashMap<String, String> createObj(String json) {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at
        // runtime. A null json string yields null rather than a map.
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
