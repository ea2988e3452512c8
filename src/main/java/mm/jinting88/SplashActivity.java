/*
 * Shows a full-screen splash screen, then opens either the first-launch guide or the main screen.
 * One of three triggers starts that move: a 6-second timer, the skip button (which appears after 2
 * seconds), or a "king88.key.area" broadcast. The guide is chosen while the "first_install"
 * preference reads true, and it also reads true when the preference was never written. Alongside
 * this it fetches a start-page image, and for a logged-in user of an accepted type it fetches area
 * data for the application's location scan, once coarse location permission is granted. onDestroy
 * cancels the timer and unregisters the receiver that onCreate registered.
 */
package mm.jinting88;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.log.Logger;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSON;
import com.peldetec.goldpalace.invokeItem.GetAllLockForPro;

import mm.jinting88.datamodel.AreaData;
import mm.jinting88.datamodel.StartPage;
import mm.jinting88.invokeitem.GetStartPageItem;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends BaseActivity {
    private TextView skipBtn;
    /**
     * Set to true only by the area broadcast receiver, and passed to MainActivity as the
     * "isInKing88" extra by every path that opens it.
     */
    private boolean isInKing88 = false;
    /**
     * Set by the skip click so that the delayed navigation runnable returns without starting a
     * second activity.
     */
    private boolean isSkip = false;
    /**
     * Kept in a field so onDestroy can remove exactly this callback from the shared UI handler.
     */
    private Runnable mNavigateRunnable;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be assigned before loadStartPage runs, because its image callbacks use mActivity as
        // the Glide context.
        mActivity=this;
        setHaveToolbar(false);//设置不支持ToolBar
        // Android requires window features to be requested before content is added, so this stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_layout);
        mNavigateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isSkip){
                    return;
                }
                // The default of true means a missing preference also leads to the welcome guide.
                if (Prefs.with(SplashActivity.this).readBoolean("first_install",true)) {
                    Intent intent=new Intent(SplashActivity.this,WelcomeGuideActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("isInKing88", isInKing88);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // Automatic navigation after 6000 ms, unless the skip click has already set isSkip.
        Global.getUiHandler().postDelayed(mNavigateRunnable, 6000);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("king88.key.area");
        // Registered for the whole life of the activity; the matching unregister is in onDestroy,
        // so the two calls must stay paired.
        registerReceiver(mReceiver, intentFilter);
        //请求权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the one checked in onRequestPermissionsResult; when permission is
            // already granted, the area lookup starts at once instead.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            isLoactionKing88();
        }
        // The start image is requested whatever the permission result is.
        loadStartPage();
        skipBtn = (TextView) findViewById(R.id.tv_skip);
        skipBtn.setClickable(true);
        skipBtn.setFocusable(true);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Set before navigating so the pending timer runnable becomes a no-op when it
                // fires.
                isSkip = true;
                if (Prefs.with(SplashActivity.this).readBoolean(
                        "first_install", true)) {
                    Intent intent=new Intent(SplashActivity.this,WelcomeGuideActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("isInKing88", isInKing88);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The skip button is revealed after 2000 ms, which is 4 seconds before the automatic
        // navigation.
        Global.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                skipBtn.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }
    /**
     * Returns early when no user_code is stored or when strUserType is neither of the two accepted
     * values. Otherwise it requests lock data for a fixed project id. Both the cached response and
     * the network response are parsed into AreaData and passed to the application's location scan,
     * so one call can start the scan twice. Errors go only to the superclass handler.
     */
    private void isLoactionKing88() {
        if (TextUtils.isEmpty(Prefs.with(this).read("user_code"))) {
            return ;
        }
        String strUserType = Prefs.with(this).read("strUserType");
        if (!"0011".equals(strUserType) && !"0001".equals(strUserType)) {
            return ;
        }
        GetAllLockForPro getAllLockForPro = new GetAllLockForPro("PROJECT1545FEB5090");
        HttpEngine.boss(this, getAllLockForPro, new JsonBossCallback<String>() {
            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                mAreaData = JSON.parseObject(s,AreaData.class);
                ((ApplicationLoader)getApplication()).startLocationScan(mAreaData);
            }
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mAreaData = JSON.parseObject(s,AreaData.class);
                ((ApplicationLoader)getApplication()).startLocationScan(mAreaData);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==0){
            // grantResults can be empty when the permission request is interrupted, so the length
            // is checked before reading index 0.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                isLoactionKing88();
            }
        }
    }
    private Activity mActivity;
    /**
     * Holds the most recent parsed area data; a network result overwrites an earlier cached one.
     */
    private AreaData mAreaData;

    /**
     * 获取启动图片，若有则显示
     */
    public void loadStartPage() {
        final ImageView startPageIv = (ImageView) findViewById(R.id.iv_start_page);
        // A cached result is shown first and a network result replaces it. A null page or an empty
        // URL leaves the image from the layout in place.
        HttpEngine.boss(this, new GetStartPageItem(), new JsonBossCallback<StartPage>() {
            @Override
            public void onCacheSuccess(StartPage startPage, Call call) {
                super.onCacheSuccess(startPage, call);
                if (startPage != null) {
                    if (!TextUtils.isEmpty(startPage.getR10801920())) {
                        GlideUtils.loadBossImage(mActivity, startPage.getR10801920(), 0, startPageIv);
                    }
                }
            }
            @Override
            public void onCacheError(Call call, Exception e) {
                super.onCacheError(call, e);
            }
            @Override
            public void onSuccess(StartPage startPage, Call call, Response response) {
                if (startPage != null) {
                    if (!TextUtils.isEmpty(startPage.getR10801920())) {
                        GlideUtils.loadBossImage(mActivity, startPage.getR10801920(), 0, startPageIv);
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    /**
     * Reacts to any intent matching the "king88.key.area" filter. It goes straight to
     * MainActivity, without checking first_install or isSkip.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isInKing88 = true;
            Intent intent1 = new Intent(SplashActivity.this, MainActivity.class);
            intent1.putExtra("isInKing88", isInKing88);
            SplashActivity.this.startActivity(intent1);
            SplashActivity.this.finish();
            Logger.error("area", "SplashActivity");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the 6-second timer from starting an activity after this one
        // is destroyed.
        Global.getUiHandler().removeCallbacks(mNavigateRunnable);
        unregisterReceiver(mReceiver);
    }

}
