/*
 * Lets the user pick one key from the owner's rooms fetched from the server and returns it to the
 * caller as an activity result. Callers start it with pick, which passes the previously selected
 * key and a title, and decode the answer with onKeyActivityResult using the same request code. The
 * adapter is told the last selected key before the list arrives. Tapping a row places that
 * BeaconKey under "selected" and finishes.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.lib.LoadViewUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.LockerListAdapter;
import com.peldetec.goldpalace.invokeItem.GetOwnerAllRooms;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class LockerListPickerActivity extends ListPickerActivity {

    /**
     * Shared by pick and onKeyActivityResult; the caller's onActivityResult must pass the request
     * code through unchanged for the match to succeed.
     */
    public static final int REQUEST_CODE_PICKER_KEY = 0x1003;

    private static final String EXTRA_LAST_SELECTED_ITEM = "last_selected";
    private static final String ACTION_TITLE_KEY = "ActionTitle";
    private LockerListAdapter mAdapter;

    @Override
    protected void initListView() {
        mAdapter = new LockerListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Null when the caller passed null as the selected item.
        BeaconKey lastSelected = getIntent().getParcelableExtra(EXTRA_LAST_SELECTED_ITEM);
        mAdapter.setLastSelected(lastSelected);

        String actionTitle = getIntent().getStringExtra(ACTION_TITLE_KEY);
        requestLockerList();
    }

    private void requestLockerList() {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        // The loading overlay is dismissed in both callbacks, so it never stays up after the
        // request ends.
        HttpEngine.boss(this, new GetOwnerAllRooms(this), new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> result, Call call, Response response) {
                mAdapter.setData(result);
                LoadViewUtils.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs first so the base callback's own error handling still happens
                // before the toast.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    public static void pick(Activity activity, BeaconKey selectedItem, String actionTitle) {
        Intent intent = new Intent(activity, LockerListPickerActivity.class);
        intent.putExtra(EXTRA_LAST_SELECTED_ITEM, selectedItem);
        intent.putExtra(ACTION_TITLE_KEY, actionTitle);
        activity.startActivityForResult(intent, REQUEST_CODE_PICKER_KEY);
    }

    public static BeaconKey onKeyActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_PICKER_KEY == requestCode) {
            // RESULT_CODE_PICKER comes from ListPickerActivity; any other request code or result
            // code makes this method return null.
            if (resultCode == RESULT_CODE_PICKER) {
                return data.getParcelableExtra("selected");
            }
        }
        return null;
    }

    @Deprecated
    public static void pick(Activity activity, ArrayList<String> fromList, String actionTitle) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The key is read through the parent's adapter at the tapped position.
        BeaconKey beaconKey = (BeaconKey)parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("selected", beaconKey);
        // The result code and the "selected" extra must match what onKeyActivityResult reads.
        setResult(RESULT_CODE_PICKER, intent);
        finish();
    }
}
