/*
 * Opens the lock log from the my tab and checks its day strip and its per-day list of opens for
 * owner U0001. The strip's days are collected from the radio buttons that have text, and their
 * number and the today label are compared with the calendar. The list opens on today, is awaited
 * until its two opens arrive, and is read row by row. Picking another day then has to show the
 * empty view and hide the list.
 */
package com.peldetec.goldpalace.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock log from the "my" tab: this month's days, today's opens, another day's. */
@RunWith(RobolectricTestRunner.class)
public class LockLogActivityTest extends GoldPalaceTest {

    @Test
    public void theMonthsDaysAndEachDaysOpens() throws Exception {
        login("U0001");
        MainActivity main = main(3).get();
        main.findViewById(R.id.my_open_door_record).performClick();
        LockLogActivity log = next(main, LockLogActivity.class);

        // Buttons with empty text are skipped, leaving one button per day of the month in order.
        List<RadioButton> days = new ArrayList<>();
        RadioGroup strip = log.findViewById(R.id.rg_nav_content);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((RadioButton) strip.getChildAt(i)).getText().length() > 0) {
                days.add((RadioButton) strip.getChildAt(i));
            }
        }
        Calendar today = Calendar.getInstance();
        // The count has to equal the days in this month, for example 30 in April or 29 in a leap
        // February.
        assertEquals(today.getActualMaximum(Calendar.DATE), days.size());
        // Days are one-based and the list zero-based, so on the 15th index 14 has to read 今天.
        assertEquals("今天", days.get(today.get(Calendar.DATE) - 1).getText().toString());

        // today's opens, earliest first (the log opens on today)
        ListView opens = log.findViewById(R.id.lv_lock_log);
        // The opens load from the server, so the test waits for the adapter to hold two before
        // laying the list out.
        await(() -> opens.getCount() == 2);
        laidOut(opens);
        // Rows read index, time and door, earliest first.
        assertEquals(asList("1 00:00:10 金廷八八南门", "2 00:00:20 1号楼101室"), asList(row(opens, 0), row(opens, 1)));

        // another day of the month had none
        days.get(today.get(Calendar.DATE) == 1 ? 1 : 0).performClick();
        answered();
        assertEquals(View.VISIBLE, log.findViewById(R.id.lock_log_no_content_view).getVisibility());
        // With no opens, the empty view shows and the list is hidden.
        assertEquals(View.GONE, opens.getVisibility());
    }

    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        return text(row, R.id.tv_lock_index) + " " + text(row, R.id.tv_lock_time) + " " + text(row, R.id.tv_lock_name);
    }
}
