/*
 * Builds the shared layout of a commodity detail screen and leaves loading the data to subclasses.
 * onCreate binds the views and sizes the header image pager. It then sets up two WebViews, the
 * description, purchase notice and comments tabs, the comments list and the recommendation grid.
 * Only after that does it call onViewCreated, so subclasses can use every protected field there.
 * Tab changes call back into displayHtml or getComments, and the shop button calls
 * onShopBtnClicked, whose default does nothing.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.DetailCommentsAdapter;
import cn.mm.ecommerce.adapter.DetailFooterFragmentAdapter;
import cn.mm.ecommerce.adapter.DetailHeaderPagerAdapter;
import cn.mm.ecommerce.adapter.GuessLikeAdapter;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.external.LinearList.LinearLayoutForListView;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.verticalslide.vertical.VerticalScrollView;
import cn.mm.external.widget.MGridView;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ViewFinder;

import com.viewpagerindicator.CirclePageIndicator;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public abstract class BaseCommodityDetailActivity extends BaseActivity {

    private CirclePageIndicator mIndicator;
    private TabLayout mTabLayout;
    protected VerticalScrollView mScrollView;
    protected WebView mWebView1;
    protected WebView mWebView2;
    protected TextView favorNumview;
    protected TextView nameView;
    protected TextView priceView;
    protected TextView originPV;
    protected LinearLayout mCommodityContainer;
    protected TextView inventoryView;
    protected TextView distributeView;
    protected LinearLayout titleBar;
    protected TextView storeInfoTv;
    protected FlowLayout mDistributeTypeContainer;
    protected TextView remainTv;
    protected View commentsMoreView;
    protected LinearLayoutForListView mListView;
    protected TextView commentsEmptyView;
    private MGridView mGridView;
    protected DetailCommentsAdapter mCommentsAdapter;
    protected DetailHeaderPagerAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    private DetailFooterFragmentAdapter mFragmentAdapter;
    private ViewPager mInfoViewPager;
    protected GuessLikeAdapter mGuessLikeAdapter;
    private int height;
    private List<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes false to setHaveToolbar before the layout is set, and initToolbar below is left
        // empty to match. The layout's bar_content view is bound as titleBar instead.
        setHaveToolbar(false);
        setContentView(R.layout.layout_base_commondity_detial_activity);
        ViewFinder finder = new ViewFinder(this);

        mCommodityContainer = finder.find(R.id.commodity_container);
        mDistributeTypeContainer = finder.find(R.id.distribution_type_container);
        titleBar = (LinearLayout) findViewById(R.id.bar_content);

        favorNumview = finder.textView(R.id.commodity_favor_view);
        nameView = finder.textView(R.id.commodity_title_view);
        priceView = finder.textView(R.id.commodity_price_view);
        inventoryView = finder.textView(R.id.commodity_inventory_view);
        distributeView = finder.textView(R.id.distribution_info);
        storeInfoTv = finder.textView(R.id.shop_descriptions_view);

        int width = DisplayUtils.getScreenW(this);
        View view = findViewById(R.id.image_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        // Gives the header a 750:355 width-to-height ratio at full screen width. For a
        // 1080-pixel-wide screen the height is 1080 / 750 × 355 = 511.2, truncated to 511.
        params.height = (int) (width / 750.0f * 355);
        view.setLayoutParams(params);

        mViewPager = (ViewPager) findViewById(R.id.header_viewpager);
        mPagerAdapter = new DetailHeaderPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);

        mIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        mIndicator.setCentered(true);
        // Ties the centered page dots to the header pager, so they follow its current page.
        mIndicator.setViewPager(mViewPager);

        DisplayUtils.dip2px(this, 200);
        mScrollView = (VerticalScrollView) findViewById(R.id.v_scrollView);

        mWebView1 = (WebView) findViewById(R.id.webView1);
        WebSettings appCacheSettings = mWebView1.getSettings();
        appCacheSettings.setUseWideViewPort(true);
        appCacheSettings.setLoadWithOverviewMode(true);
        appCacheSettings.setJavaScriptEnabled(true);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        mWebView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView2 = (WebView) findViewById(R.id.webView2);
        // The second WebView starts hidden. No tab in this class makes it visible, and the
        // comments tab hides both WebViews.
        mWebView2.setVisibility(View.GONE);
        WebSettings appCacheSettings1 = mWebView2.getSettings();
        appCacheSettings1.setUseWideViewPort(true);
        appCacheSettings1.setLoadWithOverviewMode(true);
        appCacheSettings1.setJavaScriptEnabled(true);
        mWebView2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The first tab (商品说明, description) is added as selected before the listener exists, so no
        // onTabSelected runs for it and displayHtml(1) is not called at startup. Its initial
        // content has to come from the subclass.
        mTabLayout.addTab(mTabLayout.newTab().setText("商品说明").setTag(1), true);
        mTabLayout.addTab(mTabLayout.newTab().setText("购买须知").setTag(2), false);
        mTabLayout.addTab(mTabLayout.newTab().setText("商品评论").setTag(3), false);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tag 1 calls displayHtml(1) and tag 2 calls displayHtml(3), both shown in the
                // first WebView. Tag 3 swaps the WebViews for the comments list. The listener uses
                // mListView, commentsMoreView and commentsEmptyView, which are assigned further
                // down but before any tab change can reach it.
                switch ((int)tab.getTag()) {
                    case 1: {
                        mWebView1.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        commentsMoreView.setVisibility(View.GONE);
                        commentsEmptyView.setVisibility(View.GONE);
                        displayHtml(1);
                    }
                    break;
                    case 2: {
                        mWebView1.setVisibility(View.VISIBLE);
                        displayHtml(3);
                        mListView.setVisibility(View.GONE);
                        commentsMoreView.setVisibility(View.GONE);
                        commentsEmptyView.setVisibility(View.GONE);
                    }
                    break;
                    case 3: {
                        mWebView1.setVisibility(View.GONE);
                        mWebView2.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Only the list is made visible here. commentsMoreView and
                        // commentsEmptyView keep their current state unless getComments changes
                        // them.
                        getComments();
                    }
                    break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        commentsMoreView = findViewById(R.id.comments_list_more);
        commentsEmptyView = (TextView) findViewById(R.id.comments_list_empty_view);
        mListView = (LinearLayoutForListView) findViewById(R.id.comments_list_view);
        mCommentsAdapter = new DetailCommentsAdapter(this);
        mListView.setAdapter(mCommentsAdapter);
        mListView.setOnLinearItemClickListener(new LinearLayoutForListView.OnLinearItemClickListener() {
            @Override
            public void onLinearItemClicked(int position, View view) {
            }
        });
        // Asks the list to measure itself with unspecified constraints, which is what a
        // MeasureSpec of 0 means, so it computes its content size before layout.
        mListView.measure(0, 0);

        mGridView = (MGridView) findViewById(R.id.like_grid_view);
        mGuessLikeAdapter = new GuessLikeAdapter(this);
        mGridView.setAdapter(mGuessLikeAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommodityInfo info = (CommodityInfo) adapterView.getAdapter().getItem(i);
                // Opens another detail screen for the recommended commodity that was tapped, by
                // its id.
                CommodityDetailActivity.startActivity(BaseCommodityDetailActivity.this, info.getId());
            }
        });

        findViewById(R.id.shop_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShopBtnClicked();
            }
        });

        findViewById(R.id.go_home_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the home screen through an implicit intent with action cn.mm.home, so
                // whichever activity declares that action handles it.
                startActivity(new IntentBuilder().context(BaseCommodityDetailActivity.this).action("cn.mm.home").build());
            }
        });

        // Runs after the pager, comments and recommendation adapters exist, so subclasses can fill
        // mPagerAdapter, mCommentsAdapter and mGuessLikeAdapter here.
        onViewCreated();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    protected abstract void onViewCreated();
    /**
     * Invoked on every selection of the comments tab, after both WebViews are hidden and mListView
     * is shown.
     */
    protected abstract void getComments();
    /**
     * Receives 1 from the description tab and 3 from the purchase notice tab, and mWebView1 is
     * made visible for both.
     */
    protected abstract void displayHtml(int tab);
    /**
     * The default does nothing, so the shop button has no effect unless a subclass overrides this.
     */
    protected void onShopBtnClicked(){

    }
}
