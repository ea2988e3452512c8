/*
 * First screen of a two-step location picker: the left list holds cities and the right list holds
 * the communities of the chosen city. On creation it checks a hard-coded first entry and requests
 * communities with an empty city id, then requests the city list. Tapping a city requests its
 * communities again, and a sequence counter drops replies from taps that have since been
 * superseded. Tapping a community opens LocationPicker2Activity; when that returns a building and
 * room, this screen combines them with the stored community into ids plus an address string and
 * finishes with RESULT_OK.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.BranchListAdapter;
import com.peldetec.goldpalace.adapter.TrunkListAdapter;
import com.peldetec.goldpalace.datamodel.City;
import com.peldetec.goldpalace.datamodel.ONCPProjectPO;
import com.peldetec.goldpalace.invokeItem.GetCityInfo;
import com.peldetec.goldpalace.invokeItem.GetCommunities;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LocationPicker1Activity extends BaseActivity {

	private EditText searchView;
	
	/**
	 * Tappable placeholder shown in place of the search field until the user taps it.
	 */
	private View searchFrameView;

	private ListView mTrunkListView;

	private ListView mBranchListView;

	private TrunkListAdapter trunkListAdapter;

	private BranchListAdapter branchListAdapter;

	private City mCity;
	
	/**
	 * The community tapped last. onActivityResult reads it to build the result, so it is saved and
	 * restored across recreation.
	 */
	private ONCPProjectPO mCommunity;
	
	/**
	 * Incremented for each community request; only the reply whose captured value still equals it
	 * may change the community list.
	 */
	private int mCommunitiesRequestSeq;
	
	private HashMap<String, ArrayList<String>> mData = new HashMap<String, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_location_picker_1_activity);

		searchView = (EditText) findViewById(R.id.search_label_view);
		
		searchView.setVisibility(View.GONE);
		
		searchFrameView = findViewById(R.id.search_frame_view);
		
		searchFrameView.setVisibility(View.VISIBLE);
		
		// Swaps the placeholder for the edit field, focuses it and opens the keyboard; nothing
		// shown here swaps them back.
		searchFrameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				searchFrameView.setVisibility(View.GONE);
				searchView.setVisibility(View.VISIBLE);
				
				searchView.requestFocus();
				
				AppUtils.showSoftKeyboard(searchView);
			}
		});

		mTrunkListView = (ListView) findViewById(R.id.trunk_list_view);
		mBranchListView = (ListView) findViewById(R.id.branch_list_view);

		trunkListAdapter = new TrunkListAdapter(this);

		mTrunkListView.setAdapter(trunkListAdapter);

		branchListAdapter = new BranchListAdapter(this);

		mBranchListView.setAdapter(branchListAdapter);

		mTrunkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				view.setSelected(true);
				
				mCity = (City) parent.getAdapter().getItem(position);

				// A null or empty id is sent as "", the same value the default entry requests
				// with.
				requestGetCommunities(mCity.getCityId());
			}
		});

		mBranchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// dev STEP 2: go next picker
				
				mCommunity = (ONCPProjectPO) parent.getAdapter().getItem(position);
				
				// The id is sent as "" when null or empty, so the next screen always gets a
				// string. The chosen building and room come back in onActivityResult under
				// REQUEST_CODE_OPEN_PICK2.
				final Intent i = new Intent(LocationPicker1Activity.this, LocationPicker2Activity.class);
				
				String communityId = mCommunity.getProjectId();
				i.putExtra("communityName", mCommunity.getProjectName());
				i.putExtra("communityId", TextUtils.isEmpty(communityId) ? "" : communityId);
				
				startActivityForResult(i, AppConstants.REQUEST_CODE_OPEN_PICK2);
			}
		});

		// Starts before the city request, so the hard-coded entry and its community load come
		// first; both replies still arrive asynchronously, in either order.
		displayDataByDefault();

		requestGetCityInfo();

		// mCity and mCommunity are restored, so a building result that arrives after recreation
		// still finds its community; both lists are fetched again on every creation.
		if (null != savedInstanceState) {

			// The city is written only when non-null, hence the key check. The community is always
			// written, so reading it back may give null.
			if (savedInstanceState.containsKey("City")) {

				mCity = savedInstanceState.getParcelable("City");
			}
			mCommunity = (ONCPProjectPO) savedInstanceState.getSerializable("Community");
		}
	}

	@Override
	public void initToolbar(Toolbar toolbar) {

		CommonToolbar common = (CommonToolbar) toolbar;

		common.setTitle(R.string.location_picker_1_title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (null != mCity) {

			outState.putParcelable("City", mCity);
		}
		outState.putSerializable("Community", mCommunity);

		super.onSaveInstanceState(outState);
	}

	private void requestGetCommunities(String cityId) {

		LoadViewUtils.show(this, R.string.loading_view_normal_msg);

		// Example: tapping city A takes seq 1, then city B takes seq 2. If A's reply arrives last,
		// 1 != 2, so it is ignored and B's communities stay shown. The overlay is still dismissed
		// for every reply.
		final int seq = ++mCommunitiesRequestSeq;

		HttpEngine.boss(this, new GetCommunities(TextUtils.isEmpty(cityId) ? "" : cityId), new JsonBossCallback<List<ONCPProjectPO>>() {

			@Override
			public void onSuccess(List<ONCPProjectPO> result, Call call, Response response) {

				if (seq == mCommunitiesRequestSeq) branchListAdapter.setData(result);

				LoadViewUtils.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {

				super.onError(call, response, e);

				// Only the latest request may clear the list; a stale failure still shows the
				// toast.
				if (seq == mCommunitiesRequestSeq) branchListAdapter.reset();

				Toaster.toast(R.string.network_disable);

				LoadViewUtils.dismiss();
			}
		});
	}

	private void requestGetCityInfo() {

		LoadViewUtils.show(this, R.string.loading_view_normal_msg);

		HttpEngine.boss(this, new GetCityInfo(), new JsonBossCallback<List<City>>() {

			@Override
			public void onSuccess(List<City> result, Call call, Response response) {

				// Not guarded by a sequence number, since this screen makes only one city request
				// per creation.
				trunkListAdapter.setData(result);

				LoadViewUtils.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {

				super.onError(call, response, e);

				trunkListAdapter.reset();

				Toaster.toast(R.string.network_disable);

				LoadViewUtils.dismiss();
			}
		});
	}

	private void displayDataByDefault() {

		// Checks row 0, the position where the hard-coded entry is expected to sit.
		mTrunkListView.setItemChecked(0, true);
		
		City city = new City();
		city.setCityName("全国");
		
		// The hard-coded entry is given only a name, no id.
		trunkListAdapter.setHardCodeCity(city);
		
		requestGetCommunities("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// An empty return, for example after a back press on the second screen, is ignored.
		if (null == data) return;

		if (AppConstants.REQUEST_CODE_OPEN_PICK2 == requestCode) {
			
			if (resultCode == RESULT_OK) {
				
				// If no community is held, even after restoring from the saved bundle, there is
				// nothing to combine the building and room with, so the result is dropped.
				if(null == mCommunity) return;
				
				mCommunity.getCity();
				
				String cityName = mCommunity.getCityName();
				
				String communityId = mCommunity.getProjectId();
				
				String communityName = mCommunity.getProjectName();
				
				String buildingId = data.getStringExtra("buildingId");
				
				String buildingName = data.getStringExtra("buildingName");
				
				String roomId = data.getStringExtra("roomId");
				
				String roomName = data.getStringExtra("roomName");
				
				// The four names are concatenated without separators into one address string.
				String address = cityName + communityName + buildingName + roomName;
				
				Intent resultIntent = new Intent();
				
				// Only the three ids and the address go back to the caller; the city id is not
				// returned.
				resultIntent.putExtra("communityId", communityId);
				resultIntent.putExtra("buildingId", buildingId);
				resultIntent.putExtra("roomId", roomId);
				resultIntent.putExtra("address", address);
				
				setResult(RESULT_OK, resultIntent);
				
				finish();
			}
		}
	}
}
