/*
 * Runs one door-unlock attempt with a BeaconKey from the intent and shows its progress, its
 * outcome and an optional ad banner. onCreate starts the unlocker, requests the banner for the
 * key's project and arms a 30-second timeout. The unlocker reports back through unlockingSuccess
 * or unlockingError; each of them cancels the timeout, sets mEnded and schedules mRunnable to
 * close the screen after 5 seconds. The banner reply calls unlockingStart, which mEnded stops from
 * overwriting a finished result, and a retry clears mEnded, cancels the pending close, re-arms the
 * timeout and opens again. Success also uploads an unlock log record.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.lzy.okgo.callback.StringCallback;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.peldetec.goldpalace.datamodel.NotifyBanner;
import com.peldetec.goldpalace.datamodel.UpdateLockLogEntity;
import com.peldetec.goldpalace.invokeItem.SelectLockOpenPage;
import com.peldetec.goldpalace.invokeItem.UpdateLockLogItem;
import com.peldetec.goldpalace.utils.Sound;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;
import tools.FastBleUnlocker;
import tools.OnUnLockingListener;
import tools.ScienerUnlocker;
import tools.Unlocker;

/**
 * @desc 开锁界面
 */
public class UnlockingActivity extends RxFragmentActivity implements OnUnLockingListener {
    private View mAdsView, mStatusView, retryView;
    private ImageView doorView, statusIconView;
    /**
     * One main-thread Handler carries both the 30 s timeout and the 5 s auto-close, so each can be
     * cancelled by reference.
     */
    private Handler mHandler = new Handler();
    private Sound mSound;


