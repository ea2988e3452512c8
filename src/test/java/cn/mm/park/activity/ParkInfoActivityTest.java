/*
 * Checks ParkInfoActivity's parking details for U0002's car 沪A12345 and the screens it opens.
 * open() logs in, stores the plate in the prefs, sets up the activity from an intent flagged
 * FORM_FIND_CAR and waits for the server. The fee test changes the parked minutes on the server,
 * then pauses and resumes to see the new fee. The pay test follows the order into PaymentActivity,
 * where both payment channels leave the order unpaid. The last test opens the route to the car.
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.answered;
import static cn.mm.park.ParkTestSupport.login;
import static cn.mm.park.ParkTestSupport.started;
import static cn.mm.park.ParkTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.mm.ecommerce.activity.PaymentActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import mallserver.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The parked car's fee, its payment (Alipay and WeChat answer unpaid) and the way to it. */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    private ActivityController<ParkInfoActivity> controller;
    private ParkInfoActivity activity;

    @Before
    public void open() throws Exception {
        login(server, "U0002");
        Prefs.with(RuntimeEnvironment.getApplication()).write("CAR_NO", "沪A12345");
        controller = Robolectric.buildActivity(ParkInfoActivity.class, new Intent().putExtra("FORM_FIND_CAR", true)).setup();
        activity = controller.get();
        answered();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFeeTimesAndRefreshesOnResume() throws Exception {
        // The car entered 130 minutes before the server's start time; 130 / 60 is 2.1666…, shown
        // as 2.17 hours.
        long entry = server.state().startTime - 130 * 60000;
        assertEquals("沪A12345", text(R.id.tv_parking_info_car_no));
        assertEquals("B2-015", text(R.id.tv_park_no));
        assertEquals("10.0元", text(R.id.tv_amount));
        assertEquals("2.17小时", text(R.id.tv_parking_during));
        // The entry time is formatted in local time on two lines, date first and then time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss").format(new Date(entry)), text(R.id.tv_parking_time));

        // Raising the parked minutes to 250 on the server and resuming shows a fee of 20.0 instead
        // of 10.0, so resume fetches the fee again.
        server.state().find("parkedCars", "carCode", "沪A12345").put("parkedMinutes", 250);
        controller.pause().resume();
        answered();

        assertEquals("20.0元", text(R.id.tv_amount));
    }

    @Test
    public void payHandsTheOrderToPaymentWhereAlipayAndWeChatAnswerUnpaid() throws Exception {
        // Parking orders are keyed by carcode, in lower case.
        JSONObject order = server.state().find("parkingOrders", "carcode", "沪A12345");
        tap(activity.findViewById(R.id.btn_pay));
        Intent pay = started(activity);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getString("orderNo"), pay.getStringExtra("orderId"));
        // The amount is passed as a float and must equal 10 with no tolerance.
        assertEquals(10f, pay.getFloatExtra("amount", 0), 0);
        assertEquals(1, PaySourceType.getType(activity));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        payment.findViewById(R.id.pay_ali_view).performClick();
        // The Alipay result arrives later, so the test waits for its failure toast.
        ServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        payment.findViewById(R.id.pay_wei_xin_view).performClick();

        // The last request in WXAPIFactory.SENT is the WeChat pay request, which carries the order
        // number as its prepayId.
        PayReq wx = (PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(order.getString("orderNo"), wx.prepayId);
        assertEquals("1000", wx.extData);
        // Since neither channel pays, the payment screen stays open and the order stays unpaid.
        assertFalse(payment.isFinishing());
        assertFalse(order.getBooleanValue("paid"));
    }

    @Test
    public void takeTheCarOpensTheRouteToIt() throws Exception {
        activity.findViewById(R.id.btn_take_car).performClick();
        Intent map = started(activity);

        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("FORM_FIND_CAR", false));
        // The route opens the map at the car's space, P-B2-015.
        assertEquals("P-B2-015", map.getStringExtra("POI_ID"));
    }
}
