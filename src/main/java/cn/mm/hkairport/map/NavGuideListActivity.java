/*
 * Shows a computed route as a list of directional hints, with a floor header wherever the route
 * changes floor. The route arrives through the static AppSettings.transferData slot, which is read
 * and cleared once the views exist. A background task then flattens the route into mData, and the
 * adapter receives the list on the main thread. Tapping a step row posts that hint through
 * NotificationCenter and closes the screen.
 */
package cn.mm.hkairport.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.NavGuideListViewAdapter;
import cn.mm.hkairport.map.common.AppSettings;
import cn.mm.hkairport.map.entity.NPFloorHint;
import cn.mm.lib.NotificationCenter;
import cn.mm.lib.ObjectUtils;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRoutePart;
import cn.milatro.mapsdk.route.NPRouteResult;

import java.util.ArrayList;
import java.util.List;

import mvp.LazyPresenter;
import mvp.MvpPresenter;

import milatro.core.BaseActivity;

public class NavGuideListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView mListView;
    private ArrayList<NPDirectionalHint> mData = new ArrayList<>();
    private NPRouteResult mNPRouteResult;
    private NavGuideListViewAdapter mAdapter;
    /**
     * Floor number of the previous route part while getData walks the route.
     */
    private int current = 0;
    /**
     * Row the adapter marks as current, taken from the viewpage_index extra, which defaults to 0.
     */
    private int index =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drection_layout);
    }

    @Override
    protected void readBundle(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("viewpage_index", 0);
    }

    @Override
    protected void initAppBar(Toolbar toolBar) {
        toolBar.setNavigationIcon(R.drawable.common_back_btn_selector);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onAfterViewCreated() {
        mListView = (ListView) findViewById(R.id.lv_nav_direction);
        mAdapter = new NavGuideListViewAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Clearing the static slot right after reading it stops a later opening from reusing a
        // stale route. An empty slot gives a null route and therefore an empty list.
        mNPRouteResult = (NPRouteResult) AppSettings.transferData;
        AppSettings.transferData = null;

        new InitThread().execute();
    }

    class InitThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Fills mData off the main thread; the adapter only receives it in onPostExecute,
            // after this returns.
            getData(mNPRouteResult);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAdapter.setData(mData);
            mAdapter.setCurrentIndex(index);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a RouteViewHolder, including rows with no tag, ignore the click
        // and leave the screen open.
        if(view.getTag() instanceof NavGuideListViewAdapter.RouteViewHolder) {
            NavGuideListViewAdapter.RouteViewHolder viewHolder = (NavGuideListViewAdapter.RouteViewHolder) view.getTag();
            NPDirectionalHint hint = viewHolder.getNPDirectionalHint();

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.transferHint, hint);
            finish();
        }
    }

    /**
     * Adds a header for the first part's floor, then for each part adds a header only when its
     * floor differs from the previous part's, followed by that part's hints. Example: parts on
     * floors 1, 1, 2 give header 1, hints of part 1, hints of part 2, header 2, hints of part 3.
     */
    private void getData(NPRouteResult npRouteResult) {
        mData.clear();
        if(npRouteResult != null) {
            List<NPRoutePart> list = npRouteResult.getAllRoutePartArray();
            if(ObjectUtils.isNotEmpty(list)) {
                NPRoutePart firsRoutePart = list.get(0);
                NPMapInfo info = firsRoutePart.getMapInfo();
                adFloorHint(info);
                // Seeding current with the first floor stops the loop from adding a second header
                // for the first part.
                current = info.getFloorNumber();

                for(NPRoutePart part : list) {
                    NPMapInfo mapinfo = part.getMapInfo();
                    int floorCode = mapinfo.getFloorNumber();
                    boolean isFloorChanged = current != floorCode;

                    if(isFloorChanged) {
                        adFloorHint(mapinfo);
                    }

                    mData.addAll(npRouteResult.getRouteDirectionalHint(part));
                    // Only adjacent parts are compared, so returning to an earlier floor adds
                    // another header for it.
                    current = floorCode;
                }
            }
        }
    }

    private void adFloorHint(NPMapInfo info) {
        mData.add(new NPFloorHint(info.getFloorNumber(), info.getFloorName()));
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LazyPresenter();
    }
}
