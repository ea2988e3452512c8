// Stand-in for OkGo's AbsCallback (com.lzy.net:okgo 2.0, not served): the callbacks the app overrides.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Called on the main thread: convertSuccess turns a reply into T, then onSuccess or onError. */
public abstract class AbsCallback<T> {

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onCacheSuccess(T t, Call call) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }
}
