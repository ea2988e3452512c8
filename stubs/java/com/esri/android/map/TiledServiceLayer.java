// Stand-in for ArcGIS Runtime 10.2's TiledServiceLayer: a layer of tiles fetched by level, column and row.
// The native tile layer is not here, so such a layer gets no handle and reports that it cannot initialize.
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;

public abstract class TiledServiceLayer extends TiledLayer {

    /** The tiling scheme (origin, levels with their scales and resolutions, dpi, tile size); its levels and resolutions are read. */
    public static class TileInfo {
        private final double[] resolutions;
        private final int levels;

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth, int tileHeight) {
            this.resolutions = resolutions;
            this.levels = levels;
        }

        public int getLevels() {
            return levels;
        }

        public double[] getResolutions() {
            return resolutions;
        }
    }

    protected boolean isBingMap;
    private TileInfo tileInfo;
    private String tileCachePath;

    public TiledServiceLayer(String url) {
        super(url, true);
    }

    @Override
    protected long create() {
        return 0;
    }

    @Override
    protected void initLayer() {
        changeStatus(nativeHandle != 0 ? OnStatusChangedListener.STATUS.INITIALIZED : OnStatusChangedListener.STATUS.fromInt(-1000));
    }

    /** Marks a basemap layer (public here, for the tiled layers of other packages). */
    @Override
    public void setWebMapBaselayer(boolean webMapBaselayer) {
        super.setWebMapBaselayer(webMapBaselayer);
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    protected void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    void setTileCachePath(String path) {
        tileCachePath = path;
    }
}
