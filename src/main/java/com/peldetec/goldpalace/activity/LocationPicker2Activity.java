/*
 * Second step of the location picker. For the community id and name passed in the intent, the left
 * list shows that community's buildings and the right pinned-section list shows the rooms of the
 * chosen building. The building reply preselects the first building and chains a room request for
 * it. Tapping another building issues a new room request, and a sequence counter keeps only the
 * latest reply. Tapping a room row that is not a section header returns the building and room ids
 * and names with RESULT_OK.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.Branch2ListAdapter;
import com.peldetec.goldpalace.adapter.Trunk2ListAdapter;
import com.peldetec.goldpalace.datamodel.ONCPBuildingPO;
import com.peldetec.goldpalace.datamodel.ONCPRoomPO;
import com.peldetec.goldpalace.invokeItem.GetBuildingsByCommunity;
import com.peldetec.goldpalace.invokeItem.GetRoomsByBuilding;
import com.peldetec.goldpalace.view.PinnedSectionListView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LocationPicker2Activity extends BaseActivity {

	private ListView mTrunkListView;

	private PinnedSectionListView mBranchListView;

	private Trunk2ListAdapter trunkListAdapter;

	private Branch2ListAdapter branch2ListAdapter;
	
	/**
	 * The building whose rooms are shown, set either by the first-building preselect or by a tap;
	 * it is read when a room is chosen.
	 */
	private ONCPBuildingPO mONCPBuildingPO;
	
	/**
	 * Incremented for each room request; a reply updates the room list only if its captured value
	 * is still current.
	 */
	private int mRoomsRequestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_location_picker_2_activity);

		mTrunkListView = (ListView) findViewById(R.id.trunk_2_list_view);

		mBranchListView = (PinnedSectionListView) findViewById(R.id.branch_2_list_view);

		trunkListAdapter = new Trunk2ListAdapter(this);

		mTrunkListView.setAdapter(trunkListAdapter);

		branch2ListAdapter = new Branch2ListAdapter(this);

		mBranchListView.setAdapter(branch2ListAdapter);

		mTrunkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mONCPBuildingPO = (ONCPBuildingPO) parent.getAdapter().getItem(position);

				requestGetRoomsByBuilding(mONCPBuildingPO.getBuildingId());
			}
		});

		mBranchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Room rows and section headers both arrive as ONCPRoomPO items; headers are
				// marked by extend1 equal to "section".
				ONCPRoomPO mONCPRoomPO = (ONCPRoomPO) parent.getAdapter().getItem(position);
				
				// section headers are not selectable
				if(ObjectUtils.isNotEmpty(mONCPRoomPO.getExtend1()) && mONCPRoomPO.getExtend1().equals("section")) {
					
					return;
				}
				
				Intent i = new Intent();
				
				// The building comes from the field rather than the room, so it matches the last
				// building whose rooms were requested.
				i.putExtra("buildingId", mONCPBuildingPO.getBuildingId());
				i.putExtra("buildingName", mONCPBuildingPO.getBuildingName());
				i.putExtra("roomId", mONCPRoomPO.getRoomId());
				i.putExtra("roomName", mONCPRoomPO.getRoomName());

				setResult(RESULT_OK, i);

				finish();
			}
		});

		// The first screen passes "" rather than null when the community had no id.
		requestGetBuildingsByCommunity(getIntent().getStringExtra("communityId"));
	}

	@Override
	public void initToolbar(Toolbar toolbar) {

		CommonToolbar common = (CommonToolbar) toolbar;

		// The title is the community name handed over by the first screen.
		common.setTitle(getIntent().getStringExtra("communityName"));

		common.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}

	private void requestGetRoomsByBuilding(String buildingId) {

		LoadViewUtils.show(this, R.string.loading_view_normal_msg);

		// Example: a tap on building 2 (seq 2) made while building 1's rooms (seq 1) are loading
		// means building 1's late reply is ignored.
		final int seq = ++mRoomsRequestSeq;

		HttpEngine.boss(this, new GetRoomsByBuilding(buildingId), new JsonBossCallback<List<ONCPRoomPO>>() {

			@Override
			public void onSuccess(List<ONCPRoomPO> result, Call call, Response response) {

				if (seq == mRoomsRequestSeq) branch2ListAdapter.setData(result);

				LoadViewUtils.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {

				super.onError(call, response, e);

				if (seq == mRoomsRequestSeq) branch2ListAdapter.reset();

				Toaster.toast(R.string.network_disable);

				LoadViewUtils.dismiss();
			}
		});
	}

	private void requestGetBuildingsByCommunity(String communityId) {

		LoadViewUtils.show(this, R.string.loading_view_normal_msg);

		HttpEngine.boss(this, new GetBuildingsByCommunity(communityId), new JsonBossCallback<List<ONCPBuildingPO>>() {

			@Override
			public void onSuccess(List<ONCPBuildingPO> result, Call call, Response response) {

				// The list is filled before the preselect, so row 0 exists when it is checked.
				trunkListAdapter.setData(result);

				// preselect the first building and load its rooms
				if(ObjectUtils.isNotEmpty(result)) {
					
					mONCPBuildingPO = result.get(0);
					
					mTrunkListView.setItemChecked(0, true);

					// The chained request takes its own sequence number, so a building tapped
					// after it still wins if its reply is newest.
					requestGetRoomsByBuilding(mONCPBuildingPO.getBuildingId());
				}

				LoadViewUtils.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {

				super.onError(call, response, e);

				// Clears only the building list; the room list keeps whatever it showed.
				trunkListAdapter.reset();

				Toaster.toast(R.string.network_disable);

				LoadViewUtils.dismiss();
			}
		});
	}
}
