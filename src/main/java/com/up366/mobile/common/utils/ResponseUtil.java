package com.up366.mobile.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "data" text of a response. The list methods give an empty list for empty data;
 * parseObject gives null.
 */
public class ResponseUtil {

    public static <T> T parseObject(String data, Class<T> clazz) {
        if (StringUtils.isEmptyOrNull(data)) {
            return null;
        }
        return JSON.parseObject(data, clazz);
    }

    public static <T> List<T> parseArray(String data, Class<T> clazz) {
        if (StringUtils.isEmptyOrNull(data)) {
            return new ArrayList<>();
        }
        List<T> list = JSON.parseArray(data, clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * data is an object; the list is its array member called name.
     */
    public static <T> List<T> parseArrayByName(String data, Class<T> clazz, String name) {
        JSONObject jsObj = StringUtils.isEmptyOrNull(data) ? null : JSON.parseObject(data);
        JSONArray array = jsObj == null ? null : jsObj.getJSONArray(name);
        if (array == null) {
            return new ArrayList<>();
        }
        return array.toJavaList(clazz);
    }

    /**
     * A page of a paged list: data is either the plain array or an object {"list":[...], "pager":{...}}.
     */
    public static <T> List<T> parsePagerList(String data, Class<T> clazz) {
        if (StringUtils.isEmptyOrNull(data)) {
            return new ArrayList<>();
        }
        if (data.trim().startsWith("[")) {
            return parseArray(data, clazz);
        }
        return parseArrayByName(data, clazz, "list");
    }
}
