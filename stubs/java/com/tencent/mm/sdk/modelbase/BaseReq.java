// Stand-in for the WeChat SDK (libammsdk, not served): the base of what the app sends WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
