/*
 * Opens goods detail 2's third tab and waits for its "more" link, whose first preview comment must
 * be the newest one. Following the link opens the full comment list. There the test waits for all
 * six comments, checks the first three names in newest-first order, and checks the top comment's
 * text.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.CatalogueTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class DetailCommentsMoreActivityTest extends CatalogueTest {

    @Test
    public void moreCommentsListsAllOfTheGoodsNewestFirst() throws Exception {
        CommodityDetailActivity detail = hotGoods(2);
        ((TabLayout) detail.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        View more = detail.findViewById(R.id.comments_list_more);
        // The link only becomes visible once the comments have loaded, so its visibility works as
        // the load signal.
        await(() -> more.getVisibility() == View.VISIBLE);
        assertEquals("赵敏", text(detail.findViewById(R.id.comments_list_view), R.id.user_name_view));

        more.performClick();
        DetailCommentsMoreActivity all = next(detail, DetailCommentsMoreActivity.class);
        RecyclerView comments = all.findViewById(R.id.comments_list_view);
        // Six items in the adapter shows the full list returned every comment, not just the
        // preview.
        await(() -> comments.getAdapter().getItemCount() == 6);
        awaitNames(comments, R.id.user_name_view, "赵敏 陈静 刘洋");
        assertEquals("限时价很划算", text(comments.getChildAt(0), R.id.comment_content_view));
    }
}
