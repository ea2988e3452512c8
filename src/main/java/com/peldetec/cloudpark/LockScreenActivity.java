/*
 * Shows a list of keys over the lock screen, wakes the screen, vibrates, and loads an ad banner
 * above the list. Tapping a key opens UnlockingActivity; two models open at once, and other models
 * open only when their key is active. While the activity is resumed it observes key-update
 * notifications and refills the list on the UI thread. The banner request fills the ad view from
 * the first banner returned, and tapping that view opens the banner's link in a web view.
 */
package com.peldetec.cloudpark;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;

import com.peldetec.goldpalace.activity.UnlockingActivity;
import com.peldetec.goldpalace.datamodel.NotifyBanner;
import com.peldetec.goldpalace.invokeItem.GetLockTopPageBanner;

import java.util.List;

import mm.jinting88.R;

import okhttp3.Call;
import okhttp3.Response;

import org.altbeacon.beacon.utils.NotificationCenter;

import tools.BeaconKey;

/**
 * 锁屏时显示的开锁提示界面
 */
public class LockScreenActivity extends Activity implements LockScreenAdapter.onUnlockingKeyClickListener,
        NotificationCenter.NotificationCenterDelegate {

    private TextView hintTv;
    private ImageView closeIv;
    private LinearLayout lockLl;
    private Activity mActivity;

    private ListView mListView;
    private LockScreenAdapter mAdapter;
    private Context mContext;
    private List<BeaconKey> keyArrayList;

    //ads
    private ImageView adsImage;
    private TextView adsTitle;
    private TextView adsContent;
    private NotifyBanner mBanner;
    private View adsVies;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window flags are added first, before the content view is set, so they are already in
        // place when the window is first shown.
        initLockScreenActivity();

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock_screen_layout);
        mActivity = this;
        mContext = this;

        // The first value is the wait before the first buzz: 100 ms wait, 500 ms buzz, 100 ms
        // wait, 500 ms buzz; the -1 passed below means the pattern is not repeated.
        long[] pattern = {100, 500, 100, 500};

        Vibrator vib = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(pattern, -1);

        initView();
    }

    private void initLockScreenActivity() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD//请求去掉显示在屏幕上的非安全键盘(类似于锁屏界面)
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON//点亮屏幕
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED//在锁屏界面前显示
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON//保持屏幕常亮

        );
    }

    private void initView() {

        hintTv = (TextView) findViewById(R.id.tv_open_lock_hint);
        closeIv = (ImageView) findViewById(R.id.iv_lock_screen_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lockLl = (LinearLayout) findViewById(R.id.ll_lock);

        //ads
        adsImage = (ImageView) findViewById(cn.mm.park.R.id.iv);
        adsTitle = (TextView) findViewById(R.id.ads_title);
        adsContent = (TextView) findViewById(R.id.ads_content);
        adsVies = findViewById(R.id.ads_view);
        adsVies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a banner has loaded does nothing.
                if (mBanner != null) {
                    String link = mBanner.getCircularsUri();
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.key_list);
        mAdapter = new LockScreenAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnUnlockingKeyClickListener(this);

        // Fills the list from keyArrayList; the same call runs again on each keys update.
        didEnterRegion();//显示

        requestAds();

    }

    private void didEnterRegion() {
        mAdapter.setData(keyArrayList);
    }

    private void requestAds() {
        // The ad view stays hidden until a non-empty banner list arrives, so an error or an empty
        // result leaves it hidden.
        adsVies.setVisibility(View.GONE);
        HttpEngine.boss(this, new GetLockTopPageBanner(), new JsonBossCallback<List<NotifyBanner>>() {
            @Override
            public void onSuccess(List<NotifyBanner> banners, Call call, Response response) {
                if (ObjectUtils.isNotEmpty(banners)) {
                    // Only the first banner is shown; the others are ignored.
                    mBanner = banners.get(0);
                    adsVies.setVisibility(View.VISIBLE);
                    adsTitle.setText(mBanner.getCircularsTitle());
                    adsContent.setText(mBanner.getCircularsContent());
                    GlideUtils.loadBossImage(LockScreenActivity.this, mBanner.getCircularsImageId(), 300, 150, adsImage, R.mipmap.t1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the keep-screen-on flag once the activity is no longer visible, so the screen
        // can time out again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyClicked(View view, BeaconKey key) {
        //这两种型号直接开锁,其他型号需要钥匙处于活动状态
        if ("sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel())) {
            UnlockingActivity.showUnlockingActivity(mContext, key);
        } else {
            if (!key.isActive()) {
                return;
            }
            UnlockingActivity.showUnlockingActivity(mContext, key);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is added here and removed in onPause, so key updates arrive only while the
        // activity is in the foreground; the two calls must stay paired.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.keysUpdate);
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keysUpdate);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (NotificationCenter.keysUpdate == id) {
            // Posted to the UI handler so the adapter is changed on the UI thread, whichever
            // thread sends the notification.
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    didEnterRegion();
                }
            });
        }

    }
}
