/*
 * Shows the user's door keys in a RecyclerView. On create, it requests the key list for the user
 * code stored in preferences. On success, the keys are saved through KeysDaoUtils and then
 * displayed. On error, the keys saved earlier are displayed instead, with a network toast. In both
 * cases refreshList chooses between filling the list and showing the empty view.
 */
package com.peldetec.goldpalace.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.PermissionRecyclerViewAdapter;
import com.peldetec.goldpalace.interfaces.OnListFragmentInteractionListener;
import com.peldetec.goldpalace.invokeItem.GetPermissionItem;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class MyKeysActivity extends BaseActivity implements OnListFragmentInteractionListener {

    private View noContentView;
    private RecyclerView recyclerView;
    private PermissionRecyclerViewAdapter adapter;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("\u6211\u7684\u94a5\u5319");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_keys_activity);
        ViewFinder finder = new ViewFinder(this);
        noContentView = finder.find(R.id.no_content_view);
        recyclerView = (RecyclerView)finder.find(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the interaction listener; its onListFragmentInteraction has an
        // empty body.
        adapter = new PermissionRecyclerViewAdapter(this, this);
        recyclerView.setAdapter(adapter);
        getPermissionItem();
    }

    private void getPermissionItem() {
        String userCode = Prefs.with(this).read("user_code");
        HttpEngine.boss(this, new GetPermissionItem(userCode),
                new JsonBossCallback<List<BeaconKey>>() {
                    @Override
                    public void onSuccess(List<BeaconKey> beaconKeyList, Call call, Response response) {
                        // Copies the server result into a separate list, so the list handed to
                        // storage and the one displayed are different List objects.
                        List<BeaconKey> list = new ArrayList<>();
                        list.addAll(beaconKeyList);
                        KeysDaoUtils.insertOrUpdateKeys(MyKeysActivity.this, list);
                        refreshList(beaconKeyList);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Offline fallback: shows whatever keys earlier successful requests stored
                        // locally.
                        List<BeaconKey> beaconKeys = KeysDaoUtils.getAllKeys(MyKeysActivity.this);
                        refreshList(beaconKeys);
                        Toaster.toast(R.string.network_disable);
                    }
                });
    }

    private void refreshList(List<BeaconKey> beaconKeys) {
        // A null or empty list clears the adapter and shows the empty view; otherwise the empty
        // view is hidden and the keys replace the adapter's data.
        if (ObjectUtils.isNotEmpty(beaconKeys)) {
            notifyList(beaconKeys);
        } else {
            clearList();
        }
    }

    private void notifyList(List<BeaconKey> beaconKeys) {
        noContentView.setVisibility(View.GONE);
        adapter.setData(beaconKeys);
        // Each data change is followed by notifyDataSetChanged so the RecyclerView redraws all
        // rows.
        adapter.notifyDataSetChanged();
    }

    private void clearList() {
        noContentView.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListFragmentInteraction(BeaconKey item) {

    }
}
