/*
 * Covers goods listing from the shop tab. The first category's list is checked through its sort
 * tabs and filter panel, and both hot lists are checked for ranking and tap-through. Tab 1 and tab
 * 2 each give an order; selecting tab 2 again flips its order each time, and the filter panel
 * keeps whichever order is current. The hot cake and hot sell screens rank all seven goods by
 * popularity, and tapping row 1 in each opens goods 102, whose stored popularity ends at 122.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.CatalogueTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest extends CatalogueTest {

    @Test
    public void categoryGoodsSortAndFilterAndTheHotListsRankByPopularity() throws Exception {
        FragmentActivity host = center88(2);
        RecyclerView categories = host.findViewById(R.id.shop_index_gl);
        // The shop tab must show four categories before the first can be tapped.
        await(() -> categories.getChildCount() == 4);
        tap(categories, 0);
        GoodsListActivity list = next(host, GoodsListActivity.class);
        RecyclerView goods = list.findViewById(R.id.goods_list_recycle_view);
        TabLayout tabs = list.findViewById(R.id.commodity_tab_view);

        awaitNames(goods, R.id.tv_product_goods_name, "真丝衬衫 羊毛围巾 羊绒手套");
        tabs.getTabAt(1).select();
        awaitNames(goods, R.id.tv_product_goods_name, "羊绒手套 真丝衬衫 羊毛围巾");
        // Selecting tab 2 three times gives one order, then its reverse, then the first again.
        tabs.getTabAt(2).select();
        awaitNames(goods, R.id.tv_product_goods_name, "羊绒手套 羊毛围巾 真丝衬衫");
        tabs.getTabAt(2).select();
        awaitNames(goods, R.id.tv_product_goods_name, "真丝衬衫 羊毛围巾 羊绒手套");
        tabs.getTabAt(2).select();
        awaitNames(goods, R.id.tv_product_goods_name, "羊绒手套 羊毛围巾 真丝衬衫");
        // the filter panel keeps the price order; 100-200 keeps the scarf and closes the panel
        tabs.getTabAt(3).select();
        ((RecyclerView) list.findViewById(R.id.filter_list_view)).getChildAt(0).performClick();
        // Filter item 0 keeps all three goods in the current price order.
        awaitNames(goods, R.id.tv_product_goods_name, "羊绒手套 羊毛围巾 真丝衬衫");
        tabs.getTabAt(3).select();
        // The panel stays open after item 0, so item 3 is tapped from the same panel.
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_filter_container).getVisibility());
        ((RecyclerView) list.findViewById(R.id.filter_list_view)).getChildAt(3).performClick();
        // Item 3 is the 100–200 range, which leaves only the scarf and closes the panel.
        awaitNames(goods, R.id.tv_product_goods_name, "羊毛围巾");
        assertEquals(View.GONE, list.findViewById(R.id.list_filter_container).getVisibility());

        // both hot lists rank all goods by popularity; a tap counts and opens the goods
        tap(categories, 3);
        Activity hotCakes = next(host, HotCakeListActivity.class);
        host.findViewById(R.id.hot_sell_more).performClick();
        Activity hotSells = next(host, HotSellListActivity.class);
        for (Activity hotList : new Activity[]{hotCakes, hotSells}) {
            RecyclerView rows = hotList.findViewById(R.id.hot_cake_list_view);
            await(() -> rows.getAdapter().getItemCount() == 7);
            // The top-ranked goods has a popularity of 200.
            assertEquals("龙井茶礼盒 200", text(rows.getChildAt(0), R.id.name_view) + " " + text(rows.getChildAt(0), R.id.favor_view));
            rows.getChildAt(1).performClick();
            assertEquals(102, next(hotList, CommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));
        }
        // Tapping row 1 in both lists sends goods 102's stored popularity to 122; the test waits
        // because the counting happens asynchronously.
        await(() -> server.state().find("goods", "id", 102).getIntValue("popularity") == 122);
    }
}
