/*
 * Copies each entry of a Bundle into a JSON object and returns its text; if a put throws, the copy
 * stops and the keys added before it are kept.
 */
package com.cydatix.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 把Bundle的键值转成JSON对象文本
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
