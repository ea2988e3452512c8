/*
 * Shows the user's bookable parking spaces and routes taps on them by lock status.
 * getLockForBooking fills the list on create and again on every resume. Tapping a space with
 * status 0 opens the indoor map to book it, and status 1 only shows a toast. Status 2 first stores
 * the space's geoName in mgeoName, then getParkingBookingInfo fetches the user's bookings and
 * opens the map for the first booking whose lock has that same geoName. BookItem draws each row
 * according to the same status values.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.BookIndoorMapActivity;
import cn.mm.lib.DensityUtils;
import cn.mm.lib.ObjectUtils;
import cn.mm.lib.ViewFinder;
import cn.mm.park.R;
import cn.mm.park.datamodel.BookPark;
import cn.mm.park.datamodel.RsParkInfo;
import cn.mm.park.invokeitem.GetLockForBooking;
import cn.mm.park.invokeitem.GetParkingBookingInfo;
import cn.mm.park.invokeitem.ParkingBooking;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BookParkListActivity extends BaseActivity {
	private Activity mActivity;
	private RecyclerView parkListRv;
	private CommonRcvAdapter<BookPark> mAdapter;
	/**
	 * Set on a tap of status 0 or 2. It is read only in the getParkingBookingInfo callback, to
	 * match a booking record against the tapped space.
	 */
	private String mgeoName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_book_park_list);
		parkListRv = (RecyclerView)findViewById(R.id.rv_park_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		parkListRv.setLayoutManager(layoutManager);
		HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mActivity).size(DensityUtils.dp2px(1)).build();
		parkListRv.addItemDecoration(divider);
		// Starts with no data until getLockForBooking's callback supplies the list. createItem
		// ignores the type, so every row is a BookItem.
		mAdapter = new CommonRcvAdapter<BookPark>(null) {
			@NonNull
			@Override
			public AdapterItem createItem(Object type){
				return new BookItem();
			}
		};
		parkListRv.setAdapter(mAdapter);
		parkListRv.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				BookPark mBookPark = mAdapter.getData().get(position);
				// Statuses 0, 1 and 2 match the three row styles in BookItem.handleData; any other
				// status ignores the tap.
				switch (mBookPark.getLockStatus()) {
					case 0:
						mgeoName = mBookPark.getGeoName();
						Intent intent = new Intent(mActivity, BookIndoorMapActivity.class);
						intent.putExtra("status", 0);
						intent.putExtra("poiId", mBookPark.getPoiId());
						intent.putExtra("lockId", mBookPark.getLockId());
						startActivity(intent);
						break;
					case 1:
						Toaster.toast("该车位已被预订！");
						break;
					// The booking lookup starts only when the space has a geoName, which keeps
					// mgeoName non-empty when the callback compares against it.
					case 2:
						mgeoName = mBookPark.getGeoName();
						if (!TextUtils.isEmpty(mgeoName)) {
							getParkingBookingInfo();
						}
						break;
				}
			}
		}));
		// The first load; onResume also calls getLockForBooking, so the list is refreshed whenever
		// the screen becomes visible again.
		getLockForBooking();
	}

	@Override
	public void initToolbar(Toolbar toolbar) {
		CommonToolbar commonToolbar = (CommonToolbar) toolbar;
		commonToolbar.setBackOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void getLockForBooking() {
		// Without a stored ticket the user is treated as logged out: a toast is shown, no request
		// is sent and the list keeps its current rows.
		if (Strings.isNullOrEmpty(Prefs.with(mActivity).read("ticket"))) {
			Toaster.toast("请先登录");
			return;
		}
		// Both callbacks dismiss this overlay, so it goes away on success and on error.
		LoadViewUtils.show(mActivity, R.string.com_taobao_nb_sdk_loading_progress_message);
		String userCode = Prefs.with(mActivity).read("user_code");
		GetLockForBooking mGetLockForBooking = new GetLockForBooking(userCode);
		HttpEngine.park(mActivity, mGetLockForBooking, new JsonBossCallback<List<BookPark>>() {
			@Override
			public void onSuccess(List<BookPark> mLockInfo, Call call, Response response) {
				LoadViewUtils.dismiss();
				// A null or empty response shows a failure toast and leaves the previously shown
				// rows in place.
				if (!ObjectUtils.isEmpty(mLockInfo)) {
					mAdapter.setData(mLockInfo);
					mAdapter.notifyDataSetChanged();
				} else {
					Toaster.toast("查询失败");
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_disable);
			}
		});
	}

	private void book(BookPark mBookPark) {
		String userCode = Prefs.with(mActivity).read("user_code");
		ParkingBooking mParkingBooking = new ParkingBooking(userCode, mBookPark.getLockId(), new Date());
		HttpEngine.park(mActivity, mParkingBooking, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	/**
	 * Fetches the user's booking records and looks for one whose lock geoName equals mgeoName. A
	 * match opens the map in status 2 with that lock's details (poiId, geoName, MAC, password,
	 * name, id). An empty response shows a failure toast. If no record matches, nothing happens.
	 */
	private void getParkingBookingInfo() {
		String userCode = Prefs.with(mActivity).read("user_code");
		GetParkingBookingInfo mGetParkingBooking = new GetParkingBookingInfo(userCode);
		HttpEngine.park(mActivity, mGetParkingBooking, new JsonBossCallback<List<RsParkInfo>>() {
			@Override
			public void onSuccess(List<RsParkInfo> mParkInfo, Call call, Response response) {
				if (!ObjectUtils.isEmpty(mParkInfo)) {
					// 找到与所选车位同名的预约记录后进入地图
					for (RsParkInfo mRsParkInfo : mParkInfo) {
						String geoName = mRsParkInfo.getLockInfo().getGeoName();
						String poiId = mRsParkInfo.getLockInfo().getPoiId();
						String lockMac = mRsParkInfo.getLockInfo().getLockMac();
						String password = mRsParkInfo.getLockInfo().getPassword();
						String lockName = mRsParkInfo.getLockInfo().getLockName();
						String lockId = mRsParkInfo.getLockInfo().getLockId();

						// The record's geoName must be non-empty, and mgeoName is the receiver of
						// equals. For example, a tapped space named B-12 is matched only by a lock
						// whose geoName is also B-12.
						if (!TextUtils.isEmpty(geoName) && mgeoName.equals(geoName)) {
							Intent intent = new Intent(mActivity, BookIndoorMapActivity.class);
							intent.putExtra("status", 2);
							intent.putExtra("status", 2);
							intent.putExtra("poiId", poiId);
							intent.putExtra("geoName", geoName);
							intent.putExtra("lockMac", lockMac);
							intent.putExtra("password", password);
							intent.putExtra("lockName", lockName);
							intent.putExtra("lockId", lockId);
							startActivity(intent);
							// Stops at the first match, so only one map screen opens even if
							// several records share the name.
							return;
						}
					}
				} else {
					Toaster.toast("查询失败");
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	/**
	 * Resuming, for example after returning from the map screen, reloads the lock list so changed
	 * statuses are shown.
	 */
	@Override protected void onResume() {
		super.onResume();
		getLockForBooking();
	}

	/**
	 * The row view for one BookPark. bindViews caches the child views once, and handleData then
	 * fills them for each item.
	 */
	class BookItem implements AdapterItem<BookPark> {
		private View rootView;
		private TextView parkNoTv;
		private ImageView statusIv;
		private TextView statusTv;

		@Override
		public int getLayoutResId() {
			return R.layout.layout_park_list_item;
		}

		@Override
		public void bindViews(View root) {
			rootView = root;
			ViewFinder mViewFinder = new ViewFinder(root);
			parkNoTv = (TextView) mViewFinder.find(R.id.tv_park_no);
			statusIv = (ImageView) mViewFinder.find(R.id.iv_book_status);
			statusTv = (TextView) mViewFinder.find(R.id.tv_book_status);
		}

		@Override
		public void setViews() {
		}

		/**
		 * Status 0 gets a white background and only the bookable icon. Status 1 gets a grey
		 * background, the booked icon and the booked label. Status 2 gets a white background with
		 * the text only. Any other status changes just the space number.
		 */
		@Override
		public void handleData(BookPark bookPark, int position) {
			parkNoTv.setText(bookPark.getGeoName());
			if (bookPark.getLockStatus() == 0) {
				rootView.setBackgroundColor(Color.WHITE);
				statusIv.setImageResource(R.drawable.icon_park_bookable);
				statusIv.setVisibility(View.VISIBLE);
				statusTv.setVisibility(View.GONE);
			} else if (bookPark.getLockStatus() == 1) {
				rootView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				statusIv.setImageResource(R.drawable.icon_park_booked);
				statusIv.setVisibility(View.VISIBLE);
				statusTv.setVisibility(View.VISIBLE);
				statusTv.setText(R.string.park_booked);
			} else if (bookPark.getLockStatus() == 2) {
				rootView.setBackgroundColor(Color.WHITE);
				statusIv.setVisibility(View.GONE);
				statusTv.setVisibility(View.VISIBLE);
				statusTv.setText("我的预约");
			}
		}
	}
}
