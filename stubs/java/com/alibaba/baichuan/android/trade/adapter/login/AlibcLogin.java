// Stand-in for the Alibaba Baichuan trade SDK's AlibcLogin (an AAR not on Maven Central): no Taobao session is ever held, so logging out always succeeds.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
