/*
 * Drives the orders screen for user U0001 through two scenarios. The first reads the order headers
 * and the unpaid badge, cancels one unpaid order, and intercepts the payment intent. It fakes a
 * successful payment by setting the server status and feeding a result back, then opens an order's
 * detail and its goods. The second checks that a footer that once showed the pay button hides it
 * after the list reloads with a shipped order. Each order takes three rows (header, one goods row,
 * footer), so headers reads every third row, and badgeView searches the view tree for the badge.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.OrdersTest;
import cn.mm.ecommerce.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.cn.ecommerce.R;

/** The orders by state with the unpaid badge; cancel one, pay one, and an order's detail and goods. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderActivityTest extends OrdersTest {

    @Test
    public void tabsBadgeCancelPayAndDetail() throws Exception {
        login("U0001");
        Activity orders = open(AllOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class));
        // Reads rows 0, 3 and 6: two unpaid orders and one awaiting a comment.
        assertEquals("20240502110000002 待支付 20240501100000001 待支付 20240420090000003 待评价", headers(orders, 3));
        // The badge counts the two unpaid orders.
        assertEquals("2", badge(orders));

        ((TabLayout) view(orders, R.id.header_nav_bar)).getTabAt(1).select();
        settle();
        assertEquals("20240502110000002 待支付 20240501100000001 待支付", headers(orders, 2));
        // In the unpaid tab, row 5 is the second order's footer (rows 3 to 5), so this cancels the
        // older order.
        tap(find(row(orders, R.id.all_order_recycle_view, 5), "取消订单"));
        // After the cancel, the stored status is 4, one unpaid order remains listed, and the badge
        // drops to 1.
        assertEquals("操作成功 4 20240502110000002 待支付 1", toast() + " " + order("20240501100000001").getIntValue("status")
                + " " + headers(orders, 1) + " " + badge(orders));

        // Row 2 is the first order's footer, which holds the pay button.
        tap(find(row(orders, R.id.all_order_recycle_view, 2), "支付"));
        // The payment screen is only recorded, not run, so its intent is checked for the amount
        // and order id.
        Intent pay = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName() + " 196.0 20240502110000002", pay.getComponent().getClassName()
                + " " + pay.getFloatExtra("amount", 0) + " " + pay.getStringExtra("orderId"));
        // Because no payment actually happens, the server status is set to 1 by hand before the OK
        // result is delivered, so the reload sees a paid order.
        order("20240502110000002").put("status", 1);
        shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, null);
        settle();
        // With nothing left unpaid, this tab shows its empty view and the badge is hidden.
        assertEquals(View.VISIBLE, view(orders, R.id.order_empty_view).getVisibility());
        assertEquals(View.GONE, badgeView(orders.getWindow().getDecorView()).getVisibility());
        ((TabLayout) view(orders, R.id.header_nav_bar)).getTabAt(2).select();
        settle();
        // Status 1 appears under tab 2 as awaiting shipment.
        assertEquals("20240502110000002 待发货", headers(orders, 1));

        tap(row(orders, R.id.all_order_recycle_view, 0).findViewById(R.id.order_detail_btn));
        Activity detail = next(orders, OrderDetailActivity.class);
        assertEquals("20240502110000002 ￥196.0 ￥0.0 王小明 上海市市辖区黄浦区南京东路100号", text(detail, R.id.order_number_tv) + " "
                + text(detail, R.id.total_view) + " " + text(detail, R.id.distribution_price_view) + " "
                + text(detail, R.id.recipientsNameView) + " " + text(detail, R.id.recipientsAddsView));
        assertEquals("白茶饼 x2", text(detail, R.id.commodity_name_v) + " " + text(detail, R.id.commodity_qty_v));
        // Tapping the first goods line opens goods 206, passed through the "ID" extra.
        tap(((ViewGroup) view(detail, R.id.commodity_list_view)).getChildAt(0));
        Intent goods = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName() + " 206", goods.getComponent().getClassName() + " " + goods.getIntExtra("ID", 0));
    }

    @Test
    public void aShippedOrderShowsNoButtonInAFooterThatShowedPay() throws Exception {
        login("U0001");
        Activity orders = open(AllOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class));
        // Row 2 is the first order's footer, which starts out as the pay button.
        assertEquals("支付", text(row(orders, R.id.all_order_recycle_view, 2), R.id.tv_order_footer_right));
        // Shipped meanwhile; a tab switch loads the list again into the same footers
        order("20240502110000002").put("status", 2);
        ((TabLayout) view(orders, R.id.header_nav_bar)).getTabAt(1).select();
        settle();
        ((TabLayout) view(orders, R.id.header_nav_bar)).getTabAt(0).select();
        settle();
        assertEquals("20240502110000002 待收货", headers(orders, 1));
        // The reload after the status change must set the right footer view to GONE rather than
        // leave the pay button from before.
        assertEquals(View.GONE, row(orders, R.id.all_order_recycle_view, 2).findViewById(R.id.tv_order_footer_right).getVisibility());
    }

    /** The order numbers and states of the first orders listed (each a header, its goods and a footer). */
    private static String headers(Activity orders, int count) {
        StringBuilder headers = new StringBuilder();
        // i counts orders while position steps by 3; count 2 reads rows 0 and 3, assuming each
        // order has exactly one goods row.
        for (int i = 0, position = 0; i < count; i++, position += 3) {
            View header = row(orders, R.id.all_order_recycle_view, position);
            headers.append(i == 0 ? "" : " ").append(text(header, R.id.tv_order_header_order_no)).append(" ")
                    .append(text(header, R.id.tv_order_header_order_status));
        }
        return headers.toString();
    }

    private static String badge(Activity orders) {
        // A tree without a BadgeView returns null here and makes the cast call fail.
        return ((BadgeView) badgeView(orders.getWindow().getDecorView())).getText().toString();
    }

    private static View badgeView(View view) {
        // Children are searched before the node itself, so the deepest-first BadgeView found in
        // child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = badgeView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof BadgeView ? view : null;
    }
}
