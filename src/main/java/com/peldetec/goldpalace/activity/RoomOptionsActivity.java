/*
 * Lets the user pick one or more keys from those returned for a room and hands the picks back to
 * the calling screen. The room id and the earlier selection come from the "RoomId" and
 * "LastSelected" intent extras, and the earlier selection goes to the adapter before the key
 * request is sent. Tapping a row flips that key's active flag in place. The toolbar's "确定" button
 * collects every active key and returns them as "selectedKeys" with RESULT_OK, or shows a toast
 * and stays open if none is active.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.RoomListAdapter;
import com.peldetec.goldpalace.invokeItem.GetOwnerAllKeys;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class RoomOptionsActivity extends BaseActivity {

    private RoomListAdapter   mRoomListAdapter;
    /**
     * Replaced by the "RoomId" extra in onCreate, so it is null when that extra is absent.
     */
    private String            roomId     = "";
    private ArrayList<BeaconKey> lastSelected;
    private ListView          roomListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_options_activity);

        roomListView = findViewById(R.id.room_list_view);
        mRoomListAdapter = new RoomListAdapter(this);

        roomId = getIntent().getStringExtra("RoomId");

        lastSelected = getIntent().getParcelableArrayListExtra("LastSelected");
        mRoomListAdapter.setSelected(lastSelected);
        roomListView.setAdapter(mRoomListAdapter);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The item is the adapter's own object, so flipping its flag here is what the
                // confirm loop later reads; notifyDataSetChanged redraws the rows.
                BeaconKey  item = (BeaconKey) adapterView.getAdapter().getItem(position);
                if (item.isActive()) {
                    item.setActive(false);
                } else {
                    item.setActive(true);
                }
                mRoomListAdapter.notifyDataSetChanged();
            }
        });

        requestGetOwnerAllKeys(roomId);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

        CommonToolbar common = (CommonToolbar) toolbar;
        common.setTitle("请选择钥匙");
        common.setRightText("确定");
        common.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection is read from the active flags on the adapter's current data, not from
                // lastSelected.
                List<BeaconKey> mDatas = mRoomListAdapter.getData();
                ArrayList<BeaconKey> tempData = new ArrayList<>();
                for (BeaconKey key : mDatas) {
                    if (key.isActive()) {
                        tempData.add(key);
                    }
                }

                // An empty selection leaves the activity open with no result set.
                if(ObjectUtils.isEmpty(tempData)) {
                    Toaster.toast("请选择钥匙");
                }
                else {
                    Intent intent = new Intent();
                    // An ArrayList is built because putParcelableArrayListExtra takes that type.
                    intent.putParcelableArrayListExtra("selectedKeys", tempData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Only a successful reply is handled, and it replaces the adapter's data with the returned
     * keys.
     */
    private void requestGetOwnerAllKeys(String roomId) {
        HttpEngine.boss(this,
                new GetOwnerAllKeys(this,
                        roomId),
                new JsonBossCallback<List<BeaconKey>>() {
                    @Override
                    public void onSuccess(List<BeaconKey> result,
                                          Call call,
                                          Response response) {

                        mRoomListAdapter.setData(result);
                    }
                }
        );
    }

}
