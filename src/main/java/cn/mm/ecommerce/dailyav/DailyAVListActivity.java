/*
 * Shows the daily audio/video list screen. onCreate builds a presenter, lays out a vertical
 * RecyclerView, then asks the presenter to load, and the presenter later pushes the list back
 * through showDailyAVs. The adapter starts with no data and is filled only by that callback.
 * Tapping a row opens DailyAVWebViewPlay with the row's URI passed under the PLAY_URI extra.
 */
package cn.mm.ecommerce.dailyav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.dailyav.adapter.DailyAVItem;
import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import java.util.List;

import mm.cn.ecommerce.R;

/**
 * Activity for displaying the list of daily audio/video clips
 */
public class DailyAVListActivity extends BaseActivity implements DailyAVListView {

    private DailyAVListPresenter mPresenter;
    private CommonRcvAdapter<DailyAV> adapter;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new DailyAVListPresenter(this);
        setContentView(R.layout.activity_daily_av_list);
        mActivity = this;
        initView();
        // Runs after initView so the adapter field is set before showDailyAVs can be called; a
        // reply arriving earlier would find a null adapter.
        mPresenter.loadDailyAVs();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_daily_av);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a divider of size 1 between rows in the grey line colour.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.grey_line_bg)
                        .size(1)
                        .build());

        // Starts with null data, and every row uses the same DailyAVItem whatever view type is
        // passed to createItem.
        adapter = new CommonRcvAdapter<DailyAV>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new DailyAVItem(mActivity);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RVHItemClickListener(mActivity, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current list, which is the last list given to
                // showDailyAVs.
                DailyAV dailyAV = adapter.getData().get(position);
                Intent intent = new Intent(mActivity , DailyAVWebViewPlay.class);
                intent.putExtra("PLAY_URI" , dailyAV.getUri());
                startActivity(intent);
            }
        }));
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast requires the toolbar passed in to be a CommonToolbar; back navigation goes
        // through onBackPressed.
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("每日视听");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showDailyAVs(List<DailyAV> dailyAVList) {
        // Replaces the whole list and redraws every row rather than updating rows one by one.
        adapter.setData(dailyAVList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoDailyAVs() {

    }
}
