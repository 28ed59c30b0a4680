/*
 * Parses JSON text into objects through one shared Gson instance.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 解析；格式错误时抛出 Gson 的 JsonSyntaxException（非受检异常）
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * JSON 数组 → List（ArrayList，可修改）
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // getParameterized builds the List<cls> type at runtime, so each element is parsed as a
        // cls instance rather than a generic map.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
