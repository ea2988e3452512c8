/*
 * Selects every cart line, checks out, and verifies the recipient, discount, freight and total on
 * the confirmation screen. It then switches the address, types a remark and confirms. The result
 * is followed into the payment intent, the stored order and the carts table, which must be empty
 * afterwards.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.ecommerce.OrdersTest;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.cn.ecommerce.R;

/** Checkout of the chosen lines with an address, a remark, discounts and freight, to payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest extends OrdersTest {

    @Test
    public void theChosenLinesBecomeAnOrderThatOpensPayment() throws Exception {
        login("U0001");
        Activity cart = open(ShoppingCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        tap(view(cart, R.id.checkbox_view_footer));
        tap(view(cart, R.id.pay_btn));
        Activity confirm = next(cart, OrderConfirmActivity.class);
        assertEquals("王小明 上海市市辖区黄浦区南京东路100号", text(confirm, R.id.recipientsNameView) + " " + text(confirm, R.id.recipientsAddsView));
        // Discount title, discount value and freight are joined into one string; the total is
        // asserted separately below.
        assertEquals("满300减30 -30.0 10.0", text(confirm, R.id.activity_topic_view) + " " + text(confirm, R.id.discount_price_view)
                + " " + text(confirm, R.id.carriage_view));
        assertEquals("￥566.0", text(confirm, R.id.order_price_total_view));

        tap(view(confirm, R.id.address_container));
        Activity addresses = next(confirm, AddressManagementActivity.class);
        ListView list = (ListView) view(addresses, R.id.list_view1);
        // Position 1 is the second saved address; back() returns with it chosen, which changes the
        // recipient shown.
        list.performItemClick(list.getChildAt(1), 1, 1);
        back(confirm, addresses);
        assertEquals("王明", text(confirm, R.id.recipientsNameView));
        ((TextView) view(confirm, R.id.remark_view)).setText("请用礼盒包装");
        tap(view(confirm, R.id.confirm_order_btn));

        Intent payment = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The float extra is compared with zero tolerance, so the amount must be exactly 566.
        assertEquals(566f, payment.getFloatExtra("amount", 0), 0);
        JSONObject order = order(payment.getStringExtra("orderId"));
        // The order stores the second address, and its notes are the store's name, a full-width
        // colon and the typed remark.
        assertEquals("0 566.0 浙江省杭州市西湖区文三路8号 金廷旗舰店：请用礼盒包装", order.getIntValue("status") + " " + order.getFloatValue("priceTotal")
                + " " + order.getString("address") + " " + order.getString("notes"));
        // Every cart line was ordered, so none remain on the server.
        assertTrue(server.state().table("carts").isEmpty());
    }
}
