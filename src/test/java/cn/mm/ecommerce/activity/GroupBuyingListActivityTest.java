/*
 * Drives the home screen's first two shop tiles as a logged-in user. The first leads through the
 * group list, its stage tabs and a group's detail to the group order screen; the second through
 * the trial list and a trial's detail to the trial order screen. Each screen is reached from the
 * one before through next(), so the steps must run in this order. The waits poll both the UI and
 * the fake server's state because the screens load asynchronously.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.ecommerce.CatalogueTest;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.TrialDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyingListActivityTest extends CatalogueTest {

    @Test
    public void groupsAndTrialsListByStageAndTheirDetailsLeadToTheirOrders() throws Exception {
        login("13800000002", "U0002");
        FragmentActivity home = center88(0);
        // The second tile's shop name is filled in by a request; waiting for it keeps the clicks
        // below from landing on a home screen that has not loaded.
        await(() -> text(home.findViewById(R.id.fl_shop_mall_index_two), R.id.tv_shop_ol_mall_name).length() > 0);

        home.findViewById(R.id.fl_shop_mall_index_one).performClick();
        Activity groups = next(home, GroupBuyingListActivity.class);
        RecyclerView list = groups.findViewById(R.id.rv_goods_limited_time_offers);
        awaitNames(list, R.id.textView, "明前龙井茶礼盒");
        // Price and remaining share come from two text views of the same first row, joined by a
        // space.
        assertEquals("￥238.0 剩余:60%", text(list.getChildAt(0), R.id.textView9) + " " + text(list.getChildAt(0), R.id.textView5));
        TabLayout tabs = groups.findViewById(R.id.tab_layout);
        // Switching to the second tab and back checks that each tab reloads its own rows rather
        // than keeping the other tab's.
        tabs.getTabAt(1).select();
        awaitNames(list, R.id.textView, "亚麻抱枕");
        tabs.getTabAt(0).select();
        awaitNames(list, R.id.textView, "明前龙井茶礼盒");
        tap(list, 0);
        GroupBuyingDetailActivity group = next(groups, GroupBuyingDetailActivity.class);
        // Opening the detail raises the group's popularity on the server; the wait polls the
        // server state until it reads 53.
        await(() -> server.state().find("groups", "id", 1).getIntValue("popularity") == 53);
        // this user has joined the group; joining again asks the store's freight first
        TextView join = group.findViewById(R.id.buy_now_btn);
        await(() -> "已参团（再来一单）".contentEquals(join.getText()) && text(group.getWindow().getDecorView(), R.id.commodity_title_view).length() > 0);
        join.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.bottom_sheet_size)).getChildAt(0).performClick();
        // The first size option in the sheet is picked before the sheet is submitted.
        sheet.findViewById(R.id.bottom_sheet_submit).performClick();
        // The order screen starts only after the submit's request returns, so the test waits for a
        // pending started activity before next() takes it.
        await(() -> org.robolectric.Shadows.shadowOf(group).peekNextStartedActivity() != null);
        Intent order = next(group, GroupBuyingOrderActivity.class).getIntent();
        // The amount extra must be exactly 0; -1 is the default and would show the extra was
        // missing.
        assertEquals(0f, order.getFloatExtra("amount", -1), 0);
        assertEquals(205, ((CartEntity) order.getParcelableExtra("CartEntity")).getCommodity_id());

        // trials: the free ones first; a free trial is applied for on TrialOrderActivity
        home.findViewById(R.id.fl_shop_mall_index_two).performClick();
        Activity trials = next(home, GoodsTrialListActivity.class);
        RecyclerView trialList = trials.findViewById(R.id.goods_trial_recycler_view);
        // The awaited labels come from textView3 of the rows, so the free trial's label comes
        // before the postage-paid one.
        awaitNames(trialList, R.id.textView3, "免费试用 付邮试用");
        assertEquals("羊绒手套", text(trialList.getChildAt(0), R.id.textView));
        tap(trialList, 0);
        TrialCommodityDetailActivity trial = next(trials, TrialCommodityDetailActivity.class);
        TextView apply = trial.findViewById(R.id.buy_now_btn);
        await(() -> "立即申请试用".contentEquals(apply.getText()));
        // As with groups, opening a trial's detail raises its popularity, here to 22.
        await(() -> server.state().find("trials", "id", 1).getIntValue("popularity") == 22);
        apply.performClick();
        // Applying passes the trial's detail as a serializable extra, and its id must be that of
        // the first trial tapped.
        assertEquals(1, ((TrialDetail) next(trial, TrialOrderActivity.class).getIntent().getSerializableExtra("trialDetail")).getId());
    }
}
