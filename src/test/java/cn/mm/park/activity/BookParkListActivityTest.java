/*
 * Checks BookParkListActivity's list of parking spaces for two users and the booking map each row
 * opens. list() logs in, sets up the activity, waits for the server and lays the RecyclerView out
 * at 1080 by 1920 so that its rows exist as children. status() reports a row's status label, or
 * "free" when the label is hidden. tapRow() sends a real down-up touch pair, because the list
 * hears taps through its touch listener.
 */
package cn.mm.park.activity;

import static cn.mm.park.ParkTestSupport.answered;
import static cn.mm.park.ParkTestSupport.login;
import static cn.mm.park.ParkTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.mm.hkairport.map.BookIndoorMapActivity;
import cn.mm.park.R;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bookable spaces with their states; a free one opens its booking map, mine its lock. */
@RunWith(RobolectricTestRunner.class)
public class BookParkListActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept so the tests can pass it to started() after tapRow().
     */
    private BookParkListActivity activity;

    private RecyclerView list(String userCode) throws Exception {
        login(server, userCode);
        activity = Robolectric.setupActivity(BookParkListActivity.class);
        answered();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_park_list);
        // Exact measure specs are needed because the list is not attached to a window; without a
        // layout it has no children to read or tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String status(RecyclerView list, int row) {
        TextView status = (TextView) list.getChildAt(row).findViewById(R.id.tv_book_status);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "free";
    }

    /** A finger's tap on the row, as the list's RVHItemClickListener hears it. */
    private static void tapRow(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Touches land at the centre of the row, computed from its laid-out bounds.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the same point, which reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aFreeSpaceOpensItsBookingMap() throws Exception {
        RecyclerView list = list("U0001");
        assertEquals(3, list.getChildCount());
        assertEquals("B2-102", ((TextView) list.getChildAt(1).findViewById(R.id.tv_park_no)).getText().toString());
        // For U0001, row 0 is free and row 1 is booked by someone else.
        assertEquals("free", status(list, 0));
        assertEquals("已预约", status(list, 1));

        tapRow(list, 0);
        Intent map = started(activity);

        assertEquals(BookIndoorMapActivity.class.getName(), map.getComponent().getClassName());
        // A free space opens the map with status 0 and its POI and lock ids.
        assertEquals(0, map.getIntExtra("status", -1));
        assertEquals("P-B2-101", map.getStringExtra("poiId"));
        assertEquals("L101", map.getStringExtra("lockId"));
    }

    @Test
    public void myBookingFetchesItsLockForTheMap() throws Exception {
        RecyclerView list = list("U0002");
        // For U0002, row 1 is their own booking.
        assertEquals("我的预约", status(list, 1));

        tapRow(list, 1);
        Intent map = started(activity);

        // Their own booking opens the map with status 2, along with the lock's MAC and password
        // fetched for it.
        assertEquals(2, map.getIntExtra("status", -1));
        assertEquals("B2-102", map.getStringExtra("geoName"));
        assertEquals("C8:FD:19:00:01:02", map.getStringExtra("lockMac"));
        assertEquals("102102", map.getStringExtra("password"));
    }
}
