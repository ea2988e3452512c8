// Stand-in for OkGo's PostRequest (com.lzy.net:okgo 2.0, not served): a form, multipart or JSON POST over okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Callbacks come on the main thread; a 2xx reply is cached under the cache key unless the mode is NO_CACHE. */
public class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private Object tag;
    private String json;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostRequest addFileParams(String key, List<File> list) {
        if (list != null && !list.isEmpty()) {
            files.put(key, new ArrayList<>(list));
        }
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        final Call call = okGo.getOkHttpClient().newCall(request);
        final String key = cacheKey != null ? cacheKey : url + "?" + params + json;
        if (cacheMode != CacheMode.NO_CACHE) {
            final String cached = okGo.readCache(key);
            post(new Runnable() {
                @Override
                public void run() {
                    if (cached == null) {
                        callback.onCacheError(call, new IllegalStateException("no cache for " + key));
                        return;
                    }
                    T t;
                    try {
                        t = callback.convertSuccess(buffered(request, 200, cached));
                    } catch (Exception e) {
                        callback.onCacheError(call, e);
                        return;
                    }
                    callback.onCacheSuccess(t, call);
                }
            });
            if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                return;
            }
        }
        okGo.log("POST " + url + " " + (json != null ? json : params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                okGo.log("failed " + url + ": " + e);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response raw) throws IOException {
                final String text = raw.body().string();
                final Response response = buffered(request, raw.code(), text);
                okGo.log(raw.code() + " " + url + " " + text);
                if (raw.isSuccessful() && cacheMode != CacheMode.NO_CACHE) {
                    okGo.writeCache(key, text);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            callback.onError(call, response, new IllegalStateException("HTTP " + response.code()));
                            return;
                        }
                        T t;
                        try {
                            // convertSuccess runs on the main thread here, while in the library it
                            // runs on the request's worker thread before the result is posted.
                            t = callback.convertSuccess(buffered(request, response.code(), text));
                        } catch (Exception e) {
                            callback.onError(call, response, e);
                            return;
                        }
                        callback.onSuccess(t, call, response);
                    }
                });
            }
        });
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<File>> e : files.entrySet()) {
            for (File file : e.getValue()) {
                // Every file goes up as application/octet-stream, while the library guesses the
                // type from the file name.
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        return multipart.build();
    }

    private static Response buffered(Request request, int code, String text) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), text)).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
