/*
 * Lists group-buying offers under two tabs. Each row shows an image, name, original and current
 * price, popularity, and the share of stock left. Tapping a row records popularity and opens the
 * group-buying detail page. The selected tab's tag minus one is stored in type.
 * getCommodityGroupList requests offset 0 and limit 10 for that type, then replaces mGroupInfos
 * and the adapter's data. Loads happen on each resume and on each tab selection.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.GroupInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetCommodityGroupList;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.NumericUtils;
import cn.mm.utils.ViewFinder;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class GroupBuyingListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private RecyclerView goodsRecylerView;
    private CommonRcvAdapter<GroupInfo> mAdapter;
    /**
     * Still null when the adapter is built; only a successful response fills it.
     */
    private List<GroupInfo> mGroupInfos;
    private TabLayout mTabLayout;
    private Activity mActivity;
    /**
     * 0 for the in-progress tab and 1 for the coming-soon tab, taken from the tag minus one.
     */
    private int type = 0;
    private int offset = 0;
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_limited_time_offers);

        goodsRecylerView = (RecyclerView) findViewById(R.id.rv_goods_limited_time_offers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsRecylerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        builder.size(1);
        goodsRecylerView.addItemDecoration(builder.build());

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Registered before the tabs are added, so adding the first tab calls onTabSelected and
        // starts a load of type 0. onResume then requests again.
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.addTab(mTabLayout.newTab().setText("正在进行").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("即将开始").setTag(2));

        mAdapter = new CommonRcvAdapter<GroupInfo>(mGroupInfos) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                // Row view for one offer. Views are looked up once in bindViews and filled again
                // on each handleData.
                return new AdapterItem<GroupInfo>() {
                    private TextView favorView;
                    private TextView priceView;
                    private TextView originPriceView;
                    private ImageView mImageView;
                    private TextView nameView;
                    private TextView progressText;
                    private ProgressBar mProgressBar;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_group_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        ViewFinder viewFinder = new ViewFinder(root);

                        mImageView = viewFinder.imageView(R.id.imageView2);
                        nameView = viewFinder.textView(R.id.textView);
                        originPriceView = viewFinder.textView(R.id.textView2);
                        favorView = viewFinder.textView(R.id.textView4);
                        priceView = viewFinder.textView(R.id.textView9);
                        progressText = viewFinder.textView(R.id.textView5);
                        mProgressBar = (ProgressBar) viewFinder.find(R.id.progressBar);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(GroupInfo groupInfo, int position) {
                        // The image is loaded from the offer's icon id into the row's ImageView.
                        GlideUtils.loadImage(GroupBuyingListActivity.this, groupInfo.getIconId(), mImageView);
                        nameView.setText(groupInfo.getCommodityName());
                        originPriceView.setText("原价￥" + groupInfo.getPrice());
                        priceView.setText("￥" + groupInfo.getCurPrice());
                        favorView.setText(groupInfo.getPopularity() + "");

                        // Shows the remaining share of stock, where the total is stock plus sales.
                        int remainProgress = 0;
                        // A total of zero or less shows 0% directly, which also keeps the
                        // percentage from dividing by zero.
                        if (groupInfo.getStock() + groupInfo.getSale() <= 0) {
                            progressText.setText("剩余:0%");
                            mProgressBar.setProgress(0);
                        } else {
                            // percent is the sold share, read on a 0 to 100 scale by the clamps
                            // and the subtraction below. Example: a sold share of 99.5 is clamped
                            // to 99, giving 1% left instead of truncating to 0. A sold share of
                            // exactly 100 stays 100 and shows 0%.
                            float percent = NumericUtils.percent(groupInfo.getSale(), groupInfo.getStock() + groupInfo.getSale());
                            if (percent > 0 && percent <= 1) {
                                percent = 1;
                            } else if (percent >= 99 && percent < 100) {
                                percent = 99;
                            }
                            // The int cast truncates, so 100 minus 40.7 shows 59.
                            remainProgress = (int) (100 - percent);
                            progressText.setText("剩余:" + remainProgress + "%");
                            mProgressBar.setProgress(remainProgress);
                        }
                    }
                };
            }
        };
        goodsRecylerView.setAdapter(mAdapter);
        goodsRecylerView.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the adapter's current list, so the position matches the rows on
                // screen.
                GroupInfo groupInfo = mAdapter.getData().get(position);
                StatisticsManager.addGroupPopularity(GroupBuyingListActivity.this, groupInfo.getId());
                // Popularity is recorded before the detail page opens, both keyed by the offer's
                // id.
                GroupBuyingDetailActivity.startActivity(mActivity, groupInfo.getId());
            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCommodityGroupList();
    }

    private void getCommodityGroupList() {
        // Reads type at call time, so a tab switch that happens before the response arrives still
        // shows that response.
        GetCommodityGroupList request = new GetCommodityGroupList(offset, limit, type, 0);
        HttpEngine.invoke(this, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // The field and the adapter are pointed at the same new list; the view is then
                // refreshed explicitly.
                mGroupInfos = myResponse.getGroups();
                mAdapter.setData(mGroupInfos);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("团购列表");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back finishes the activity with the slide-out animation. Every other key is passed on to
     * super for default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(); //结束当前的activity的生命周期
            // Called right after finish so the slide animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Example: the in-progress tab has tag 1, so type becomes 0 before the reload.
        type = (int) tab.getTag() - 1;
        getCommodityGroupList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
