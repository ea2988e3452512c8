/*
 * Drives IndoorMapActivity and the screens it starts through the MapHost rule and the ServerRule
 * test server. The tests cover floor switching, shop details, simulated locations and their
 * uploaded traces, two-point routing with step-by-step guidance, find-car routing from the current
 * location, and a shop opened highlighted. Screens started by the activity are built with
 * host.start from the intent Robolectric captured. Tests that simulate locations end them with
 * simulateFailure in a finally block, so the simulation ends even when an assertion fails.
 */
package cn.mm.hkairport.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;
import cn.milatro.data.NPLocalPoint;
import cn.milatro.locationengine.NPLocationManager;
import cn.milatro.mapsdk.NPMapView;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.List;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public MapHost host = new MapHost();

    @Test
    public void opensOnFloorOneAndTheFloorListSwitchesFloors() throws Exception {
        IndoorMapActivity activity = host.open(IndoorMapActivity.class, new Intent());
        NPMapView map = MapHost.map(activity);
        // With no extras and no simulated location, the map opens on F1.
        assertEquals("F1", map.getCurrentMapInfo().getFloorName());

        MapHost.click(activity.findViewById(R.id.iv_floor_select));
        ListView floors = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        // The floor popup lists four floors; position 2 is B2, whose floor number is -2.
        assertEquals(4, floors.getCount());
        assertEquals("B2", ((Floor) floors.getItemAtPosition(2)).getFloorName());
        shadowOf(floors).performItemClick(2);
        MapHost.pass(1500);

        assertEquals(-2, map.getCurrentMapInfo().getFloorNumber());
        assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("B2"));
    }

    @Test
    public void tapOnAShopShowsItsDetailsAndTheDetailsScreen() throws Exception {
        IndoorMapActivity activity = host.open(IndoorMapActivity.class, new Intent());
        NPMapView map = MapHost.map(activity);
        // Map point (8, 33) falls inside 金廷咖啡, shop 1F-101; its details fill in asynchronously, so
        // the test waits on the address text.
        MapHost.tap(map, 8, 33);
        final TextView address = (TextView) activity.findViewById(R.id.view_map_alter_addr);
        MapHost.await(() -> "1F-101".equals(address.getText().toString()));
        assertEquals("金廷咖啡", ((TextView) activity.findViewById(R.id.view_map_poi_title)).getText().toString());
        assertEquals("10:00-22:00", ((TextView) activity.findViewById(R.id.view_map_alter_time)).getText().toString());
        assertEquals("金廷咖啡", map.getHighlightedPois().get(0).getName());

        activity.findViewById(R.id.view_map_poi_arrow).performClick();
        // The arrow starts POIDetailsActivity; Robolectric does not start it on its own, so the
        // captured intent is used to build it.
        Intent details = shadowOf(activity).getNextStartedActivity();
        POIDetailsActivity screen = host.start(POIDetailsActivity.class, details);
        List<String> shown = MapHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("金廷咖啡", "021-50001101", "10:00-22:00", "$45")));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void fixesMoveTheMarkerAndThoseInARoomAreUploaded() throws Exception {
        IndoorMapActivity activity = host.open(IndoorMapActivity.class, new Intent());
        final NPMapView map = MapHost.map(activity);
        // table() returns the server's traces array itself, so its size can be polled while
        // locations arrive.
        final JSONArray traces = server.state().table("traces");
        try {
            // (24, 33) on floor 1 lies in room P-1F-102, so one trace is uploaded and the map
            // location moves to x = 24.
            NPLocationManager.simulateLocation(new NPLocalPoint(24, 33, 1));
            MapHost.await(() -> traces.size() == 1);
            assertEquals(24, map.getLocation().getX(), 0);
            assertEquals("P-1F-102", traces.getJSONObject(0).getString("poiId"));

            NPLocationManager.simulateLocation(new NPLocalPoint(50, 5, 1));
            // The location at (50, 5) is awaited through the map location alone before the next
            // one is sent, so the two cannot overlap.
            MapHost.await(() -> map.getLocation().getX() == 50);
            // A location on floor -2 switches the map to B2, and its trace records P-B2-015 with
            // floorIndex -2.
            NPLocationManager.simulateLocation(new NPLocalPoint(22, 35, -2));
            MapHost.await(() -> traces.size() == 2);
        } finally {
            NPLocationManager.simulateFailure();
        }
        assertEquals("B2", map.getCurrentMapInfo().getFloorName());
        assertEquals(-2, map.getLocation().getFloor());
        assertEquals("P-B2-015", traces.getJSONObject(1).getString("poiId"));
        assertEquals(-2, traces.getJSONObject(1).getIntValue("floorIndex"));
    }

    @Test
    public void routeBetweenTwoPicksIsGuidedFloorByFloor() throws Exception {
        IndoorMapActivity activity = host.open(IndoorMapActivity.class, new Intent());
        NPMapView map = MapHost.map(activity);
        MapHost.click(activity.findViewById(R.id.iv_navigation));
        NavigationSearchActivity search = host.start(NavigationSearchActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView results = (ListView) search.findViewById(R.id.lv);
        ((EditText) search.findViewById(R.id.start_poi_search_view)).setText("咖啡");
        shadowOf(results).performItemClick(0);
        ((EditText) search.findViewById(R.id.end_poi_search_view)).setText("B2-015");
        shadowOf(results).performItemClick(0);
        search.findViewById(R.id.tv_navigation).performClick();
        MapHost.pass(1500);

        // The route summary shows 105m/2mins and has one part on F1 and one on B2.
        assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("105m/2mins"));
        assertEquals(1, map.getRouteResult().getRoutePartsOnFloor(1).size());
        assertEquals(1, map.getRouteResult().getRoutePartsOnFloor(-2).size());
        ViewPager guide = (ViewPager) activity.findViewById(R.id.route_guid_viewpager);
        final int pages = guide.getAdapter().getCount();
        // Clicking next pages - 1 times moves from the first guide page to the last, whose step
        // lies on B2, so the map follows to B2.
        for (int i = 1; i < pages; i++) {
            activity.findViewById(R.id.iv_next_step).performClick();
        }
        MapHost.pass(1500);
        assertEquals("B2", map.getCurrentMapInfo().getFloorName());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_guide_list, 0);
        NavGuideListActivity list = host.start(NavGuideListActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView hints = (ListView) list.findViewById(R.id.lv_nav_direction);
        MapHost.await(() -> hints.getAdapter().getCount() == pages);
        List<String> rows = MapHost.rows(hints);
        // The first three rows read F1, 1 and 直行13米, and a B2 row and its turn instruction appear
        // later in the list.
        assertEquals(Arrays.asList("F1", "1", "直行13米"), rows.subList(0, 3));
        assertTrue(rows.containsAll(Arrays.asList("B2", "右转，直行14米")));

        // Real-time navigation needs a location, so one at (8, 28) on floor 1 is simulated and
        // awaited first; starting navigation turns the cancel view into 停止, returns the guide to
        // its first page and brings the map back to F1.
        NPLocationManager.simulateLocation(new NPLocalPoint(8, 28, 1));
        try {
            MapHost.await(() -> map.getLocation() != null);
            MapHost.click(activity.findViewById(R.id.tv_real_time_navigation));
            assertEquals("停止", activity.getCancelView().getText().toString());
            MapHost.await(() -> guide.getCurrentItem() == 0);
        } finally {
            NPLocationManager.simulateFailure();
        }
        MapHost.pass(1500);
        assertEquals("F1", map.getCurrentMapInfo().getFloorName());
    }

    @Test
    public void findCarRoutesFromHereToTheCarsSpace() throws Exception {
        // The location on floor -3 is set before the screen opens, so the find-car screen opens on
        // B3, where the user is.
        NPLocationManager.simulateLocation(new NPLocalPoint(30, 22, -3));
        try {
            IndoorMapActivity activity = host.open(IndoorMapActivity.class,
                    new Intent().putExtra("FORM_FIND_CAR", true).putExtra("POI_ID", "P-B2-015"));
            NPMapView map = MapHost.map(activity);
            assertEquals("B3", map.getCurrentMapInfo().getFloorName());
            // After 5 seconds the route ends on B2 at x = 22; after 7 more it is still shown and
            // starts on B3 at the simulated x = 30.
            MapHost.pass(5000);
            assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("From 我的位置 to B2-015"));
            assertEquals(22, map.getRouteResult().getRoutePartsOnFloor(-2).get(0).getLastPoint().getX(), 0);
            MapHost.pass(7000);
            assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("From 我的位置 to B2-015"));
            assertEquals(30, map.getRouteResult().getRoutePartsOnFloor(-3).get(0).getFirstPoint().getX(), 0);
            // A floor opened on the route draws it again; the screen closed within that second
            // never runs its delayed centering.
            MapHost.click(activity.findViewById(R.id.iv_floor_select));
            shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv)).performItemClick(2);
            host.after();
            MapHost.pass(2000);
        } finally {
            NPLocationManager.simulateFailure();
        }
    }

    @Test
    public void aShopsLocationHighlightsTheShop() throws Exception {
        // isFormShop with a poiId opens the map with that shop highlighted and labelled 金廷咖啡-F1.
        IndoorMapActivity activity = host.open(IndoorMapActivity.class,
                new Intent().putExtra("isFormShop", true).putExtra("poiId", "P-1F-101"));
        NPMapView map = MapHost.map(activity);
        MapHost.pass(100);
        assertTrue(MapHost.texts(activity.getWindow().getDecorView()).contains("金廷咖啡-F1"));
        assertEquals("P-1F-101", map.getHighlightedPois().get(0).getPoiID());
    }
}
