/*
 * Loads a private SharedPreferences file on a background AsyncTask, starting as soon as the loader
 * is built, and lets callers wait for the result.
 */
package cn.mm.once;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

/**
 * 描述: 异步加载共享偏好设置
 */
class AsyncSharedPreferenceLoader {
    private final Context context;
    private final AsyncTask<String, Void, SharedPreferences> asyncTask =
            new AsyncTask<String, Void, SharedPreferences>() {
        @Override
        protected SharedPreferences doInBackground(String... strings) {
            return context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
        }
    };

    AsyncSharedPreferenceLoader(Context context, String name) {
        this.context = context;
        // An AsyncTask executes only once, so each loader serves a single preferences name.
        asyncTask.execute(name);
    }

    /**
     * 获取共享偏好设置对象
     *
     * @return 共享偏好设置对象
     */
    SharedPreferences get() {
        try {
            // Blocks the caller until the background load ends; returns null if the wait is
            // interrupted or the load throws.
            return asyncTask.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }
}
