/*
 * Applies for trial 1 from its detail, checks the recipient and the zero total on the
 * confirmation, and confirms. It then checks the toast, the order list opened next, and the order
 * added on the server. A second application from the same detail is refused. The detail activity
 * stays open, so it is the parent of both application screens.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.mm.ecommerce.OrdersTest;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.cn.ecommerce.R;

/** Applying for a free trial makes an order in review and opens the orders; a second application is refused. */
@RunWith(RobolectricTestRunner.class)
public class TrialOrderActivityTest extends OrdersTest {

    @Test
    public void applyingForATrialOpensTheOrdersOnce() throws Exception {
        login("U0001");
        Activity trial = open(TrialCommodityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrialCommodityDetailActivity.class).putExtra("ID", 1));
        tap(view(trial, R.id.buy_now_btn));
        Activity confirm = next(trial, TrialOrderActivity.class);
        // A free trial totals 0.0.
        assertEquals("王小明 ￥0.0", text(confirm, R.id.recipientsNameView) + " " + text(confirm, R.id.order_price_total_view));
        tap(view(confirm, R.id.confirm_order_btn));
        assertEquals("申请成功", toast());
        assertEquals(AllOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The newest order is the table's last entry, since confirming appended it.
        JSONObject order = server.state().table("orders").getJSONObject(server.state().table("orders").size() - 1);
        // The stored order has status 5 and one commodity of type 3 named after the trial good.
        assertEquals("5 羊绒手套 3", order.getIntValue("status") + " " + order.getJSONArray("commodities").getJSONObject(0).getString("commodityName")
                + " " + order.getJSONArray("commodities").getJSONObject(0).getIntValue("type"));

        tap(view(trial, R.id.buy_now_btn));
        Activity again = next(trial, TrialOrderActivity.class);
        // The server already holds this user's application, so the second confirm is refused with
        // a toast.
        tap(view(again, R.id.confirm_order_btn));
        assertEquals("您已申请过该试用", toast());
    }
}
