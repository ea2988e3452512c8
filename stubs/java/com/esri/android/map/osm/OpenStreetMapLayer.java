// Stand-in for ArcGIS Runtime 10.2's OpenStreetMapLayer: the OpenStreetMap tiles.
package com.esri.android.map.osm;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.internal.io.handler.HttpRequestExecutor;

/**
 * Fetches each tile at the base URL plus level/col/row.png.
 */
public class OpenStreetMapLayer extends TiledServiceLayer {

    public OpenStreetMapLayer() {
        super("http://a.tile.openstreetmap.org/");
    }

    @Override
    protected byte[] getTile(int level, int col, int row) throws Exception {
        return HttpRequestExecutor.requestBytes(getUrl() + level + "/" + col + "/" + row + ".png", null);
    }
}
