/*
 * As U0001 on MainActivity's third tab, taps the repair and gardening buttons and checks that each
 * opens its form. It then taps the payments button, which opens nothing and only shows a toast.
 */
package com.peldetec.goldpalace.fragment;

import static org.junit.Assert.assertEquals;

import cn.mm.ecommerce.onlineproperty.activity.GardeningRentalActivity;
import cn.mm.ecommerce.onlineproperty.activity.MaintenanceActivity;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The life services tab; maintenance and gardening open their forms, the rest are to come. */
@RunWith(RobolectricTestRunner.class)
public class LifeServiceFragmentTest extends GoldPalaceTest {

    @Test
    public void maintenanceAndGardeningOpenTheirForms() throws Exception {
        login("U0001");
        MainActivity main = main(2).get();
        main.findViewById(R.id.repair_btn).performClick();
        // Looking up the submit button checks that the maintenance form's layout was inflated; the
        // result itself is not asserted.
        next(main, MaintenanceActivity.class).findViewById(R.id.btn_maintenance_submit);
        main.findViewById(R.id.gardening_btn).performClick();
        next(main, GardeningRentalActivity.class);
        main.findViewById(R.id.payments_btn).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
