/*
 * Logs in as U0002 and opens MainActivity on its fourth tab (index 3). It taps the my-keys entry
 * and reads the rows of MyKeysActivity. It then takes the server down and does the same again,
 * expecting a toast and the same single row. The second visit therefore shows only what the first,
 * online visit kept on the phone.
 */
package com.peldetec.goldpalace.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My keys from the "my" tab, with their periods; kept on the phone for when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class MyKeysActivityTest extends GoldPalaceTest {

    @Test
    public void myKeysWithTheirPeriodsAlsoOffline() throws Exception {
        login("U0002");
        MainActivity main = main(3).get();
        main.findViewById(R.id.my_keys).performClick();
        MyKeysActivity keys = next(main, MyKeysActivity.class);
        assertEquals(asList("金廷八八南门 有效期：2024/03/01 10:00至2099/12/31 23:59"), rows(keys));

        server.down();
        main.findViewById(R.id.my_keys).performClick();
        keys = next(main, MyKeysActivity.class);
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("金廷八八南门 有效期：2024/03/01 10:00至2099/12/31 23:59"), rows(keys));
    }

    /**
     * Lays the RecyclerView out first so that its rows exist as children. Each row joins the key's
     * title and its content text with one space, giving the door name followed by its validity
     * period.
     */
    private static List<String> rows(MyKeysActivity keys) {
        RecyclerView list = laidOut((RecyclerView) keys.findViewById(R.id.list));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.permission_title) + " " + text(list.getChildAt(i), R.id.content));
        }
        return rows;
    }
}
