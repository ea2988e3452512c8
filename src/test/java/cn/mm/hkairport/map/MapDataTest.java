/*
 * Checks that opening the indoor map screen downloads the map named by the server's mapVersions
 * entry for building 31010000012 into a directory named after that entry's fileId. It also checks
 * that changing the fileId makes the next opening download into a new directory. ServerRule serves
 * the seeded data, and MapHost grants permissions, wires the location service and runs the main
 * looper until the map shows a floor.
 */
package cn.mm.hkairport.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milatro.maps.MapFileController;

import java.io.File;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public MapHost host = new MapHost();

    @Test
    public void theMapIsDownloadedAndANewVersionDownloadsAgain() throws Exception {
        host.open(IndoorMapActivity.class, new Intent());
        File first = new File(MapFileController.getInstance().getRootPath());
        assertEquals("MAP-31010000012-1", first.getName());
        assertTrue(new File(first, "310100/31010000012/31010000012_POI.db").exists());

        // Editing the seeded entry stands for a new map version, so the second opening must
        // download again into a directory named for the new id.
        server.state().find("mapVersions", "buildingId", "31010000012").put("fileId", "MAP-31010000012-2");
        host.open(IndoorMapActivity.class, new Intent());
        File second = new File(MapFileController.getInstance().getRootPath());
        assertEquals("MAP-31010000012-2", second.getName());
        assertTrue(new File(second, "310100/31010000012/31010000012_MapInfo.json").exists());
    }
}
