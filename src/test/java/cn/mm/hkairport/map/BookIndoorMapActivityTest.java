/*
 * Walks a parking-space booking through BookIndoorMapActivity with the MapHost rule and the
 * ServerRule test server. The status 0 screen searches and clears places on the map, then books
 * the space for a reach time. A status 2 screen for the same booking then opens the lock over the
 * simulated Bluetooth helper and cancels the booking. The booking is checked in the server's
 * parkingBookings table after each change.
 */
package cn.mm.hkairport.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.utils.Prefs;
import cn.milatro.mapsdk.NPMapView;

import com.alibaba.fastjson.JSONObject;
import com.lanvatec.psharelib.BleHelper;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookIndoorMapActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public MapHost host = new MapHost();

    @Test
    public void theSpaceIsMarkedBookedOpenedAndCancelled() throws Exception {
        // The saved user_code is the owner that the server records on the booking, checked further
        // down.
        Prefs.with(RuntimeEnvironment.getApplication()).write("user_code", "U0001");
        final BookIndoorMapActivity book = host.open(BookIndoorMapActivity.class,
                new Intent().putExtra("status", 0).putExtra("poiId", "P-B2-101").putExtra("lockId", "L101"));
        NPMapView map = MapHost.map(book);
        MapHost.pass(100);
        assertEquals("B2", map.getCurrentMapInfo().getFloorName());
        // The status 0 screen opens on the floor of P-B2-101, with the map location at x = 6.
        assertEquals(6, map.getLocation().getX(), 0);

        // a category searched from the toolbar counts its places on other floors, a place is named
        // in the bar over the map, and the bar's clear button takes either away
        shadowOf((GridView) host.search(book).findViewById(R.id.action_menu)).performItemClick(8);
        MapHost.pass(1000);
        // Item 8's category has two results on floors other than B2, and the count bar reports
        // them.
        assertEquals("2 search results on other floor.", ((TextView) book.findViewById(R.id.indoor_floor_count_tv)).getText().toString());
        MapHost.click(book.findViewById(R.id.iv_clear_search_result));
        assertEquals(View.INVISIBLE, book.findViewById(R.id.indoor_floor_count_layout).getVisibility());
        SearchActivity search = host.search(book);
        ((EditText) search.findViewById(R.id.search_view)).setText("电梯");
        // pickOnFloor with -2 picks a result on the current floor, so the map stays on B2 and
        // names the place 电梯-B2.
        MapHost.pickOnFloor((ListView) search.findViewById(R.id.history_listview), -2);
        MapHost.pass(1500);
        assertTrue(MapHost.texts(book.getWindow().getDecorView()).contains("电梯-B2"));
        MapHost.click(book.findViewById(R.id.iv_clear_search_result));
        assertFalse(MapHost.texts(book.getWindow().getDecorView()).contains("电梯-B2"));
        // a place on another floor opens that floor
        search = host.search(book);
        ((EditText) search.findViewById(R.id.search_view)).setText("电梯");
        MapHost.pickOnFloor((ListView) search.findViewById(R.id.history_listview), 1);
        MapHost.pass(1500);
        assertEquals("F1", map.getCurrentMapInfo().getFloorName());
        assertTrue(MapHost.texts(book.getWindow().getDecorView()).contains("电梯-F1"));

        // the reach time is confirmed in its picker as it opened
        MapHost.click(book.findViewById(R.id.tv_reach_time));
        MapHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_date_sure));
        MapHost.click(book.findViewById(R.id.tv_book_parking));
        // The screen finishes after booking; the test waits for that before reading
        // parkingBookings.
        MapHost.await(() -> book.isFinishing());
        JSONObject booking = server.state().find("parkingBookings", "lockId", "L101");
        assertEquals("U0001", booking.getString("userCode"));
        // The booking date must be stored as yyyy-MM-dd HH:mm:ss; the value itself is the failure
        // message.
        assertTrue(booking.getString("bookingDate"), booking.getString("bookingDate").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // The simulated lock is put in range under the MAC without colons and the password given
        // to the screen below, whose lockMac extra keeps the colons.
        BleHelper.putLockInRange("C8FD19000101", "101101");
        final BookIndoorMapActivity booked = host.open(BookIndoorMapActivity.class, new Intent().putExtra("status", 2)
                .putExtra("poiId", "P-B2-101").putExtra("geoName", "B2-101").putExtra("lockMac", "C8:FD:19:00:01:01")
                .putExtra("password", "101101").putExtra("lockName", "车位锁101").putExtra("lockId", "L101"));
        MapHost.click(booked.findViewById(R.id.tv_open_lock));
        // isLockOpen is compared with Boolean.TRUE, so a null answer counts as not open.
        MapHost.await(() -> Boolean.TRUE.equals(BleHelper.isLockOpen("C8FD19000101")));

        MapHost.click(booked.findViewById(R.id.tv_cancel_book));
        MapHost.await(() -> booked.isFinishing());
        // Cancelling removes the booking row, so the lookup by lockId finds nothing.
        assertNull(server.state().find("parkingBookings", "lockId", "L101"));
    }
}
