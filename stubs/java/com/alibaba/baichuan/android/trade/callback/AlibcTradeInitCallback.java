// Stand-in for Alibaba's Baichuan trade SDK (not served): how its start-up answers.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
