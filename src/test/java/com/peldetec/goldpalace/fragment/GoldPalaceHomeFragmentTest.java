/*
 * Logs in as U0001 and opens MainActivity on its first tab. It waits for the single banner page,
 * taps it and checks the page it opens. It then reads the six tile names in order and taps four of
 * the tiles, checking that each leads to its screen, a toast, or a web page with the expected
 * title or url.
 */
package com.peldetec.goldpalace.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.mm.ecommerce.activity.MweeWebViewActivity;
import cn.mm.framework.activity.WebViewActivity;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;
import com.peldetec.goldpalace.activity.PropertyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The GoldPalace home tab, its community's banners and its six tiles. */
@RunWith(RobolectricTestRunner.class)
public class GoldPalaceHomeFragmentTest extends GoldPalaceTest {

    @Test
    public void bannersAndTilesOpenTheirScreens() throws Exception {
        login("U0001");
        MainActivity main = main(0).get();
        ViewPager banners = main.findViewById(R.id.vp_banner);
        // The banner adapter fills only once the server answers, so the wait is for a count of
        // exactly one page.
        await(() -> banners.getAdapter().getCount() == 1);
        laidOut(banners).findViewById(R.id.banner_image).performClick();
        assertTrue(next(main, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/gp.html"));

        RecyclerView tiles = laidOut((RecyclerView) main.findViewById(R.id.rv_jinting_index));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            names.add(text(tiles.getChildAt(i), R.id.category_name_view));
        }
        assertEquals(asList("物业动态", "快递收发", "缴费", "进入KING", "餐饮排队", "天气"), names);
        // Tiles 2 and 3 are not tapped. Tile 1 only shows the to-come toast, so no screen is
        // expected after tapping it.
        tapRow(tiles, 0);
        next(main, PropertyFragmentActivity.class);
        tapRow(tiles, 1);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        tapRow(tiles, 4);
        assertEquals("美食餐饮", next(main, MweeWebViewActivity.class).getIntent().getStringExtra("title"));
        tapRow(tiles, 5);
        assertEquals("http://weather.qq.com/", next(main, WebViewActivity.class).getIntent().getStringExtra("url"));
    }
}
