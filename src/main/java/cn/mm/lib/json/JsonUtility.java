/*
 * Turns server response text into org.json arrays or objects, with isJson as a gate so that blank
 * or non-JSON text yields an empty container instead of an error.
 */
package cn.mm.lib.json;

import android.text.TextUtils;

import cn.mm.lib.exception.ApplicationException;
import cn.mm.lib.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置Json相关处理方法类
 */
public class JsonUtility
{
    /**
     * 解析json数组
     *
     * @param json json整串
     */
    public static JSONArray parseJsonArray(String json)
    {
        try
        {
            // Valid JSON of the other kind passes this check and then fails below: {"a":1} here
            // ends in ApplicationException, while abc returns an empty array.
            if (!isJson(json)) return new JSONArray();

            return new JSONArray(json);
        }
        catch (JSONException e)
        {
            // The raw text is appended right after the period with no space, and the error is then
            // rethrown wrapped in ApplicationException.
            Logger.error("JsonUtility", "Failed to parse json array." + json, e);

            throw new ApplicationException("JsonUtility", "Failed to parse json array.", e);
        }
    }

    /**
     * 解析json对象
     *
     * @param json json整串
     */
    public static JSONObject parseJsonObject(String json)
    {
        try
        {

            if (!isJson(json)) return new JSONObject();
            return new JSONObject(json);
        }
        catch (JSONException e)
        {
            Logger.error("JsonUtility", "Failed to parse json object." + json, e);

            throw new ApplicationException("JsonUtility", "Failed to parse json object.", e);
        }
    }

    //判断服务端是否返回Json数据
    public static boolean isJson(String string)
    {
        // Null and the empty string both count as not JSON. Otherwise it tries an object and then
        // an array, and returns true if either parses.
        if (TextUtils.isEmpty(string))
        {
            return false;
        }
        try
        {
            new JSONObject(string);
        }
        catch (JSONException jsonEx)
        {
            try
            {
                new JSONArray(string);
            }
            catch (JSONException jsonEx2)
            {
                return false;
            }
        }
        return true;
    }
}
