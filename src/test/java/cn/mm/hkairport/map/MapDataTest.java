package cn.mm.hkairport.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.mm.hkairport.MapApplication;
import cn.milatro.mapsdk.NPMapView;

import com.milatro.maps.MapFileController;

import java.io.File;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void mapIsDownloadedAndOpensOnFloorOne() throws Exception {
        MapApplication.setup(RuntimeEnvironment.getApplication());
        IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, new Intent()).setup().get();
        final NPMapView map = (NPMapView) activity.findViewById(cn.mm.hkairport.R.id.indoor_mapview);
        ServerRule.await(() -> map.getCurrentMapInfo() != null);
        assertEquals("F1", map.getCurrentMapInfo().getFloorName());
        assertTrue(new File(MapFileController.getInstance().getRootPath(), "310100/31010000012/31010000012_POI.db").exists());
    }
}
