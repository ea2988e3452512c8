// Stand-in for ArcGIS Runtime 10.2's ArcGISTiledMapServiceLayer: the tiles of an ArcGIS Server tiled map
// service (tile/{level}/{row}/{col}).
package com.esri.android.map.ags;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.HttpRequestExecutor;

public class ArcGISTiledMapServiceLayer extends TiledServiceLayer {

    public ArcGISTiledMapServiceLayer(String url) {
        super(url);
    }

    @Override
    protected byte[] getTile(int level, int col, int row) throws Exception {
        return HttpRequestExecutor.requestBytes(getUrl() + "/tile/" + level + "/" + row + "/" + col, null,
                ConnectionContext.create(getUrl(), getCredentials()));
    }
}
