/*
 * Shows the user's door keys in a list and opens the unlocking screen for a tapped key. Each time
 * the fragment resumes, it fetches the user's keys from the server using the stored user code. It
 * saves them to the local key store, shows them and starts the application's door scan. If the
 * fetch fails, it shows the keys already stored. A broadcast receiver and a notification-center
 * observer, both registered on attach and removed on detach, reload the list from the local store
 * when keys change. If the hosting activity's intent says it came from a notification, onStart
 * opens the key it carries once.
 */
package com.peldetec.goldpalace.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.BaseApplication;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.activity.UnlockingActivity;
import com.peldetec.goldpalace.adapter.UnlockingKeyListAdapter;
import com.peldetec.goldpalace.datamodel.NotifyBanner;
import com.peldetec.goldpalace.invokeItem.GetLockTopPageBanner;
import com.peldetec.goldpalace.invokeItem.GetPermissionItem;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class UnLockingFragment extends BaseFragment
        implements UnlockingKeyListAdapter.onUnlockingKeyClickListener, NotificationCenter.NotificationCenterDelegate {
    /**
     * Request code matched in onRequestPermissionsResult; a grant arriving under this code starts
     * the door scan.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 100;

    private UnlockingKeyListAdapter mAdapter;
    private NavigationBar mNavigationBar;
    private ListView mListView;

    private Activity mActivity;
    private Context mContext;
    private KeyUpdateReceiver mReceiver;
    private TextView hint;

    /**
     * Any broadcast with the "king88.key.update" action reloads the list from the local key store,
     * not from the server.
     */
    private class KeyUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            didEnterRegion();
        }

    }

    /**
     * Keeps the activity and context for later calls and registers both change listeners; onDetach
     * must unregister with the same mContext and mReceiver, so these fields have to stay unchanged
     * in between.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = getContext();
        mReceiver = new KeyUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("king88.key.update");
        mContext.registerReceiver(mReceiver, filter);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.keysUpdate);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext.unregisterReceiver(mReceiver);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keysUpdate);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_open_lock_layout, container, false);
        mNavigationBar = (NavigationBar) view.findViewById(R.id.navigation_bar);
        mNavigationBar.setTitle("示例社区");
        mListView = (ListView) view.findViewById(R.id.key_list);
        hint = (TextView) view.findViewById(R.id.open_lock_hint);
        requestAds();
        return view;
    }

    /**
     * The adapter is created here, after onCreateView; getPermissionItem, didEnterRegion and
     * onKeyClicked paths that touch mAdapter depend on this having run.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new UnlockingKeyListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnUnlockingKeyClickListener(this);
    }

    /**
     * Reads the user code saved under "user_code" and asks the server for that user's keys.
     */
    private void getPermissionItem() {
        Context context = getContext();
        Prefs prefs = Prefs.with(context);
        String usercode = prefs.read("user_code");
        HttpEngine.boss(this, new GetPermissionItem(usercode), new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> beaconKeys, Call call, Response response) {
                // A null result is replaced by an empty list so the store and the adapter get a
                // list, not null.
                if (beaconKeys == null) {
                    beaconKeys = new ArrayList<>();
                }
                Activity activity = getActivity();
                // The reply can arrive after the fragment has lost its activity or the activity is
                // closing; the work below needs a live activity, so it stops here.
                if (activity == null || activity.isFinishing()) return;
                // Stored before display so later reloads through didEnterRegion see the same keys.
                KeysDaoUtils.insertOrUpdateKeys(activity, beaconKeys);
                mAdapter.setData(beaconKeys);
                BaseApplication app = (BaseApplication) activity.getApplication();
                app.startDoorScan();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure the list falls back to whatever keys an earlier fetch saved locally.
                didEnterRegion();
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    private void updateKeyStatus(List<BeaconKey> beaconKeys) {
        mAdapter.setData(beaconKeys);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the coarse-location request code is handled; a cancelled request gives empty arrays
        // and starts nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseApplication app = (BaseApplication) getActivity().getApplication();
                    app.startDoorScan();
                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag lives on the activity's intent, so it survives until cleared below.
        Intent intent = mActivity.getIntent();
        boolean fromNoti = intent.getBooleanExtra("isFromNotification", false);
        if (fromNoti) {
            BeaconKey key = intent.getParcelableExtra("key");
            // Clearing the flag means a later onStart, for example after returning from the
            // unlocking screen, does not open the same key again.
            intent.putExtra("isFromNotification", false);
            // No row was tapped, so the view is null; onKeyClicked does not use it.
            onKeyClicked(null, key);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means the key list is reloaded from the server every time the fragment
        // comes back to the foreground.
        getPermissionItem();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the lock page banner for the stored user code; on failure a network toast is shown.
     */
    private void requestAds() {
        HttpEngine.boss(this, new GetLockTopPageBanner(), new JsonBossCallback<List<NotifyBanner>>() {

            @Override
            public void onSuccess(List<NotifyBanner> bannerList, Call call, Response response) {
                if (ObjectUtils.isNotEmpty(bannerList)) {
                    NotifyBanner banner = bannerList.get(0);
                    TextUtils.isEmpty(banner.getProjectName());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    /**
     * Keys with model "sciener" or "Geacon_kjx" always open the unlocking screen; any other model,
     * including a null model, opens only when the key is active. For example, model "X" with
     * isActive() false does nothing and gives no feedback.
     */
    @Override
    public void onKeyClicked(View view, final BeaconKey key) {
        String model = key.getModel();
        if ("sciener".equals(model) || "Geacon_kjx".equals(model)) {
            startUnLockingActivity(key);
        } else {
            if (!key.isActive()) return;
            startUnLockingActivity(key);
        }
    }


    private void startUnLockingActivity(BeaconKey key) {
        UnlockingActivity.showUnlockingActivity(mContext, key);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        Global.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                didEnterRegion();
            }
        });
    }

    /**
     * Reloads the list from the local key store only, with no network call; shared by the
     * receiver, the notification observer and the fetch-error path.
     */
    private void didEnterRegion() {
        List<BeaconKey> keyList = KeysDaoUtils.getAllKeys(getActivity());
        mAdapter.setData(keyList);
    }
}
