/*
 * Fragment listing beacon keys granted by the owner, loaded from a server request into a ListView.
 * Tapping a row opens a detail screen for that key, and any RESULT_OK coming back reloads the
 * list. It also reloads whenever a push-message notification arrives, registering the observer
 * when the view is created and removing it in onDestroy.
 */
package com.peldetec.goldpalace.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.activity.AccreditDetailActivity;
import com.peldetec.goldpalace.adapter.AccreditListAdapter;
import com.peldetec.goldpalace.invokeItem.GetOwnerAllRooms;
import com.peldetec.goldpalace.invokeItem.GetOwnerKeyUsers;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class AccreditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private ListView mListView;
    private AccreditListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_accredit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.accredit_list_view);
        mAdapter = new AccreditListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are BeaconKey objects; the chosen one is sent whole as the
                // "BeaconKey" extra.
                BeaconKey key = (BeaconKey) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), AccreditDetailActivity.class);
                intent.putExtra("BeaconKey", key);
                // Started for a result so onActivityResult can reload the list after the detail
                // screen returns.
                startActivityForResult(intent, AppConstants.REQUEST_CODE_ACCREDIT_DETAIL);
            }
        });
        // Shows the placeholder text when the adapter holds no rows.
        TViewUtil.EmptyViewBuilder.getInstance(getContext()).setEmptyText("暂无内容").bindView(mListView);
        getOwnerKeyUsers();
        // Must stay paired with removeObserver in onDestroy so the center does not keep calling a
        // destroyed fragment.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.pushMessagesUpdated);
    }

    private void getOwnerKeyUsers() {
        HttpEngine.boss(this, new GetOwnerKeyUsers(getContext()), new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> beaconKeys, Call call, Response response) {
                // Data replaces the adapter contents only when the server response reports
                // success; otherwise the list stays as it was.
                if (getBossResponse().isSuccess()) {
                    mAdapter.setData(beaconKeys);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            getOwnerKeyUsers();
        }
    }

    private void getOwnerAllKes() {
        HttpEngine.boss(this, new GetOwnerAllRooms(getActivity()), new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> beaconKeys, Call call, Response response) {
                // Only the empty or null case is handled, showing a toast; a non-empty list is not
                // used here.
                if (ObjectUtils.isEmpty(beaconKeys)) {
                    Toaster.toast("您没有可以授权的钥匙");
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The notification id and arguments are ignored; every notification causes a full reload.
        getOwnerKeyUsers();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so no notification reaches the fragment after teardown
        // starts.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.pushMessagesUpdated);
        super.onDestroy();
    }
}
