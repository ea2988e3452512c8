/*
 * Checks the shop home tab for a logged-in user. It waits until every row is filled with the
 * expected counts, then checks the first item in the trial, offer and group rows. Next it clicks
 * each banner page in turn to confirm that each ad type starts its own screen with the right ID or
 * URL. Last, it checks that categories and groups route correctly and that opening a group raises
 * its popularity on the server.
 */
package cn.mm.ecommerce.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.CatalogueTest;
import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.GoodsListActivity;
import cn.mm.ecommerce.activity.GroupBuyingDetailActivity;
import cn.mm.ecommerce.activity.HotCakeListActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
import cn.mm.external.dotview.DotImageView;
import cn.mm.framework.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class ShopIndexFragmentTest extends CatalogueTest {

    @Test
    public void shopHomeFillsItsRowsAndRoutesAdsAndCategories() throws Exception {
        login("13800000001", "U0001");
        FragmentActivity host = center88(2);
        ViewPager banner = host.findViewById(R.id.shop_index_banner_viewpager);
        RecyclerView categories = host.findViewById(R.id.shop_index_gl);
        RecyclerView trials = host.findViewById(R.id.shop_index_hot_trial_lv);
        RecyclerView offers = host.findViewById(R.id.shop_index_sale_lv);
        RecyclerView groups = host.findViewById(R.id.group_buying_lv);
        RecyclerView hot = host.findViewById(R.id.hot_sell_grid_view);
        DotImageView cart = host.findViewById(R.id.home_shopping_cart);
        // All counts must hold at once: 5 banner pages, 4 categories, 2 trials, 1 offer, 1 group,
        // 3 hot goods, and the cart badge shown.
        await(() -> banner.getAdapter().getCount() == 5 && categories.getChildCount() == 4 && trials.getChildCount() == 2
                && offers.getChildCount() == 1 && groups.getChildCount() == 1 && hot.getChildCount() == 3 && cart.isShow());

        assertEquals("羊绒手套", text(trials.getChildAt(0), R.id.tv_hot_trial_goods_name));
        assertEquals("羊毛围巾", text(offers.getChildAt(0), R.id.tv_sale_goods_name));
        assertEquals("龙井茶礼盒", text(groups.getChildAt(0), R.id.tv_sale_goods_name));

        // each ad opens what its type names: goods 102, discount, group and trial 1, the mall's page
        Class<?>[] opens = {CommodityDetailActivity.class, DiscountCommodityDetailActivity.class,
                GroupBuyingDetailActivity.class, TrialCommodityDetailActivity.class, WebViewActivity.class};
        // The first four entries are compared with the int "ID" extra turned into text; the last
        // is compared with the "url" string extra.
        String[] what = {"102", "1", "1", "1", System.getProperty("mall.server") + "/htm/Introduce.html"};
        for (int i = 0; i < opens.length; i++) {
            page(banner, i).findViewById(R.id.banner_image).performClick();
            // asSubclass is needed because next takes an Activity class, while the array holds
            // plain Class values.
            Intent intent = next(host, opens[i].asSubclass(Activity.class)).getIntent();
            // For example, i = 0 expects CommodityDetailActivity with ID 102 read as "102", and i
            // = 4 expects the WebViewActivity url.
            assertEquals(what[i], i < 4 ? String.valueOf(intent.getIntExtra("ID", 0)) : intent.getStringExtra("url"));
        }

        // Category 0 opens a goods list named 服饰, but category 3 opens the hot-cake list instead
        // of a goods list.
        tap(categories, 0);
        assertEquals("服饰", next(host, GoodsListActivity.class).getIntent().getStringExtra("categoryName"));
        tap(categories, 3);
        next(host, HotCakeListActivity.class);
        tap(groups, 0);
        next(host, GroupBuyingDetailActivity.class);
        // Opening group 1 is expected to raise its server popularity to 53.
        await(() -> server.state().find("groups", "id", 1).getIntValue("popularity") == 53);
    }

    /** Shows the banner's page at the position and answers its view. */
    private static View page(ViewPager pager, int position) throws Exception {
        // The jump is made without smooth scrolling, so the pager's scroll position lands directly
        // on the page.
        pager.setCurrentItem(position, false);
        // A one-element array holds the result because the lambda may only capture effectively
        // final locals.
        View[] page = new View[1];
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // ViewPager keeps neighbouring pages as children too, so the visible one is the
                // laid-out child whose left edge equals the current scroll X. If several match,
                // the last one wins.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
