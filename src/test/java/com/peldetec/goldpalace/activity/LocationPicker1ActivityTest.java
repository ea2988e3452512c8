/*
 * Runs location and Gp form screens that nothing in the app starts, each built from an intent
 * naming its class. The picker test filters communities by city, opens the room picker, recreates
 * the city screen while the room picker is open, and then returns the room to the new instance.
 * That instance has to answer with the full address and ids. The form test submits the two Gp
 * forms with fields left out or wrong, and reads the toast each check gives. open() builds and
 * sets up a screen, fill() sets text fields from id and text pairs, and names() reads a laid-out
 * list's rows.
 */
package com.peldetec.goldpalace.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app starts, from intents naming them: the city-first location picker and the Gp forms. */
@RunWith(RobolectricTestRunner.class)
public class LocationPicker1ActivityTest extends GoldPalaceTest {

    @Test
    public void aRoomPickedByCityCommunityBuildingAndRoom() throws Exception {
        login("U0002");
        // The controller is kept, not only the activity, so the screen can be recreated later.
        ActivityController<LocationPicker1Activity> screen = Robolectric.buildActivity(LocationPicker1Activity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), LocationPicker1Activity.class.getName())).setup();
        answered();
        LocationPicker1Activity cities = screen.get();
        ListView communities = cities.findViewById(R.id.branch_list_view);
        // The city list starts with 全国 and the community list starts unfiltered, showing both
        // communities.
        assertEquals(asList("全国", "上海市", "北京市"), names(cities.findViewById(R.id.trunk_list_view), R.id.trunk_item_name_view));
        assertEquals(asList("金廷八八", "京华苑"), names(communities, R.id.branch_item_name_view));
        // Picking 北京市 narrows the communities to that city's one.
        tapRow(cities.findViewById(R.id.trunk_list_view), R.id.trunk_item_name_view, "北京市");
        assertEquals(asList("京华苑"), names(communities, R.id.branch_item_name_view));

        tapRow(communities, R.id.branch_item_name_view, "京华苑");
        // Tapping a community opens the building and room picker for it.
        LocationPicker2Activity rooms = next(cities, LocationPicker2Activity.class);
        assertEquals(asList("A座"), names(rooms.findViewById(R.id.trunk_2_list_view), R.id.trunk_item_name_view));
        // The room picker sets its result here, but the result isn't handed back until after the
        // recreate.
        tapRow(rooms.findViewById(R.id.branch_2_list_view), R.id.branch_item_name_view, "301");
        // the picked community outlives the screen being recreated (a rotation) while the rooms are open
        cities = screen.recreate().get();
        answered();
        // The room result goes to the new instance, which must still know the community picked
        // before the recreate.
        returnTo(cities, rooms);
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // The address joins city, community, building and room, with the community, building and
        // room ids alongside, as in 北京市京华苑A座301.
        assertEquals("北京市京华苑A座301 PROJECT_JH01 B11 RA0301", picked.getStringExtra("address") + " " + picked.getStringExtra("communityId")
                + " " + picked.getStringExtra("buildingId") + " " + picked.getStringExtra("roomId"));
    }

    @Test
    public void theGpFormsCheckTheirFields() throws Exception {
        // No login is done, since these forms are only checked locally before anything is sent.
        GpMaintenanceActivity repair = open(GpMaintenanceActivity.class);
        repair.findViewById(R.id.btn_maintenance_submit).performClick();
        // The first check is the service type, before any text field.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) repair.findViewById(R.id.cb_maintenance_2)).setChecked(true);
        ((CheckBox) repair.findViewById(R.id.cb_maintenance_3)).setChecked(true);
        // Checking box 3 clears box 2, so only one service type is picked at a time.
        assertEquals(false, ((CheckBox) repair.findViewById(R.id.cb_maintenance_2)).isChecked());
        fill(repair, R.id.et_maintenance_company_name, "星云科技", R.id.et_maintenance_company_address, "1号楼1201",
                R.id.et_maintenance_contact, "王小明", R.id.et_maintenance_contact_tel, "12345");
        repair.findViewById(R.id.btn_maintenance_submit).performClick();
        // 12345 fails the phone check, so submit stops there with the phone toast.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        GpGardeningRentalActivity gardening = open(GpGardeningRentalActivity.class);
        ((CheckBox) gardening.findViewById(R.id.cb_gardening_rental_1)).setChecked(true);
        fill(gardening, R.id.et_gardening_rental_company_name, "星云科技", R.id.et_gardening_rental_company_address, "1号楼1201",
                R.id.et_gardening_rental_contact, "王小明", R.id.et_gardening_rental_contact_tel, "13800000001");
        gardening.findViewById(R.id.btn_gardening_rental_submit).performClick();
        // With every other field valid, the empty remarks field is what the gardening form
        // reports.
        assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        answered();
        return activity;
    }

    /**
     * The arguments are read as pairs, an Integer view id followed by the String to put in that
     * EditText.
     */
    private static void fill(Activity form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Lays the list out first, because unlaid rows have no child views, then reads the id's text
     * in each shown row.
     */
    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), id));
        }
        return names;
    }
}
