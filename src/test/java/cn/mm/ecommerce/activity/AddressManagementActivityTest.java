/*
 * Exercises the address screens for user U0001: listing, adding, adding again, editing and
 * deleting. Adding uses a three-wheel region picker whose dictionary comes from a version sync,
 * and the second add shows that the stored version lets the picker read its cache. After every
 * change, names reduces the list to one string with * on the default, so each step is a single
 * comparison. pick finds the dialog's NumberPickers through the recursive collect and sets only
 * the third wheel, then confirms.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.mm.ecommerce.OrdersTest;
import cn.mm.utils.Prefs;

import mallserver.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mm.cn.ecommerce.R;

/** The address list; adding with the synced province picker, editing, making default, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagementActivityTest extends OrdersTest {

    @Test
    public void addEditMakeDefaultAndDelete() throws Exception {
        login("U0001");
        Activity main = myTab();
        tap(view(main, R.id.my_address));
        Activity list = next(main, AddressManagementActivity.class);
        // U0001 starts with two addresses, and the first is the default.
        assertEquals("*王小明 王明", names(list));

        tap(view(list, "添加地址"));
        Activity add = next(list, AddAddressActivity.class);
        // The picker must not open before the dictionary task ends, or it would have no regions to
        // show.
        awaitDictionary(add);
        // The synced dictionary version is stored in prefs as "2", which the second add relies on.
        assertEquals("2", Prefs.with(add).read("addressVersion"));
        tap(view(add, R.id.rl_add_address_select_district));
        pick(1);
        assertEquals("上海市市辖区浦东新区", text(add, R.id.tv_add_address_district));
        ((TextView) view(add, R.id.et_add_address_street)).setText("世纪大道200号");
        ((TextView) view(add, R.id.et_add_address_user_name)).setText("李华");
        ((TextView) view(add, R.id.et_add_address_mobile)).setText("13800000009");
        // Turning on the default switch moves the star to the new entry, which is listed last.
        tap(view(add, R.id.scb_add_address));
        tap(view(add, "保存"));
        back(list, add);
        assertEquals("王小明 王明 *李华", names(list));

        // the dictionary is kept: the same version comes back empty and the picker reads the cache
        tap(view(list, "添加地址"));
        Activity again = next(list, AddAddressActivity.class);
        awaitDictionary(again);
        tap(view(again, R.id.rl_add_address_select_district));
        pick(0);
        assertEquals("上海市市辖区黄浦区", text(again, R.id.tv_add_address_district));

        tapRow(list, 1);
        Activity edit = next(list, EditAddressActivity.class);
        tap(view(edit, R.id.rl_edit_address_select_district));
        // Here no dictionary wait is done first, so the test polls until a dialog is showing
        // before reading its wheels.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick(0);
        ((TextView) view(edit, R.id.et_edit_address_user_name)).setText("王明明");
        // Making this entry the default takes the star away from the first row.
        tap(view(edit, R.id.scb_edit_address));
        tap(view(edit, "保存"));
        back(list, edit);
        assertEquals("王小明 *王明明 李华", names(list));
        // The address joins the region picked with index 0 to the street the entry already had.
        assertEquals("上海市市辖区黄浦区文三路8号", text(((ListView) view(list, R.id.list_view1)).getChildAt(1), R.id.tv_am_address));

        tapRow(list, 1);
        Activity delete = next(list, EditAddressActivity.class);
        // Deleting the default entry leaves the expected list with the star back on the first
        // address.
        tap(view(delete, R.id.edit_address_del_btn));
        back(list, delete);
        assertEquals("*王小明 李华", names(list));
    }

    /** The names listed, the default marked with *. */
    private static String names(Activity list) {
        ListView rows = (ListView) view(list, R.id.list_view1);
        StringBuilder names = new StringBuilder();
        // Only child views that are attached are read, so the result covers the visible rows, in
        // screen order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            names.append(i == 0 ? "" : " ").append(row.findViewById(R.id.default_view).getVisibility() == View.VISIBLE ? "*" : "")
                    .append(text(row, R.id.tv_am_user_name));
        }
        return names.toString();
    }

    private static void tapRow(Activity list, int position) throws Exception {
        ListView rows = (ListView) view(list, R.id.list_view1);
        // The row's position is passed as both the position and the id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        settle();
    }

    /** Waits for the screen's dictionary task (the sync's answer, else the cache) to finish. */
    private static void awaitDictionary(Activity add) throws Exception {
        ServerRule.await(() -> {
            // Reads a private field by name through reflection, so renaming that field breaks the
            // wait; it stays null until the screen starts the task.
            AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(add, "addressInitTask");
            return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
        });
    }

    /** In the province picker shown, picks the district at this index of the first city and confirms. */
    private static void pick(int district) throws Exception {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Holds exactly three wheels, filled in depth-first order so index 2 is the third one
        // found; a fourth picker would overflow the array.
        NumberPicker[] wheels = new NumberPicker[3];
        // The one-element array is a counter that all recursive calls share and advance.
        collect(picker.getWindow().getDecorView(), wheels, new int[1]);
        wheels[2].setValue(district);
        tap(inDialog("确定"));
    }

    private static void collect(View view, NumberPicker[] wheels, int[] count) {
        if (view instanceof NumberPicker) {
            wheels[count[0]++] = (NumberPicker) view;
        }
        // Does not descend into a NumberPicker, so the widgets inside a wheel are never counted as
        // wheels.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof NumberPicker) && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), wheels, count);
        }
    }
}
