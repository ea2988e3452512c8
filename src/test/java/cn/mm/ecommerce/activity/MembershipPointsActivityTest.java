/*
 * Opens the points screen from the "my" tab and spends points on three stock rows in turn,
 * checking the balance after each. Each step depends on the balance the previous one left, so the
 * order of the taps matters. The test ends on the coupons screen.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.mm.ecommerce.AccountTest;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The points balance, exchanging a coupon and goods, too few points; then my coupons. */
@RunWith(RobolectricTestRunner.class)
public class MembershipPointsActivityTest extends AccountTest {

    @Test
    public void pointsBuyCouponsAndGoodsWhileTheyLast() throws Exception {
        login("U0001");
        MainActivity main = myTab();
        tap(main, R.id.my_points);
        MembershipPointsActivity points = next(main, MembershipPointsActivity.class);
        assertEquals("1600", text(points, R.id.my_credits_view));
        assertEquals("300", text(points, R.id.current_month_credits_view));
        RecyclerView stocks = (RecyclerView) view(points, R.id.rv_membership_points);
        // One item comes before the three stock rows; the stock rows are positions 1 to 3, tapped
        // below.
        assertEquals(1 + 3, stocks.getAdapter().getItemCount());

        tapRow(stocks, 1); // 10元代金券, 500
        assertEquals("兑换成功，本次消耗500积分", toast());
        // 1600 less 500 leaves 1100.
        assertEquals("1100", text(points, R.id.my_credits_view));

        tapRow(stocks, 2); // 金廷保温杯, 1000, posted
        // A posted item asks for a delivery address in a dialog before any points are taken.
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.et_name)).setText("王明");
        ((TextView) address.findViewById(R.id.et_phone)).setText("13800000001");
        ((TextView) address.findViewById(R.id.et_address)).setText("金廷花园1号楼1201");
        tap(address.findViewById(R.id.tv_ok));
        // 1100 less 1000 leaves 100.
        assertEquals("100", text(points, R.id.my_credits_view));
        JSONObject posted = server.state().table("pointDeliveries").getJSONObject(0);
        // The stored address is the typed street part prefixed with a province and district that
        // were not typed here.
        assertEquals("上海市,浦东新区,金廷花园1号楼1201", posted.getString("address"));

        tapRow(stocks, 3); // 100元代金券, 5000
        assertEquals("积分不足, 本次兑换需要5000积分", toast());
        // With 100 points against a cost of 5000 the exchange is refused, and the server balance
        // stays at 100.
        assertEquals(100, server.state().find("memberPoints", "phoneNumber", "13800000001").getIntValue("amount"));

        tap(main, R.id.my_coupons);
        MyCouponsActivity coupons = next(main, MyCouponsActivity.class);
        assertEquals(2, ((RecyclerView) view(coupons, R.id.rv_coupons)).getAdapter().getItemCount());
    }
}
