/*
 * Shows the results for a query received under the "SHOP_NAME" extra. onCreate builds the list,
 * then getData sends a fuzzy shop request through HttpEngine. On success, the activities and shops
 * in the response are wrapped with a type tag, activities first and shops after them, and handed
 * to the adapter as one list. A tap checks the tag to open either an activity detail screen, which
 * gets the whole object, or a shop detail screen, which gets only the shop id. The back icon and
 * the search box both call onBackPressed.
 */
package cn.mm.kingee.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;
import cn.mm.kingee.search.adapter.KingSearchResultAdapter;
import cn.mm.kingee.search.datamodel.SearchResult;
import cn.mm.kingee.search.datamodel.SearchResultWrapper;
import cn.mm.kingee.search.invokeitem.GetShopByFuzzy;
import cn.mm.lib.DensityUtils;
import cn.mm.lib.ObjectUtils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class KingSearchResultActivity extends BaseActivity {

    private Activity mActivity;

    /**
     * Created in initView, filled by the getData callback and read by the item click listener.
     */
    private KingSearchResultAdapter adapter;

    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);//不要toolbar
        setContentView(R.layout.activity_king_search_result);

        // initView runs first because the network callback in getData writes into the adapter that
        // initView creates.
        initView();

        getData();
    }

    private void initView() {
        //返回键
        View searchBack = findViewById(R.id.iv_king_search_result_back);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //搜索编辑框
        View searchContent = findViewById(R.id.rl_search_content_btn);
        // Tapping the search box leaves this screen instead of allowing editing here.
        searchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView searchContent1 = (TextView) findViewById(R.id.tv_king_search_result_content);

        Intent intent = getIntent();
        String name = intent.getStringExtra("SHOP_NAME");
        // A missing or empty query shows as a blank label.
        if (TextUtils.isEmpty(name)){
            searchContent1.setText("");
        }else {
            searchContent1.setText(name);
        }

        rv = (RecyclerView) findViewById(R.id.rv_king_search_result);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);

        adapter = new KingSearchResultAdapter(mActivity);

        // Keeps section headers pinned at the top while scrolling; the adapter supplies the header
        // ids and views.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        rv.addItemDecoration(headersDecoration);

        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.colorResId(R.color.grey_line_bg);
        // Converts 1 dp to pixels, so the divider keeps the same thickness on any screen density.
        dividerBuilder.size(DensityUtils.dp2px(1));
        rv.addItemDecoration(dividerBuilder.build());

        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new RVHItemClickListener(KingSearchResultActivity.this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The touched position is mapped to its wrapper, and the wrapper's type tag
                // decides which cast is valid.
                SearchResultWrapper<?> wrapper = adapter.getItem(position);
                // The casts match the tags set in getData; a wrapper with any other type is
                // ignored.
                if (wrapper.getType() == KingSearchResultAdapter.ITEM_TYPE_ACTIVITY){//活动
                    cn.mm.ecommerce.datamodel.Activity activity = (cn.mm.ecommerce.datamodel.Activity) wrapper.getT();

                    Intent intent = new Intent(KingSearchResultActivity.this.mActivity, ActivitiesDetailActivity.class);
                    intent.putExtra("Activities", activity);
                    startActivity(intent);
                }else if (wrapper.getType() == KingSearchResultAdapter.ITEM_TYPE_SHOP){//店铺
                    Shop shop = (Shop) wrapper.getT();

                    Intent intent = new Intent(KingSearchResultActivity.this.mActivity, ShopDetailActivity.class);
                    // Only the shop id is passed; the shop detail screen works from that id.
                    intent.putExtra("SHOP_ID", shop.getShopId());
                    startActivity(intent);
                }

            }
        }));

    }

    private void getData() {
        Intent intent = getIntent();
        // The query is passed on even when it is null or empty.
        String name = intent.getStringExtra("SHOP_NAME");

        GetShopByFuzzy getShopByFuzzy = new GetShopByFuzzy(name);
        HttpEngine.shop(mActivity, getShopByFuzzy, new JsonBossCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult searchResult, Call call, Response response) {
                // A fresh list is built for each response, so setData replaces every earlier
                // result.
                List<SearchResultWrapper> result = new ArrayList<SearchResultWrapper>();

                // A null response leaves the list unchanged and shows nothing to the user.
                if (searchResult != null){
                    // Order sets row positions. For example, 2 activities and 3 shops give 5 rows:
                    // positions 0–1 are activities and 2–4 are shops.
                    if (!ObjectUtils.isEmpty(searchResult.getActivitys())){
                        List<cn.mm.ecommerce.datamodel.Activity> activityList = searchResult.getActivitys();
                        for (int i=0; i<activityList.size(); i++){
                            cn.mm.ecommerce.datamodel.Activity activity1 = activityList.get(i);
                            SearchResultWrapper<cn.mm.ecommerce.datamodel.Activity> wrapper = new SearchResultWrapper<cn.mm.ecommerce.datamodel.Activity>(activity1);
                            wrapper.setType(KingSearchResultAdapter.ITEM_TYPE_ACTIVITY);
                            result.add(wrapper);
                        }
                    }

                    if (!ObjectUtils.isEmpty(searchResult.getShops())){
                        List<Shop> shopList = searchResult.getShops();
                        for (int i=0; i<shopList.size(); i++){
                            Shop shop = shopList.get(i);
                            SearchResultWrapper<Shop> wrapper = new SearchResultWrapper<Shop>(shop);
                            wrapper.setType(KingSearchResultAdapter.ITEM_TYPE_SHOP);
                            result.add(wrapper);
                        }
                    }

                    // The whole list is refreshed at once after all rows are built.
                    adapter.setData(result);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