    private ImageView adsImgView;
    private TextView adsTitleView;
    private TextView adsContentView;
    private BeaconKey mCurrentKey;
    /**
     * Auto-close, posted 5 s after success or error and removed again on retry and in onDestroy.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    /**
     * Fires 30 s after onCreate or a retry if neither success nor error arrives. It releases the unlocker
     * first, then shows the error state.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            if (mUnlocker != null) {
                mUnlocker.onDestroy(UnlockingActivity.this);
                mUnlocker = null;
            }
            unlockingError();
        }
    };
    /**
     * Current unlocker, or null once released; it is released on error, on timeout and in
     * onDestroy, but not on success.
     */
    private Unlocker mUnlocker;
    private Activity mActivity;
    /**
     * Stays null until a successful banner reply, and while null the screens fall back to built-in
     * images.
     */
    private NotifyBanner mBanner;
    private String projectId;
    /** Set once the door opened or the unlocking failed, so a late ad reply doesn't show "unlocking" again. */
    private boolean mEnded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.layout_unlocking_activity);
        mAdsView = findViewById(R.id.unlocking_ads);
        doorView = findViewById(R.id.unlocking_door_view);
        mStatusView = findViewById(R.id.unlocking_status_view);
        statusIconView = findViewById(R.id.unlocking_status_image_view);
        adsImgView = findViewById(R.id.ads_img);
        adsTitleView = findViewById(R.id.ads_title);
        adsContentView = findViewById(R.id.ads_content);
        retryView = findViewById(R.id.unlocking_retry_view);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEnded must be cleared before unlockingStart, which otherwise returns at once;
                // unlockingDoor then builds a new unlocker, since the error path released the old
                // one.
                mEnded = false;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mTimeoutRunnable, 30 * 1000);
                unlockingStart();
                unlockingDoor();
            }
        });

        findViewById(R.id.ads_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap does nothing unless a banner arrived and it carries a non-empty URI.
                if (mBanner != null) {
                    String uri = mBanner.getCircularsUri();
                    if(TextUtils.isEmpty(uri)) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", uri);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.unlocking_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UnlockingActivity.this.onBackPressed();
            }
        });

        Intent intent = getIntent();
        // Without the "BeaconKey" extra, both mCurrentKey and projectId stay null.
        if (intent != null) {
            if (intent.hasExtra("BeaconKey")) {
                mCurrentKey = getIntent().getParcelableExtra("BeaconKey");

                projectId = mCurrentKey.getProjectId();
            }
        }

        // Played once the door reports open.
        mSound = new Sound(this, R.raw.open_door);
        unlockingDoor();
        requestAds();

        // The timeout is armed after the open call and the banner request are started.
        mHandler.postDelayed(mTimeoutRunnable, 30 * 1000);


    }

    private void requestAds() {

        // The "unlocking" state is only drawn once this reply arrives: on a successful reply with
        // isSuccess, or on a network error; a reply whose isSuccess is false draws nothing.
        HttpEngine.boss(this, new SelectLockOpenPage(projectId),
                new JsonBossCallback<NotifyBanner>() {
                    @Override
                    public void onSuccess(NotifyBanner notifyBanner, Call call, Response response) {
                        BossResponse subResponse = getBossResponse();
                        if (subResponse.isSuccess()) {
                            mBanner = notifyBanner;
                            UnlockingActivity.this.unlockingStart();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        UnlockingActivity.this.unlockingStart();
                    }
                });
    }

    /**
     * 显示开锁中界面
     */
    public void unlockingStart() {
        // Returns early once the activity is going away or a result is already shown, so a late
        // banner reply can't replace success or error with "unlocking".
        if (isDestroyed() || isFinishing() || mEnded) {
            return;
        }
        startFrame();


        retryView.setVisibility(View.GONE);
        mStatusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(R.mipmap.unlocking_ing_ic);
        // A built-in ad image is set first and then replaced by the banner image, if any; both
        // loads below ask for 300 by 200 and fall back to a built-in image.
        adsImgView.setImageResource(R.mipmap.t1);

        getResources().getString(R.string.unlocking_ing);
        if (mBanner != null) {

            adsTitleView.setText(mBanner.getCircularsTitle());
            adsContentView.setText(mBanner.getCircularsContent());
            mAdsView.setVisibility(View.VISIBLE);

            findViewById(R.id.ads_view).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mBanner.getUnlockSuccessContent())) {

                mBanner.getUnlockSuccessContent();
            }

            GlideUtils.loadBossImage(this, mBanner.getCircularsImageId(), 300, 200, adsImgView, R.mipmap.t1);
            GlideUtils.loadBossImage(this, mBanner.getUnlockFailImageId(), 300, 200, doorView, R.mipmap.ic_unlocking_close);
        } else {
            findViewById(R.id.ads_view).setVisibility(View.GONE);
        }
    }

    /**
     * 显示开锁成功界面
     */
    @Override
    public void unlockingSuccess() {

        // Unlike unlockingStart, mEnded is not checked here, so a success can still replace an
        // error state.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Cancelled first so the timeout can't turn this success into an error later.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mEnded = true;

        // 开锁信息上传
        loadUnlockingRecord();

        stopFrame();
        if (mSound != null) {
            mSound.play();
        }

        mStatusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(R.mipmap.ic_unlocking_success);

        Toaster.toast(R.string.unlocking_success);

        if (mBanner != null) {
            if(!TextUtils.isEmpty(mBanner.getUnlockSuccessContent())){
                mBanner.getUnlockSuccessContent();
            }
            GlideUtils.loadBossImage(this, mBanner.getUnlockSuccessImageId(), 300, 200, doorView, R.mipmap.ic_unlocking_open);
        } else {
            doorView.setImageResource(R.mipmap.ic_unlocking_open);
        }

        // The screen closes itself 5 s after success.
        mHandler.postDelayed(mRunnable, 1000 * 5);
    }

    /**
     * 显示开锁失败界面
     */
    @Override
    public void unlockingError() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Cancelling the timeout here keeps a timeout-driven error from being handled twice, and
        // mEnded blocks a late banner reply.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mEnded = true;
        stopFrame();
        retryView.setVisibility(View.VISIBLE);
        mStatusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(R.mipmap.ic_unlocking_error);

        Toaster.toast(R.string.unlocking_failed);

        if (mBanner != null) {

            if(!TextUtils.isEmpty(mBanner.getUnlockFailContent())){
                mBanner.getUnlockFailContent();
            }

            GlideUtils.loadBossImage(this, mBanner.getUnlockFailImageId(), 300, 200, doorView, R.mipmap.ic_unlocking_close);
        } else {
            doorView.setImageResource(R.mipmap.ic_unlocking_close);
        }

        // Released so that a retry starts with a fresh unlocker.
        if (mUnlocker != null) {
            mUnlocker.onDestroy(this);
            mUnlocker = null;
        }

        mHandler.postDelayed(mRunnable, 1000 * 5);
    }

    /**
     * 开锁
     */
    private void unlockingDoor() {
        // The lock model picks the unlocker: "sciener" and "Geacon_kjx" get ScienerUnlocker, which
        // receives the whole key, and any other model gets FastBleUnlocker, which receives only
        // the lock MAC.
        if (mCurrentKey != null
                && ("sciener".equals(mCurrentKey.getModel()) || "Geacon_kjx".equals(mCurrentKey.getModel()))) {
            mUnlocker = new ScienerUnlocker(this, this);
            mUnlocker.open(mCurrentKey);
        } else {
            mUnlocker = new FastBleUnlocker(this, this);
            mUnlocker.open(mCurrentKey.getLockMac());
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending callbacks are removed so neither the timeout nor the auto-close runs after
        // the activity is destroyed.
        if (mUnlocker != null) {
            mUnlocker.onDestroy(this);
            mUnlocker = null;
        }

        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.removeCallbacks(mRunnable);

        super.onDestroy();
    }

    /**
     * Empty hooks, called when the unlocking state starts and when a result is shown.
     */
    public void startFrame() {
    }

    public void stopFrame() {
    }

    /**
     * 开门界面
     */
    public static void showUnlockingActivity(Context context, BeaconKey key) {
        // Stores the key under "BeaconKey", the extra onCreate reads.
        Intent intent = new Intent(context, UnlockingActivity.class);
        intent.putExtra("BeaconKey", key);
        context.startActivity(intent);
    }

    private void loadUnlockingRecord() {

        // The record holds the user code from prefs "user_code", the lock and key fields when a
        // key is present, and the current time as a date-time string.
        UpdateLockLogEntity entity = new UpdateLockLogEntity();

        entity.setUserCode(Prefs.with(this).read("user_code"));

        if (mCurrentKey != null) {
            entity.setLockName(mCurrentKey.getLockName());
            entity.setLockId(mCurrentKey.getLockId());
            entity.setKeyId(mCurrentKey.getKeyId());
            entity.setGeoName(mCurrentKey.getGeoName());
        }
        entity.setOpenLockDate(DateTimeUtility.getDateTimeString(new Date()));

        // The upload's reply is ignored, and no error handler is given here.
        HttpEngine.boss(this, new UpdateLockLogItem(entity), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });
    }
}
