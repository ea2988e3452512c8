package cn.mm.external.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON to objects and back (fastjson). A String field takes a JSON object or array as its text.
 */
public class Convert {

    public static BossResponse fromBoss(String json) {
        return fromJson(json, BossResponse.class);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
