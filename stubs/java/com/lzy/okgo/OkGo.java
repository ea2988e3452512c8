// Stand-in for OkGo (com.lzy.net:okgo 2.0, not served): the members the app calls, over okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.util.Log;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the okhttp client and the reply cache (files under the app's cache dir). */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private Application context;
    private String debugTag;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        INSTANCE.context = app;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request and reply under the tag. */
    public OkGo debug(String tag, boolean isPrintExceptionStack) {
        // The second argument is ignored here, while the library prints exception stack traces
        // when it is true.
        debugTag = tag;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void log(String message) {
        if (debugTag != null) {
            Log.d(debugTag, message);
        }
    }

    public String readCache(String key) {
        File file = cacheFile(key);
        try {
            return file != null && file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void writeCache(String key, String value) {
        File file = cacheFile(key);
        try {
            if (file != null) {
                // written whole, then moved in place: a reader on another thread never sees half a reply
                file.getParentFile().mkdirs();
                File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
                Files.write(part.toPath(), value.getBytes(StandardCharsets.UTF_8));
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (Exception e) {
            log("cache write failed: " + e);
        }
    }

    /**
     * Each reply is a file named by the MD5 of its key, whereas the library keeps its cache in a
     * SQLite database.
     */
    private File cacheFile(String key) {
        if (context == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(new File(context.getCacheDir(), "okgo"), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }
}
