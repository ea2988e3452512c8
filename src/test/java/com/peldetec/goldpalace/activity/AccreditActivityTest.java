/*
 * Drives an owner's key grants through the real chain of screens, from the my tab through the
 * grant list, detail and add screens and their pickers, using the shared helpers that start each
 * next screen and hand results back. accredit() opens the list, add() fills a grant for room 101
 * either by period or by two opens, and send() submits it to a phone number. Assertions read the
 * list rows as they are laid out, toasts and alert dialogs, and the server's lockGrants and
 * lockKeys tables. The order of taps and returnTo calls matters, because each picker's result is
 * only applied once it is handed back to its opener.
 */
package com.peldetec.goldpalace.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.share.ShareActivity;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An owner's grants of keys: the granted users, sharing or cancelling a grant, and a new grant with its pickers. */
@RunWith(RobolectricTestRunner.class)
public class AccreditActivityTest extends GoldPalaceTest {

    @Test
    public void grantedUsersShareOrCancelAndAGrantToAUser() throws Exception {
        // U0001 is the owner whose grants the list shows.
        login("U0001");
        AccreditActivity accredit = accredit();
        ListView list = accredit.findViewById(R.id.accredit_list_view);
        // Each row reads receiver and room, with the receiver shown by name once their profile
        // arrives and by phone number until then.
        assertRows(list, "李华 金廷八八1号楼101", "13800000002 金廷八八1号楼101");

        // the grant waiting on its code shares the code
        tapRow(list, 1);
        // Row 1 is the grant still waiting on its code, so its detail shows the code instead of a
        // receiver.
        AccreditDetailActivity detail = next(accredit, AccreditDetailActivity.class);
        assertEquals("246810", text(detail.getWindow().getDecorView(), R.id.auth_code_tv));
        detail.findViewById(R.id.accredit_cancel_view).performClick();
        // On a pending grant the cancel view starts sharing, and ShareActivity receives the code
        // as AuthCode.
        assertEquals("246810", next(detail, ShareActivity.class).getIntent().getStringExtra("AuthCode"));

        // Li Hua's is cancelled
        tapRow(list, 0);
        detail = next(accredit, AccreditDetailActivity.class);
        // Li Hua's grant records her relation to the owner as 家属.
        assertEquals("家属", text(detail.getWindow().getDecorView(), R.id.relation_tv));
        detail.findViewById(R.id.accredit_cancel_view).performClick();
        answered();
        // Advances the main looper 500 ms so anything the detail posted with a delay runs before
        // its result is handed back to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        returnTo(accredit, detail);
        // Only the pending grant remains after the cancel.
        assertRows(list, "13800000002 金廷八八1号楼101");

        // so she can be granted the gate again, twice
        AddAccreditActivity add = add(accredit, false);
        send(add, "13800000002");
        // The new grant has to appear as a row, so the list refreshes after the add screen closes.
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertRows(list, "13800000002 金廷八八1号楼101", "李华 金廷八八1号楼101");
        // The last row of lockKeys is taken as the key this grant just made.
        JSONObject key = server.state().table("lockKeys").getJSONObject(server.state().table("lockKeys").size() - 1);
        // A count grant gives receiver U0002, authorizedType 3 and useNum 2, the count picked in
        // add().
        assertEquals("U0002 3 2", key.getString("receiverUserCode") + " " + key.getIntValue("authorizedType") + " " + key.getIntValue("useNum"));
    }

