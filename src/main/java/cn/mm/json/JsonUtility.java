/*
 * Turns strings into org.json arrays and objects, using isJson as a gate. Empty text, or text that
 * parses as neither an object nor an array, yields a new empty container instead of an exception.
 * Text that passes the gate but fails the actual parse is logged with the input and rethrown as
 * ApplicationException.
 */
package cn.mm.json;

import android.text.TextUtils;

import cn.mm.exception.ApplicationException;
import cn.mm.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 相关处理类。
 */
public class JsonUtility {

    /**
     * 转换字符串到 JSONArray 实例。
     * @param json Json 字符串。
     * @return Json 数组实例。
     */
    public static JSONArray parseJsonArray(String json) {
        try {
            if(!isJson(json)){
                return new JSONArray();
            }
            return new JSONArray(json);
        } catch (JSONException e) {
            Logger.error("JsonUtility", "Failed to parse json array."+json, e);
            throw new ApplicationException("JsonUtility", "Failed to parse json array.", e);
        }
    }

    /**
     * 转换字符串到 JSONObject 实例。
     * @param json Json 字符串。
     * @return Json 对象实例。
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            if(!isJson(json)){
                return new JSONObject();
            }
            // Reached for any text isJson accepts, including an array such as "[1,2]", whose
            // object parse throws into the catch below.
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.error("JsonUtility", "Failed to parse json object."+json, e);
            throw new ApplicationException("JsonUtility", "Failed to parse json object.", e);
        }
    }

    public static boolean isJson(String json){
        if(TextUtils.isEmpty(json)){
            return  false;
        }
        try {
            // Valid input may be parsed up to twice; only whether parsing succeeds matters here.
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;

    }

}
