/*
 * Drives the indoor map's searches end to end. A pick in the navigation search shows up in the map
 * search's history and can be cleared there. Picking the keyword results on one floor moves the
 * map to that floor with one marker. A category search then reports its hits on other floors, both
 * in the count text and in each row of the floor popup.
 */
package cn.mm.hkairport.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;
import cn.milatro.mapsdk.NPMapView;

import java.util.Arrays;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public MapHost host = new MapHost();

    @Test
    public void searchFindsAcrossFloorsCountsCategoriesAndKeepsPicks() throws Exception {
        IndoorMapActivity activity = host.open(IndoorMapActivity.class, new Intent());
        NPMapView map = MapHost.map(activity);
        NavigationSearchActivity navigation = host.start(NavigationSearchActivity.class, new Intent(activity, NavigationSearchActivity.class));
        ((EditText) navigation.findViewById(R.id.start_poi_search_view)).setText("茶");
        // Picking the first match for "茶" is what the history below expects to find as an entry
        // with its floor.
        shadowOf((ListView) navigation.findViewById(R.id.lv)).performItemClick(0);

        SearchActivity search = host.search(activity);
        search.findViewById(R.id.search_text_view).performClick();
        ListView list = (ListView) search.findViewById(R.id.history_listview);
        // rows() gathers the visible non-empty texts of each row in order, so the name, the floor
        // and the clear entry's label arrive as three strings.
        assertEquals(Arrays.asList("金廷茶社", "F1", "清除历史记录"), MapHost.rows(list));
        // The last row is the clear entry, and clicking its freshly built view empties the
        // history.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertEquals(0, list.getCount());

        ((EditText) search.findViewById(R.id.search_view)).setText("电梯");
        assertEquals(3, list.getCount());
        // Clicks every result whose floor index is -2; the B2 floor and the single graphic
        // asserted next mean one result lay there.
        MapHost.pickOnFloor(list, -2);
        // Lets 1.5 s pass on the main looper and then drains it, so the floor switch has finished.
        MapHost.pass(1500);
        assertEquals("B2", map.getCurrentMapInfo().getFloorName());
        assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("电梯-B2"));
        assertEquals(1, map.getLayers().get(0).getGraphicIDs().length);

        GridView categories = (GridView) host.search(activity).findViewById(R.id.action_menu);
        // Picks position 8 in the category grid; one second later the count text must report two
        // hits on other floors.
        shadowOf(categories).performItemClick(8);
        MapHost.pass(1000);
        assertEquals("2 search results on other floor.", ((TextView) activity.findViewById(R.id.indoor_floor_count_tv)).getText().toString());
        MapHost.click(activity.findViewById(R.id.iv_floor_select));
        ListView floors = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        // Row 0 is skipped, and each later floor row must carry a result count of one.
        for (int i = 1; i < floors.getCount(); i++) {
            assertEquals("1", ((Floor) floors.getItemAtPosition(i)).getResultNum());
        }
    }
}
