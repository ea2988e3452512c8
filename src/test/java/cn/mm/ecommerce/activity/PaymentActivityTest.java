/*
 * Tests the payment screen in three ways. In the first, an order is tried by card, Alipay and
 * WeChat, each answer leaves it unpaid, and the user leaves for the order list. The second checks
 * the fen amount sent to WeChat for a fractional total, and the third a parking fee that a coupon
 * covers in full. WeChat requests are read back as the last entry of WXAPIFactory.SENT and toasts
 * through toast(), so stale toasts are cleared where one check must not see another's result.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.mm.ecommerce.OrdersTest;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.park.activity.ParkInfoActivity;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import mallserver.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mm.cn.ecommerce.R;

/** Paying by the Xingyun card, Alipay and WeChat leaves the order unpaid; a coupon that covers the bill pays it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends OrdersTest {

    @Test
    public void cardAlipayAndWeChatAnswerUnpaidAndPayLaterOpensTheOrders() throws Exception {
        login("U0001");
        // The card is tied to this user on the server, so the card payment option finds it.
        server.state().find("ecards", "cardCode", "6200880000001").put("userCode", "U0001");
        // The pay source type is set to 0 before the payment screen opens.
        PaySourceType.setType(RuntimeEnvironment.getApplication(), 0);
        Activity payment = open(PaymentActivity.class, new IntentBuilder().context(RuntimeEnvironment.getApplication())
                .activity(PaymentActivity.class).extra("amount", 169f).extra("orderId", "20240501100000001").extra("payFlag", 1).build());
        assertEquals("￥169.0", text(payment, R.id.price_tv));

        tap(view(payment, R.id.pay_xin_yun_view));
        // Choosing the card stores its code in Prefs under "CardCode".
        assertEquals("6200880000001", Prefs.with(payment).read("CardCode"));
        pay("135790");
        // A wrong password is refused at the password check.
        assertEquals("支付密码错误", toast());
        tap(view(payment, R.id.pay_xin_yun_view));
        // This password passes the check, but the payment itself fails, so the order stays unpaid.
        pay("246810");
        assertEquals("支付失败", toast());

        // The card's failure already left "支付失败" as the last toast; resetting makes the wait below
        // match only the Alipay result.
        ShadowToast.reset();
        tap(view(payment, R.id.pay_ali_view));
        ServerRule.await(() -> "支付失败".equals(toast()));
        tap(view(payment, R.id.pay_wei_xin_view));
        PayReq wx = (PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        // The prepay id carries the order id, and extData carries the amount in fen: 169.0 × 100 =
        // 16900.
        assertEquals("20240501100000001 16900", wx.prepayId + " " + wx.extData);
        // None of the three attempts paid the order, so its status is still 0.
        assertEquals(0, order("20240501100000001").getIntValue("status"));

        tap(view(payment, "暂不支付"));
        // Paying later opens the order list and closes the payment screen.
        assertEquals(AllOrderActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void weChatIsAskedForTheAmountRoundedToFen() throws Exception {
        login("U0001");
        Activity payment = open(PaymentActivity.class, new IntentBuilder().context(RuntimeEnvironment.getApplication())
                .activity(PaymentActivity.class).extra("amount", 2.1f).extra("orderId", "20240501100000001").extra("payFlag", 1).build());
        tap(view(payment, R.id.pay_wei_xin_view));
        // 2.1f * 100 is 209.99998: the fen are rounded, not cut
        PayReq wx = (PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        // Cutting the fen off would send 209; rounding sends 210.
        assertEquals("210", wx.extData);
    }

    @Test
    public void aCouponCoveringTheParkingFeePaysIt() throws Exception {
        login("U0001");
        // The plate number stored in Prefs is the one the parking screen works with.
        Prefs.with(RuntimeEnvironment.getApplication()).write("CAR_NO", "沪B67890");
        Activity park = open(ParkInfoActivity.class, new Intent().putExtra("FORM_FIND_CAR", true));
        tap(park.findViewById(cn.mm.park.R.id.btn_pay));
        Activity payment = next(park, PaymentActivity.class);
        // The parking fee shown is 5.0.
        assertEquals("￥5.0", text(payment, R.id.price_tv));

        tap(view(payment, R.id.pay_coupons_view));
        Activity coupons = next(payment, CouponChooseListActivity.class);
        assertEquals("20元代金券", text(row(coupons, R.id.rv_choose_coupon_list, 0), R.id.tv_coupon_name));
        // Ticking the 20-unit coupon more than covers the 5.0 fee.
        tap(row(coupons, R.id.rv_choose_coupon_list, 0).findViewById(R.id.rl_checkbox));
        back(payment, coupons);
        // With the total at 0.0, the payment succeeds without choosing a channel and the screen
        // closes.
        assertEquals("￥0.0 支付成功", text(payment, R.id.price_tv) + " " + toast());
        assertTrue(payment.isFinishing());
        JSONObject order = server.state().find("parkingOrders", "carcode", "沪B67890");
        assertTrue(order.getBooleanValue("paid"));
        // The used coupon's status on the server becomes "1".
        assertEquals("1", server.state().find("memberTickets", "ticketNo", 9001).getString("status"));
    }

    /** Types the pay password into the card's dialog and pays. */
    private static void pay(String password) throws Exception {
        // The latest dialog is the one opened by the card tap just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pass_word_et)).setText(password);
        tap(dialog.findViewById(R.id.pass_word_pay_btn));
        // Both a refused and an accepted password close the dialog, which is why the card option
        // is tapped again before the second try.
        assertFalse(dialog.isShowing());
    }
}
