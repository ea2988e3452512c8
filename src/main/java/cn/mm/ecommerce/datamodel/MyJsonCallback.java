package cn.mm.ecommerce.datamodel;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * Reads the MM endpoint's reply as a MyResponse; callers check its code.
 */
public abstract class MyJsonCallback extends AbsCallback<MyResponse> {

    @Override
    public MyResponse convertSuccess(Response response) throws Exception {
        return JSON.parseObject(response.body().string(), MyResponse.class);
    }
}
