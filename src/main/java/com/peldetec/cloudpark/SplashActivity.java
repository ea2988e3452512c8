/*
 * Shows a full-screen splash for four seconds, then opens either the welcome guide or the main
 * screen, depending on a stored first-install flag. Meanwhile it requests lock data for one
 * project and hands the parsed result to the application to start a location scan. A broadcast
 * receiver records whether the king88.key.area action arrived, and that flag goes to the main
 * screen as an extra.
 */
package com.peldetec.cloudpark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSON;
import com.peldetec.goldpalace.invokeItem.GetAllLockForPro;

import mm.jinting88.ApplicationLoader;
import mm.jinting88.R;
import mm.jinting88.datamodel.AreaData;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Read only when the delayed runnable fires, so a broadcast arriving after that point does not
     * change the extra.
     */
    private boolean isInKing88 = false;

    private Runnable mNavigateRunnable;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isInKing88 = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHaveToolbar(false);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_layout);
        mNavigateRunnable = new Runnable() {
            @Override
            public void run() {
                // 判断是否第一次安装
                if (Prefs.with(SplashActivity.this).readBoolean("first_install", true)) {
                    // 如果是第一次安装则进入引导页面
                    Intent intent = new Intent(SplashActivity.this, WelcomeGuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 如果不是第一次安装则进入MainActivity并关闭SplashActivity
                    Intent intent = new Intent(SplashActivity.this, mm.jinting88.MainActivity.class);
                    intent.putExtra("isInKing88", isInKing88);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // The navigation is scheduled before the request goes out and fires after 4000 ms whether
        // or not the request has returned.
        Global.getUiHandler().postDelayed(mNavigateRunnable, 4000);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("king88.key.area");
        registerReceiver(mReceiver, intentFilter);
        isLoactionKing88();
    }

    private void isLoactionKing88(){
        HttpEngine.boss(this, new GetAllLockForPro("PROJECT1545FEB5090"),new JsonBossCallback<String>(){
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                // The cast requires the app's Application object to be an ApplicationLoader.
                AreaData data = JSON.parseObject(response, AreaData.class);
                ((ApplicationLoader)SplashActivity.this.getApplication()).startLocationScan(data);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps navigation from firing after the splash is gone,
        // e.g. when the user leaves within four seconds; the receiver is unregistered to match its
        // registration in onCreate.
        Global.getUiHandler().removeCallbacks(mNavigateRunnable);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // 不设置任何业务
    }
}
