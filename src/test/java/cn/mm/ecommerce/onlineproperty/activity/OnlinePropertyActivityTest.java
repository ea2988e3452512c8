/*
 * Drives the online property grid on the Center88 home. It opens each form by grid position, fills
 * it by resource names built from a form prefix and submits it. It then checks that each
 * submission appears in the server's serviceOrders table in order, and that the follow-up screen
 * or dialog shows it. The parking payment screen is checked separately: changing its period in a
 * number picker must update the price. The helpers work together: item opens a form, submit fills
 * and sends it, id turns field names into resource ids, and find locates the picker inside the
 * dialog.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import cn.mm.ecommerce.AccountTest;
import cn.mm.external.utils.NotificationCenter;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Online property from the Center88 home: the forms become service orders; the parking fee by period. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePropertyActivityTest extends AccountTest {

    @Test
    public void eachFormIsSubmittedAsAServiceOrderAndTheParkingFeeFollowsThePeriod() throws Exception {
        login("U0001");
        MainActivity main = main();
        // Posting toCenter88 switches the main activity to the Center88 home, where the online
        // property entry lives.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toCenter88);
        settle();
        tap(main, R.id.rl_online_property);
        OnlinePropertyActivity property = next(main, OnlinePropertyActivity.class);

        // A type picked, then another (submit picks box 1): the last one is sent
        MaintenanceActivity maintenance = item(property, 1, MaintenanceActivity.class);
        tap(maintenance, R.id.cb_maintenance_2);
        ServiceOrderSuccessActivity done = next(submit(maintenance, "maintenance"), ServiceOrderSuccessActivity.class);
        // Orders are read by index in submission order: 0 maintenance, 1 gardening rental, 2 water
        // service, then complaints and parking apply.
        JSONObject order = order(0);
        assertEquals(1, order.getIntValue("serviceType"));
        assertEquals("submitMaintenance", order.getString("service"));
        assertEquals("U0001", order.getString("createUser"));
        // The success screen shows the server's order id as the order number and echoes the
        // address that submit typed.
        assertEquals(order.getString("id"), text(done, R.id.tv_maintenance_ordered_order_no));
        assertEquals("金廷中心A座12层", text(done, R.id.tv_maintenance_ordered_address));

        next(submit(item(property, 2, GardeningRentalActivity.class), "gardening_rental"), ServiceOrderSuccessActivity.class);
        next(submit(item(property, 6, WaterServiceActivity.class), "water_service"), ServiceOrderSuccessActivity.class);
        assertEquals("submitWaterDelivery", order(2).getString("service"));

        ComplaintsActivity complaints = item(property, 5, ComplaintsActivity.class);
        submit(complaints, "complaints");
        // Complaints end in a dialog rather than a success screen, and dismissing it finishes the
        // form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_complaints_success_dismiss));
        assertTrue(complaints.isFinishing());

        ParkingApplyActivity apply = item(property, 7, ParkingApplyActivity.class);
        type(apply, R.id.et_parking_apply_car_num, "沪A12345");
        ParkingApplyServiceOrderSuccessActivity applied = next(submit(apply, "parking_apply"), ParkingApplyServiceOrderSuccessActivity.class);
        assertEquals("沪A12345", text(applied, R.id.tv_parking_apply_car_no));
        // Five forms have been submitted by now, so exactly five orders exist.
        assertEquals(5, server.state().table("serviceOrders").size());

        ParkingPaymentActivity payment = item(property, 4, ParkingPaymentActivity.class);
        // The default period is one month at 300元.
        assertEquals("1个月", text(payment, R.id.tv_parking_payment_period));
        assertEquals("300元", text(payment, R.id.tv_parking_payment_price));
        tap(payment, R.id.rl_parking_payment_select);
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setValue(3);
        tapInDialog("确定");
        assertEquals("12个月", text(payment, R.id.tv_parking_payment_period));
        // Setting the picker to value 3 selects 12 months, and the price becomes 12 × 300 = 3600元.
        assertEquals("3600元", text(payment, R.id.tv_parking_payment_price));
    }

    /**
     * Returns the service order at index i of the server's table.
     */
    private JSONObject order(int i) {
        return server.state().table("serviceOrders").getJSONObject(i);
    }

    /**
     * The grid child must already be laid out, because findViewByPosition returns only attached
     * views; the screen started by the tap must be of the given type.
     */
    private static <T extends Activity> T item(OnlinePropertyActivity property, int position, Class<T> screen) throws Exception {
        RecyclerView grid = (RecyclerView) view(property, R.id.rv_online_property);
        tap(grid.getLayoutManager().findViewByPosition(position));
        return next(property, screen);
    }

    /** Fills the form whose ids read et_NAME_..., cb_NAME_1 and btn_NAME_submit, and submits it. */
    private static Activity submit(Activity form, String name) throws Exception {
        type(form, id(form, "et_" + name + "_company_name"), "星云科技");
        if (form.findViewById(id(form, "et_" + name + "_company_address")) != null) {
            type(form, id(form, "et_" + name + "_company_address"), "金廷中心A座12层");
        }
        type(form, id(form, "et_" + name + "_contact"), "王明");
        type(form, id(form, "et_" + name + "_contact_tel"), "13800000001");
        type(form, id(form, "et_" + name + "_content"), "空调不制冷");
        ((CheckBox) view(form, id(form, "cb_" + name + "_1"))).setChecked(true);
        tap(form, id(form, "btn_" + name + "_submit"));
        return form;
    }

    /**
     * Looks up a view id by resource name in the app's package; getIdentifier returns 0 when no
     * such id exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Searches depth-first and returns the first NumberPicker found, or null if the tree has none.
     */
    private static android.view.View find(android.view.View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
