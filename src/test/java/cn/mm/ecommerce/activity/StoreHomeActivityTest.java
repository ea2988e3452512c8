/*
 * Opens a store from a hot good's detail and checks its goods, its categories and its title. It
 * then opens a category's goods list and one of the store's goods. The waits are used because both
 * lists fill asynchronously.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;

import cn.mm.ecommerce.CatalogueTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class StoreHomeActivityTest extends CatalogueTest {

    @Test
    public void storeHomeShowsTheStoresGoodsAndCategories() throws Exception {
        CommodityDetailActivity detail = hotGoods(2);
        detail.findViewById(R.id.shop_detail_btn).performClick();
        StoreHomeActivity store = next(detail, StoreHomeActivity.class);
        RecyclerView goods = store.findViewById(R.id.store_commodity_rv);
        RecyclerView categories = store.findViewById(R.id.store_category_rv);

        // the store's four goods, most popular first
        await(() -> goods.getAdapter().getItemCount() == 4);
        // The count wait covers all four goods, while this name check reads three of them.
        awaitNames(goods, R.id.s_info_view, "真丝衬衫 羊毛围巾 羊绒手套");
        awaitNames(categories, R.id.store_category_name_view, "服饰 家居");
        assertEquals("金廷旗舰店", ((CollapsingToolbarLayout) store.findViewById(R.id.toolbar_layout)).getTitle().toString());

        // The second category opens a goods list for that category.
        tap(categories, 1);
        GoodsListActivity list = next(store, GoodsListActivity.class);
        awaitNames(list.findViewById(R.id.goods_list_recycle_view), R.id.tv_product_goods_name, "紫砂杯 亚麻抱枕");
        tap(goods, 2);
        // The good at position 2 opens the detail of commodity 103.
        assertEquals(103, next(store, CommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));
    }
}
