// Stand-in for the Alibaba Baichuan login SDK's LogoutCallback (com.ali.auth, an AAR not on Maven Central).
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
