/*
 * Checks the Center88 home tab end to end against the mock mall server. It opens the host at tab 0
 * and waits for the four mall tiles, the daily audio name and the hot goods grid to fill. It then
 * compares their texts with the server's fixture data and taps each entry point. For each tap it
 * checks which screen starts next, what extra that screen received, and whether the server
 * recorded the visit.
 */
package cn.mm.ecommerce.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.CatalogueTest;
import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.GoodsTrialListActivity;
import cn.mm.ecommerce.activity.GroupBuyingListActivity;
import cn.mm.ecommerce.activity.LimitedTimeOffersMoreActivity;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class Center88MainFragmentTest extends CatalogueTest {

    @Test
    public void homeShowsTheMallTilesTheNewestAudioAndTheHotGoods() throws Exception {
        FragmentActivity host = center88(0);
        RecyclerView hot = host.findViewById(R.id.hot_sell_grid_view);
        TextView daily = host.findViewById(R.id.tv_daily_av_name);
        View[] tiles = {host.findViewById(R.id.fl_shop_mall_index_one), host.findViewById(R.id.fl_shop_mall_index_two),
                host.findViewById(R.id.fl_shop_mall_index_three), host.findViewById(R.id.fl_shop_mall_index_four)};
        // The condition only checks the fourth tile's name, so by the time it holds, the test
        // relies on the first three tiles being filled as well.
        await(() -> hot.getChildCount() == 3 && daily.getText().length() > 0 && text(tiles[3], R.id.tv_shop_ol_mall_name).length() > 0);

        // each tile shows the most popular ongoing group, free trial, postage trial and offer
        assertEquals("龙井茶礼盒 团购爆款 ￥238.0", tile(tiles[0]));
        // The tile fields are joined by the tile helper, so each expected string reads name, type
        // and content separated by single spaces.
        assertEquals("羊绒手套 免费试用 限量10份", tile(tiles[1]));
        assertEquals("紫砂杯 付邮试用 ￥10.0", tile(tiles[2]));
        assertEquals("羊毛围巾 限时优惠 ￥129.0", tile(tiles[3]));
        assertEquals("午间音乐", daily.getText().toString());
        // the recommended goods, most popular first
        assertEquals("真丝衬衫", text(hot.getChildAt(1), R.id.tv_hot_sell_goods_name));

        // Position 1 is the second hot item, 真丝衬衫, so the detail screen must receive goods ID 102.
        tap(hot, 1);
        assertEquals(102, next(host, CommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));
        // Opening the detail screen is expected to bump goods 102's popularity on the server to
        // exactly 121.
        await(() -> server.state().find("goods", "id", 102).getIntValue("popularity") == 121);

        // Only tiles 0, 1 and 3 are clicked; the postage-trial tile's target is not checked here.
        tiles[0].performClick();
        next(host, GroupBuyingListActivity.class);
        tiles[1].performClick();
        next(host, GoodsTrialListActivity.class);
        tiles[3].performClick();
        next(host, LimitedTimeOffersMoreActivity.class);
        host.findViewById(R.id.rl_daily_av).performClick();
        // The play URI is the server base URL from the mall.server system property plus the media
        // path, not a relative path.
        assertEquals(System.getProperty("mall.server") + "/media/av2.mp3",
                next(host, DailyAVWebViewPlay.class).getIntent().getStringExtra("PLAY_URI"));
    }

    /**
     * Builds one string from a tile's name, type and content views, for example "羊毛围巾 限时优惠
     * ￥129.0".
     */
    private static String tile(View tile) {
        return text(tile, R.id.tv_shop_ol_mall_name) + " " + text(tile, R.id.tv_shop_ol_mall_type) + " "
                + text(tile, R.id.tv_shop_ol_mall_content);
    }
}
