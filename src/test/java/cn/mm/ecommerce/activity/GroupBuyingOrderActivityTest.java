/*
 * Logs in, opens group 1's detail, picks a spec and confirms to reach the order confirmation. It
 * then switches to the second saved address and confirms. The checks span the payment intent, the
 * order stored on the fake server, the group's sale count and whether the confirmation screen is
 * closing, so all of them depend on the confirm tap having run its request.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.mm.ecommerce.OrdersTest;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.cn.ecommerce.R;

/** Joining a group to another address applies and goes on to pay the group's order. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyingOrderActivityTest extends OrdersTest {

    @Test
    public void joiningAGroupMakesAnUnpaidOrderAndOpensPayment() throws Exception {
        login("U0001");
        Activity group = open(GroupBuyingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupBuyingDetailActivity.class).putExtra("ID", 1));
        tap(view(group, R.id.buy_now_btn));
        tap(inDialog("250g"));
        tap(inDialog("确定"));
        Activity confirm = next(group, GroupBuyingOrderActivity.class);
        // Before any change, the confirmation shows the default address's recipient and the group
        // price of 238.0.
        assertEquals("王小明 ￥238.0", text(confirm, R.id.recipientsNameView) + " " + text(confirm, R.id.order_price_total_view));

        tap(view(confirm, R.id.address_container));
        Activity addresses = next(confirm, AddressManagementActivity.class);
        ListView list = (ListView) view(addresses, R.id.list_view1);
        // Chooses the address at position 1; back() then returns to the confirmation with that
        // choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        back(confirm, addresses);
        tap(view(confirm, R.id.confirm_order_btn));

        // getNextStartedActivity consumes the started intent, so it is read only once, here.
        Intent payment = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName() + " 238.0", payment.getComponent().getClassName() + " " + payment.getFloatExtra("amount", 0));
        JSONObject order = order(payment.getStringExtra("orderId"));
        // The stored order must be unpaid (status 0) and priced 238.0. It must carry the recipient
        // of the chosen second address and list a commodity of type 4 whose relativeId 1 is the
        // group that was opened.
        assertEquals("0 238.0 王明 4 1", order.getIntValue("status") + " " + order.getFloatValue("priceTotal") + " " + order.getString("name")
                + " " + order.getJSONArray("commodities").getJSONObject(0).getIntValue("type")
                + " " + order.getJSONArray("commodities").getJSONObject(0).getIntValue("relativeId"));
        // Joining raises the group's sale count on the server, read here as 41.
        assertEquals(41, server.state().find("groups", "id", 1).getIntValue("sale"));
        assertTrue(confirm.isFinishing());
    }
}
