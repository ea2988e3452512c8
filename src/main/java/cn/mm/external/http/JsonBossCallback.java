package cn.mm.external.http;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Reads the BOSS envelope and hands its context, parsed to T (T = String: the context's text), to
 * onSuccess. onSuccess comes on business failures too, with T null where the context is a message:
 * callers check getBossResponse().
 */
public abstract class JsonBossCallback<T> extends AbsCallback<T> {

    private BossResponse bossResponse;

    public BossResponse getBossResponse() {
        return bossResponse;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        bossResponse = Convert.fromBoss(response.body().string());
        String context = bossResponse.getContext();
        Type type = contextType();
        if (type == String.class) {
            return (T) context;
        }
        if (context == null || !(context.trim().startsWith("{") || context.trim().startsWith("["))) {
            return null;
        }
        return JSON.parseObject(context, type);
    }

    private Type contextType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != JsonBossCallback.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