    @Test
    public void aGrantToAHolderListsTheirDoorsAndToANewcomerSharesItsCode() throws Exception {
        login("U0001");
        // This grant is limited by time, from tomorrow at 9:00 to 31 days on at 18:00.
        AddAccreditActivity add = add(accredit(), true);
        send(add, "13800000002");
        // The receiver already holds the gate, so a dialog lists their doors before anything is
        // granted.
        assertEquals("该用户已经拥有以下钥匙:金廷八八南门", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button leaves the grant unsent, so the same form can be sent again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The number has no account, so confirming makes a grant that waits on a code, and the add
        // screen shares that code.
        send(add, "13900000009");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject grant = server.state().find("lockGrants", "receiverUserMobile", "13900000009");
        assertEquals(grant.getString("authorizedCode"), next(add, ShareActivity.class).getIntent().getStringExtra("AuthCode"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // Tomorrow is computed the same way pickDate computes it, so both sides agree across a
        // month end.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        JSONObject key = server.state().find("lockKeys", "grantId", grant.getString("grantId"));
        // The time grant starts at the picked begin, tomorrow at 09:00:00, and carries
        // authorizedType 2, where a count grant carries 3.
        assertEquals(tomorrow + " 09:00:00 2", key.getString("startDate") + " " + key.getIntValue("authorizedType"));
    }

    @Test
    public void aGrantByCountWithNoCountPickedAsksForOne() throws Exception {
        login("U0001");
        AddAccreditActivity add = add(accredit(), true);
        // the count limit is chosen and its picker left with none picked
        add.findViewById(R.id.limit_by_count_view).performClick();
        // Backing out of the count picker returns no count, while the count limit stays selected.
        ListPickerActivity counts = next(add, ListPickerActivity.class);
        counts.onBackPressed();
        returnTo(add, counts);
        // The grant count is noted first so the test can show that the refused send created no
        // grant.
        int grants = server.state().table("lockGrants").size();
        send(add, "13800000002");
        assertEquals("请设置次数", ShadowToast.getTextOfLatestToast());
        assertEquals(grants, server.state().table("lockGrants").size());
        // The refused grant keeps the form open.
        assertFalse(add.isFinishing());
    }

    /** The grants screen, from its row on the "my" tab. */
    private static AccreditActivity accredit() throws Exception {
        // Tab 3 is the my tab, which holds the grants row.
        MainActivity main = main(3).get();
        main.findViewById(R.id.my_accredit).performClick();
        return next(main, AccreditActivity.class);
    }

    /** Adds a grant of room 101's gate and room door to a tenant, for a period or for two opens. */
    private static AddAccreditActivity add(AccreditActivity accredit, boolean byTime) throws Exception {
        accredit.findViewById(R.id.tv_right_text).performClick();
        // Waits for the server answer before looking for the started screen.
        answered();
        AddAccreditActivity add = next(accredit, AddAccreditActivity.class);
        add.findViewById(R.id.relation_view).performClick();
        // Each picker is tapped by its shown text and then returned, so the add screen fills its
        // field from the result.
        pick(add, next(add, ListPickerActivity.class), "他/她是租户");
        add.findViewById(R.id.building_view).performClick();
        pick(add, next(add, LockerListPickerActivity.class), "1号楼101");
        add.findViewById(R.id.locker_view).performClick();
        RoomOptionsActivity keys = next(add, RoomOptionsActivity.class);
        // The room options list allows more than one pick, so both doors are tapped before the
        // right-hand confirm.
        tapRow(keys.findViewById(R.id.room_list_view), R.id.item_name_view, "金廷八八南门");
        tapRow(keys.findViewById(R.id.room_list_view), R.id.item_name_view, "1号楼101室");
        keys.findViewById(R.id.tv_right_text).performClick();
        returnTo(add, keys);
        // The picked doors are shown joined by a comma, with the room door first.
        assertEquals("1号楼101室,金廷八八南门", text(add.getWindow().getDecorView(), R.id.locker_name_view));
        if (byTime) {
            add.findViewById(R.id.limit_by_time_view).performClick();
            DateTimeActivity time = next(add, DateTimeActivity.class);
            // The begin date is 1 day on at 9:00 and the end date is 31 days on at 18:00, each set
            // in its own dialog.
            pickDate(time, R.id.begin_container, 1, 9);
            pickDate(time, R.id.end_container, 31, 18);
            time.findViewById(R.id.tv_right_text).performClick();
            returnTo(add, time);
        } else {
            add.findViewById(R.id.limit_by_count_view).performClick();
            pick(add, next(add, ListPickerActivity.class), "2");
        }
        return add;
    }

    private static void send(AddAccreditActivity add, String phone) throws Exception {
        ((EditText) add.findViewById(R.id.send_phone_num_view)).setText(phone);
        add.findViewById(R.id.send_btn).performClick();
        answered();
    }

    /**
     * Used for both ListPickerActivity and LockerListPickerActivity, which this signature shows to
     * be a subtype of it.
     */
    private static void pick(AddAccreditActivity add, ListPickerActivity picker, String row) throws Exception {
        tapRow(picker.findViewById(R.id.picker_list_view), R.id.picker_name_view, row);
        returnTo(add, picker);
    }

    /** Picks the day so many days on, at the hour, in the date and time picker dialog. */
    private static void pickDate(DateTimeActivity time, int field, int days, int hour) {
        time.findViewById(field).performClick();
        idle();
        // The dialog opened by the click is taken as the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls across months, so 31 January plus 1 day becomes 1 February.
        day.add(Calendar.DATE, days);
        ((DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        TimePicker clock = (TimePicker) find(dialog.getWindow().getDecorView(), TimePicker.class);
        clock.setCurrentHour(hour);
        clock.setCurrentMinute(0);
        // The positive button is what hands the picked date and time to the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A depth-first search in child order that returns the first view of the type, the view itself
     * if it matches, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the list to show each grant's receiver (named once their profile comes) and room. */
    private static void assertRows(ListView list, String... expected) throws Exception {
        laidOut(list);
        try {
            // Polls until the laid-out rows match, since receiver names arrive after the list.
            await(() -> rows(list).equals(asList(expected)));
        } catch (AssertionError e) {
            // If the wait gives up with an AssertionError, this compare fails again and reports
            // the expected and actual rows.
            assertEquals(asList(expected), rows(list));
        }
    }

    /**
     * Reads only the children that layout produced, one string per row shown, not one per adapter
     * item.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.accredit_list_name_view) + " " + text(list.getChildAt(i), R.id.accredit_list_phone_view));
        }
        return rows;
    }
}
