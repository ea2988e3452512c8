/*
 * Checks the cart list grouped by store, with rows for store headers, lines and discounts, and how
 * ticking a line, a store or the footer changes the total and count. It then raises a quantity,
 * changes a spec in edit mode and deletes a line, checking each change against the fake server's
 * carts table. Row indexes shift after the delete, so every check reads the rows as they stand.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.mm.ecommerce.OrdersTest;
import cn.mm.external.widget.SmoothCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.cn.ecommerce.R;

/** The cart by store; selecting a line, a store or all moves the totals; quantity, spec and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest extends OrdersTest {

    @Test
    public void selectionsMoveTheTotalsAndEditsReachTheServer() throws Exception {
        login("U0001");
        Activity cart = open(ShoppingCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        assertEquals("金廷旗舰店", text(row(cart, R.id.products_list_view, 0), R.id.store_name_view));
        assertEquals("羊毛围巾", text(row(cart, R.id.products_list_view, 1), R.id.commodity_name_view));
        assertEquals("满300减30", text(row(cart, R.id.products_list_view, 2), R.id.discount_name_view));
        assertEquals("-30.0", text(row(cart, R.id.products_list_view, 2), R.id.discount_value_view));
        assertEquals("金廷茶社", text(row(cart, R.id.products_list_view, 3), R.id.store_name_view));
        // Nothing is selected at first, so the total is 0.0 and the count 0.
        assertEquals("合计: ￥0.0 结算(0)", totals(cart));

        tap(row(cart, R.id.products_list_view, 1).findViewById(R.id.checkbox_view));
        assertEquals("合计: ￥318.0 结算(2)", totals(cart));
        tap(row(cart, R.id.products_list_view, 3).findViewById(R.id.checkbox_view_11));
        // The second store's checkbox adds 268.0 (586.0 − 318.0) to the total and one to the
        // count.
        assertEquals("合计: ￥586.0 结算(3)", totals(cart));
        // Once everything is ticked the footer checkbox shows checked, and tapping it again clears
        // all.
        assertTrue(((SmoothCheckBox) view(cart, R.id.checkbox_view_footer).findViewById(R.id.scb)).isChecked());
        tap(view(cart, R.id.checkbox_view_footer));
        assertEquals("合计: ￥0.0 结算(0)", totals(cart));

        tap(find(row(cart, R.id.products_list_view, 4), "＋"));
        // The plus on row 4 raises cart 2's quantity on the server to 2.
        assertEquals(2, server.state().find("carts", "id", 2).getIntValue("qty"));

        tap(view(cart, "编辑"));
        // The discount row keeps its value in edit mode.
        assertEquals("-30.0", text(row(cart, R.id.products_list_view, 2), R.id.discount_value_view));
        tap(row(cart, R.id.products_list_view, 4).findViewById(R.id.mode_type_item));
        tap(inDialog("500g"));
        tap(inDialog("确定"));
        // The chosen spec is saved on cart 2.
        assertEquals("500g", server.state().find("carts", "id", 2).getString("spec"));
        tap(row(cart, R.id.products_list_view, 1).findViewById(R.id.commodity_del_btn));
        assertNull(server.state().find("carts", "id", 1));
        // Deleting cart 1 takes the first store's rows away, so the second store's header moves to
        // row 0.
        assertEquals("金廷茶社", text(row(cart, R.id.products_list_view, 0), R.id.store_name_view));
        // Tapping "确定" leaves edit mode with the list unchanged.
        tap(view(cart, "确定"));
        assertEquals("金廷茶社", text(row(cart, R.id.products_list_view, 0), R.id.store_name_view));
        tap(view(cart, R.id.checkbox_view_footer));
        // Selecting all now totals 536.0 for a count of 2, after the quantity and spec changes.
        assertEquals("合计: ￥536.0 结算(2)", totals(cart));
    }

    /**
     * Joins the total text and the pay button label, so one assertion covers both.
     */
    private static String totals(Activity cart) {
        return text(cart, R.id.price_total_tv) + " " + text(cart, R.id.pay_btn);
    }
}
