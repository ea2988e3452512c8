/*
 * Adds twelve notices for project PROJECT1545FEB5090 to the server's own and reaches
 * PropertyFragmentActivity through the first home tile. It checks the top list's five titles and
 * that a row opens its notice page, and that the banner has two pages, only the first of which
 * links out. It then opens the full list from the navigation bar and checks that 15 notices load
 * first and 3 more load when scrolling to its end.
 */
package com.peldetec.goldpalace.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.mm.framework.activity.WebViewActivity;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;
import com.peldetec.goldpalace.activity.PropertyFragmentActivity;
import com.peldetec.goldpalace.activity.PropertyNotificationActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community's notices, the newest five with the banner, all of them page by page, each opening. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFragmentTest extends GoldPalaceTest {

    @Test
    public void topFiveAndBannerThenAllNoticesPageByPage() throws Exception {
        login("U0001");
        // day runs from 10 to 21, giving twelve notices with ids M10 to M21, each published at
        // 09:00 on that day of the month.
        for (int day = 10; day < 22; day++) {
            server.state().table("lockNotices").add(new JSONObject().fluentPut("noticeId", "M" + day).fluentPut("projectId", "PROJECT1545FEB5090")
                    .fluentPut("title", "五月通知" + day).fluentPut("summary", "").fluentPut("publishingDate", "2024-05-" + day + " 09:00:00"));
        }
        MainActivity main = main(0).get();
        tapRow(laidOut((RecyclerView) main.findViewById(R.id.rv_jinting_index)), 0);
        PropertyFragmentActivity property = next(main, PropertyFragmentActivity.class);

        RecyclerView top = laidOut((RecyclerView) property.findViewById(R.id.list));
        // Reading starts at child 1, skipping the first child. The five expected titles are
        // notices from the seed state, none of the twelve added above, and child 1 opens notice
        // N6.
        assertEquals(asList("绿化修剪", "物业费缴纳", "端午活动", "消防演练", "停水通知"), titles(top, 1));
        top.getChildAt(1).performClick();
        assertTrue(next(property, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/gp/notice/N6.html"));

        // the banner's two pages; only the first links somewhere
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) property.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        laidOut(pages).getChildAt(0).performClick();
        assertTrue(next(property, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/gp/fair.html"));

        tap(property.findViewById(R.id.navigation_bar).findViewWithTag(123));
        PropertyNotificationActivity all = next(property, PropertyNotificationActivity.class);
        RecyclerView list = all.findViewById(R.id.list);
        // The first page holds 15 notices. Scrolling to the last one and letting 2 s of looper
        // time pass requests the next page, and answered() waits for its reply. That brings the
        // count to 18, so 3 notices lie beyond the first page.
        assertEquals(15, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answered();
        assertEquals(18, list.getAdapter().getItemCount());
        list.scrollToPosition(17);
        idle();
        // The last position, 17, holds M10, the earliest day of the added notices.
        assertEquals("五月通知10", text(list.getLayoutManager().findViewByPosition(17), R.id.id));
        list.getLayoutManager().findViewByPosition(17).performClick();
        assertTrue(next(all, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/gp/notice/M10.html"));
    }

    private static List<String> titles(RecyclerView list, int from) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.id));
        }
        return titles;
    }
}
