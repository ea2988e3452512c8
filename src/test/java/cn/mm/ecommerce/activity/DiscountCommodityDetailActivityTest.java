/*
 * Checks a limited-time offer from the shop tab of the home host: its countdown, its prices, and
 * the offers list split into ongoing and upcoming tabs. The single offer opens a detail whose
 * countdown is based on the server's start time. The "more" link opens a list whose first tab
 * holds the ongoing scarf. Its second tab holds an upcoming tea item that opens detail id 2.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class DiscountCommodityDetailActivityTest extends CatalogueTest {

    @Test
    public void offerCountsDownFromTheServersTimeAndTheListSplitsOngoingFromUpcoming() throws Exception {
        FragmentActivity host = center88(2);
        RecyclerView offers = host.findViewById(R.id.shop_index_sale_lv);
        await(() -> offers.getChildCount() == 1);
        tap(offers, 0);
        DiscountCommodityDetailActivity detail = next(host, DiscountCommodityDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        await(() -> text(page, R.id.commodity_inventory_text_view).length() > 0);

        // the offer ends 50 hours after the server started, a moment ago
        assertTrue(text(page, R.id.commodity_inventory_text_view), text(page, R.id.commodity_inventory_text_view).startsWith("剩余2 天 1 小时 59 分"));
        assertEquals("羊毛围巾 秋冬加厚 ￥129.0 原价: ￥199.0", text(page, R.id.commodity_title_view) + " "
                + text(page, R.id.commodity_price_view) + " " + text(page, R.id.commodity_origin_price));
        // Waits until the server's popularity for goods 101 reads 87 before going on.
        await(() -> server.state().find("goods", "id", 101).getIntValue("popularity") == 87);

        host.findViewById(R.id.discounts_more).performClick();
        Activity more = next(host, LimitedTimeOffersMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.rv_goods_limited_time_offers);
        awaitNames(list, R.id.textView, "羊毛围巾 秋冬加厚");
        // The list's countdown is derived from the same end time as the detail's, so it starts
        // with the same figures.
        assertTrue(text(list.getChildAt(0), R.id.textView8).startsWith("2 天 1 小时 59 分"));
        ((TabLayout) more.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 swaps in the upcoming offers, whose only item is the tea.
        awaitNames(list, R.id.textView, "福鼎白茶饼");
        assertEquals("￥79.0", text(list.getChildAt(0), R.id.textView9));
        list.getChildAt(0).performClick();
        assertEquals(2, next(more, DiscountCommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));
    }
}
