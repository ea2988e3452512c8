// Stand-in for OkGo's StringCallback (com.lzy.net:okgo 2.0, not served): the reply as text.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
